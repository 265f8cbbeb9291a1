/*
 * Banner layout with one image, an ad label and a close button, all inflated from a single layout
 * at construction. Callers take the image, label and close views through the getters, then call
 * onAdLoaded to size the image to the ad's aspect ratio and choose its scale type. The layout has
 * no video, title or subtitle, and load failure, item selection and release do nothing.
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
import com.oblatix.adsdk.biz.loader.view.template.ratioview.RatioImageView
import com.oblatix.adsdk.biz.param.DisplayType

class BannerImageAdView(activity : Context) : BannerAdView {

    /**
     * The view is inflated without a parent, so the caller must attach getRootView() to its own
     * hierarchy.
     */
    private val rootView =
        LayoutInflater.from(activity).inflate(R.layout.banner_image_ad_view, null, false)

    private val image : RatioImageView = rootView.findViewById(R.id.ad_image)

    private val adTip : TextView = rootView.findViewById(R.id.ad_label)

    private val adClose : ImageView = rootView.findViewById(R.id.ad_close)

    override fun getRootView(): View {
        return rootView
    }

    /**
     * Each call builds a new one-element list.
     */
    override fun getAdImageView(): List<ImageView> {
        val adImage = ArrayList<ImageView>()
        adImage.add(image)
        return adImage
    }

    override fun getAdVideoView(): TextureView? {
        return null
    }

    override fun getAdContainer(): View {
        return image
    }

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

    override fun onAdLoaded(displayType : DisplayType,  width: Int, height: Int, resource: List<Drawable>?) {

        // Passes the ad's width and height to the image's ratio setting, with width as the datum.
        // The drawables in resource are not used here, so the image content must be set through
        // getAdImageView.
        image.setRatio(RatioDatumMode.DATUM_WIDTH, width, height)

        // FIT_PARENT stretches the image to fill. WRAP_CONTENT_CENTER fits the whole image
        // centred. Every other display type crops to fill around the centre.
        when(displayType) {

            DisplayType.FIT_PARENT -> {
                image.scaleType = ImageView.ScaleType.FIT_XY
            }

            DisplayType.WRAP_CONTENT_CENTER -> {
                image.scaleType = ImageView.ScaleType.CENTER_INSIDE
            }

            else -> {
                image.scaleType = ImageView.ScaleType.CENTER_CROP
            }
        }
    }

    override fun setOnItemSelectListener(listener: BannerAdView.OnItemSelectListener) {

    }

    override fun release() {

    }
}
