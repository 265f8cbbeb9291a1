/*
 * Contract for a splash ad layout that shows an image or an optional video, ticks a countdown, and
 * exposes its skip view and a container for SDK views.
 */
package com.oblatix.adsdk.biz.loader.view

import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

interface SplashAdView {

    val rootView : View

    val adImageView : ImageView

    val adVideoView : TextureView?
        get() = null

    val adSdkContainer : ViewGroup

    val adSkipView : View

    fun onAdTick(countDown : Int)

    val adVideoVolumeView : ImageView?
        get() = null

    fun onAdLoadFail()

    /**
     * Callers may omit label and showImage, which default to an empty string and false.
     */
    fun onAdLoaded(fullScreen : Boolean, api : Boolean, oblatix : Boolean, sourceWidth : Int, sourceHeight : Int, countDown : Int, contentShowFlag: Int, clickAreaLimitFlag : Int, label : String? = "", showImage : Boolean = false)

    fun stopTick()

    fun release()
}
