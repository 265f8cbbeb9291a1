package com.oblatix.adsdk.biz.loader.view.template.splash

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.oblatix.adsdk.R
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.widget.AdDetectorContainerLayout
import com.oblatix.adsdk.biz.loader.view.widget.SplashCountDownView
import com.oblatix.adsdk.data.model.AdvertisementInfo

/**
 * The splash advert's view: the advert's picture or video, a container for a network SDK's own
 * view, the round skip button with the countdown, the advert label and the sound button. A click
 * on the advert (anywhere, or only on the click prompt where the advert limits the click area)
 * goes to [detectorListener] with its position.
 */
class ImageSplashAdView(
    private val context: Context,
    private val detectorListener: AdDetectorListener?,
    private val config: SplashAdLoadConfig,
    private val advertisementInfo: AdvertisementInfo,
) : SplashAdView {
    override val rootView: View = LayoutInflater.from(context).inflate(R.layout.image_splash_ad_view, null)
    private val detectorLayout: AdDetectorContainerLayout = rootView.findViewById(R.id.ad_detector)
    override val adImageView: ImageView = rootView.findViewById(R.id.ad_image)
    override val adVideoView: TextureView? = rootView.findViewById(R.id.ad_video)
    override val adSdkContainer: ViewGroup = rootView.findViewById(R.id.ad_container)
    private val countDownView: SplashCountDownView = rootView.findViewById(R.id.tv_countdown)
    override val adSkipView: View = countDownView
    override val adVideoVolumeView: ImageView? = rootView.findViewById(R.id.iv_volume)
    private val labelView: TextView = rootView.findViewById(R.id.ad_label)
    private var clickView: AbsClickView? = null

    init {
        detectorLayout.setOnClickListener {
            val xy = detectorLayout.clickXY
            detectorListener?.onAdClickDetect(xy, xy, detectorLayout.width, detectorLayout.height, detectorLayout.clickType)
        }
        if (config.bottomHeight > 0) {
            (detectorLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = config.bottomHeight
        }
        if (config.skipTopMargin > 0) {
            (countDownView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = config.skipTopMargin
        }
    }

    /**
     * An own (api) advert shows its picture, label and skip countdown of [countDown] ms; a
     * network advert its SDK container, or with [showImage] its picture and countdown. [fullScreen] adverts cover the host's bottom area.
     * With [contentShowFlag] 1 a click prompt is shown, and with [clickAreaLimitFlag] 1 only it
     * opens the advert.
     */
    override fun onAdLoaded(
        fullScreen: Boolean, api: Boolean, oblatix: Boolean, sourceWidth: Int, sourceHeight: Int,
        countDown: Int, contentShowFlag: Int, clickAreaLimitFlag: Int, label: String?, showImage: Boolean,
    ) {
        rootView.visibility = View.VISIBLE
        adSdkContainer.visibility = View.VISIBLE
        if (fullScreen) {
            (detectorLayout.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = 0
        }
        if (!api) {
            adImageView.visibility = if (showImage) View.VISIBLE else View.GONE
            countDownView.visibility = if (showImage && countDown > 0) View.VISIBLE else View.GONE
            if (showImage && countDown > 0) countDownView.startCountDown(countDown)
            return
        }
        if (adVideoView?.visibility != View.VISIBLE) adImageView.visibility = View.VISIBLE
        labelView.visibility = if (label.isNullOrEmpty()) View.GONE else View.VISIBLE
        labelView.text = label
        countDownView.visibility = View.VISIBLE
        countDownView.startCountDown(countDown)
        if (contentShowFlag == 1) {
            val prompt = ClickViewTwo(context, fullScreen)
            val params = FrameLayout.LayoutParams(prompt.getLayoutParams())
            params.gravity = android.view.Gravity.BOTTOM or android.view.Gravity.CENTER_HORIZONTAL
            detectorLayout.addView(prompt.contentView, params)
            prompt.init()
            clickView = prompt
            if (clickAreaLimitFlag == 1) {
                detectorLayout.setAdClickView(prompt.contentView)
                prompt.contentView.setOnClickListener { v ->
                    val xy = IntArray(2).also { v.getLocationOnScreen(it) }
                    detectorListener?.onAdClickDetect(xy, xy, detectorLayout.width, detectorLayout.height, 0)
                }
            }
        }
    }

    /** A network advert's countdown, [countDown] seconds left. */
    override fun onAdTick(countDown: Int) {
        countDownView.visibility = View.VISIBLE
        countDownView.startCountDown(countDown * 1000)
    }

    override fun onAdLoadFail() {
        if (config.errorImageRes != 0) {
            adImageView.visibility = View.VISIBLE
            adImageView.setImageResource(config.errorImageRes)
        }
    }

    override fun stopTick() {
        countDownView.stopCountDown()
    }

    override fun release() {
        stopTick()
        clickView?.release()
        clickView = null
        (rootView.parent as? ViewGroup)?.removeView(rootView)
    }
}
