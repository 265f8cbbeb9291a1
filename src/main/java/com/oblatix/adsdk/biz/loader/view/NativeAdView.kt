/*
 * Contract for a native ad layout, which exposes its child views and is told whether the ad failed
 * or loaded, with a display type and size.
 */
package com.oblatix.adsdk.biz.loader.view

import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oblatix.adsdk.biz.param.DisplayType

interface NativeAdView {

    fun getRootView() : View

    fun getAdImageView() : List<ImageView>

    fun getAdVideoView() : TextureView?

    fun getAdVideoVolumeView() : ImageView? {
        return null
    }

    fun getAdTipView() : TextView?

    fun getAdTitleView() : TextView?

    fun getAdSubTitleView() : TextView?

    fun getCloseButton() : ImageView?

    fun onAdLoadFail()

    fun onAdLoaded(displayType: DisplayType, width: Int, height: Int)
}
