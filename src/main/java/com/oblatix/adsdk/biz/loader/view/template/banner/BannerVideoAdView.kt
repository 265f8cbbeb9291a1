/*
 * Banner layout for a video ad: a TextureView, a ratio-keeping frame, an ad label and a close
 * button, all inflated once at construction. Callers render video into getAdVideoView, which
 * getAdContainer also returns. They then call onAdLoaded so the frame takes the ad's aspect ratio.
 * The layout has no images, title or subtitle, and load failure, item selection and release do
 * nothing.
 */
package com.oblatix.adsdk.biz.loader.view.template.banner

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oblatix.adsdk.R
import com.oblatix.adsdk.biz.loader.view.BannerAdView
import com.oblatix.adsdk.biz.loader.view.template.ratioview.RatioDatumMode
import com.oblatix.adsdk.biz.loader.view.template.ratioview.RatioFrameLayout
import com.oblatix.adsdk.biz.param.DisplayType

class BannerVideoAdView(activity: Context) : BannerAdView {

    private val rootView =
        LayoutInflater.from(activity).inflate(R.layout.banner_video_ad_view, null, false)

    /**
     * This frame, not the TextureView, receives the ad's aspect ratio in onAdLoaded.
     */
    private val videoContainer : RatioFrameLayout = rootView.findViewById(R.id.video_container)

    private val adVideo : TextureView = rootView.findViewById(R.id.ad_video)

    private val adTip : TextView = rootView.findViewById(R.id.ad_label)

    private val adClose : ImageView = rootView.findViewById(R.id.ad_close)

    override fun getRootView(): View {
        return rootView
    }

    /**
     * Video banners expose no image views, so callers get an empty list rather than null.
     */
    override fun getAdImageView(): List<ImageView> {
        return emptyList()
    }

    override fun getAdVideoView(): TextureView? {
        return adVideo
    }

    override fun getAdContainer(): View {
        return adVideo
    }

    /**
     * Each call builds a new one-element list.
     */
    override fun getAdTipView(): List<TextView>? {
        val tipList = ArrayList<TextView>()
        tipList.add(adTip)
        return tipList
    }

    override fun getAdTitleView(): TextView? {
        return null
    }

    override fun getAdSubTitleView(): TextView? {
        return null
    }

    override fun getCloseButton(): ImageView? {
        return adClose
    }

    override fun onAdLoadFail() {
        // nothing to do
    }

    /**
     * Width is the datum side. displayType and the drawables in resource are ignored for video.
     */
    override fun onAdLoaded(displayType: DisplayType, width: Int, height: Int, resource: List<Drawable>?) {
        videoContainer.setRatio(RatioDatumMode.DATUM_WIDTH, width, height)
    }

    override fun setOnItemSelectListener(listener: BannerAdView.OnItemSelectListener) {

    }

    override fun release() {

    }
}
