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

    fun getRootView() : View

    fun getAdImageView() : ImageView

    fun getAdVideoView() : TextureView? {
        return null
    }

    fun getAdSdkContainer() : ViewGroup

    fun getAdSkipView() : View

    fun onAdTick(countDown : Int)

    fun getAdVideoVolumeView() : ImageView? {
        return null
    }

    fun onAdLoadFail()

    /**
     * Callers may omit label and showImage, which default to an empty string and false.
     */
    fun onAdLoaded(fullScreen : Boolean, api : Boolean, oblatix : Boolean, sourceWidth : Int, sourceHeight : Int, countDown : Int, contentShowFlag: Int, clickAreaLimitFlag : Int, label : String? = "", showImage : Boolean = false)

    fun stopTick()

    fun release()
}
