/*
 * Contract that a banner ad layout fulfils. It hands its child views to the caller and is told
 * whether the ad failed or loaded, with a display type, size and optional drawables. It reports
 * which carousel item is selected and frees its resources on release.
 */
package com.oblatix.adsdk.biz.loader.view

import android.graphics.drawable.Drawable
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oblatix.adsdk.biz.param.DisplayType

interface BannerAdView {

    fun getRootView() : View

    fun getAdImageView() : List<ImageView>

    fun getAdVideoView() : TextureView?

    fun getAdContainer() : View

    fun getAdTipView() : List<TextView>?

    fun getAdTitleView() : TextView?

    fun getAdSubTitleView() : TextView?

    fun getCloseButton() : ImageView?

    fun onAdLoadFail()

    fun onAdLoaded(displayType: DisplayType, width : Int, height : Int, resource: List<Drawable>?)

    fun setOnItemSelectListener(listener: OnItemSelectListener)

    fun release()

    interface OnItemSelectListener {

        fun onItemSelect(position : Int)
    }
}
