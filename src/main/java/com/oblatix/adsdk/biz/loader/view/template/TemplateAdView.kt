/*
 * Builds a native advert view in code: the init block nests a text column and a media row in a
 * LinearLayout, puts that inside a FrameLayout root, and pins a close button over the root's
 * top-right corner. The getters hand these views to the native advert code, which fills them.
 * After the advert loads, onAdLoadFail hides the root, while onAdLoaded shows it and sets its
 * width from the display type. The view tree is built once, in the constructor; later calls change
 * only the root's visibility and width.
 */
package com.oblatix.adsdk.biz.loader.view.template

import android.content.Context
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.oblatix.adsdk.R
import com.oblatix.adsdk.biz.loader.view.NativeAdView
import com.oblatix.adsdk.biz.param.DisplayType
import com.oblatix.adsdk.util.Utils

/**
 * The layout shared by the own native templates: a title, a subtitle and the advert label, and
 * [imageCount] pictures or (with [video]) a video with its sound button; [horizontal] puts the
 * media beside the texts instead of below them. Each template names one combination.
 */
open class TemplateAdView(
    context: Context,
    imageCount: Int,
    private val video: Boolean,
    horizontal: Boolean,
) : NativeAdView {
    private val root = FrameLayout(context)
    private val title = TextView(context)
    private val subTitle = TextView(context)
    private val tip = TextView(context)
    private val close = ImageView(context)
    /**
     * With video set, the list is empty whatever imageCount is, so getAdImageView returns no
     * images. For example, imageCount 3 without video gives three center-cropped ImageViews.
     */
    private val images = List(if (video) 0 else imageCount) { ImageView(context).apply { scaleType = ImageView.ScaleType.CENTER_CROP } }
    /**
     * videoView and volume are both created only when video is true, so volume is non-null exactly
     * when videoView is.
     */
    private val videoView: TextureView? = if (video) TextureView(context) else null
    private val volume: ImageView? = if (video) ImageView(context) else null

    init {
        // Converts dp to pixels with Utils.dip2px. Every size below goes through it.
        val dp = { v: Float -> Utils.dip2px(context, v) }
        val content = LinearLayout(context)
        content.orientation = if (horizontal) LinearLayout.HORIZONTAL else LinearLayout.VERTICAL
        content.setPadding(dp(8f), dp(8f), dp(8f), dp(8f))
        val texts = LinearLayout(context)
        texts.orientation = LinearLayout.VERTICAL
        title.textSize = 15f
        subTitle.textSize = 12f
        tip.textSize = 10f
        tip.setText(R.string.ad_sdk_label)
        texts.addView(title)
        texts.addView(subTitle)
        texts.addView(tip)
        val media = LinearLayout(context)
        media.orientation = LinearLayout.HORIZONTAL
        // The media is 72 dp high beside the texts and 160 dp high below them. Each image or video
        // frame gets width 0 and weight 1, so the row splits evenly: three images below the texts
        // each take a third of the width.
        val mediaHeight = dp(if (horizontal) 72f else 160f)
        images.forEach { media.addView(it, LinearLayout.LayoutParams(0, mediaHeight, 1f)) }
        videoView?.let { v ->
            val frame = FrameLayout(context)
            frame.addView(v, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            volume?.setImageResource(R.drawable.icn_volume_off)
            // The sound button is 28 dp square in the video's bottom-end corner and starts with
            // the muted icon.
            frame.addView(volume, FrameLayout.LayoutParams(dp(28f), dp(28f), Gravity.BOTTOM or Gravity.END))
            media.addView(frame, LinearLayout.LayoutParams(0, mediaHeight, 1f))
        }
        if (horizontal) {
            // Horizontal: the texts take all width the 120 dp media column leaves, through weight
            // 1.
            content.addView(texts, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
            content.addView(media, LinearLayout.LayoutParams(dp(120f), ViewGroup.LayoutParams.WRAP_CONTENT))
        } else {
            // Vertical: the texts sit above a media row as wide as the content.
            content.addView(texts)
            content.addView(media, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
        root.addView(content, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        close.setImageResource(R.drawable.ad_sdk_close)
        // The close button is added after the content, so it is drawn on top of it, 20 dp square
        // at the top-end corner.
        root.addView(close, FrameLayout.LayoutParams(dp(20f), dp(20f), Gravity.TOP or Gravity.END))
    }

    override fun getRootView(): View = root

    override fun getAdImageView(): List<ImageView> = images

    override fun getAdVideoView(): TextureView? = videoView

    override fun getAdVideoVolumeView(): ImageView? = volume

    override fun getAdTipView(): TextView = tip

    override fun getAdTitleView(): TextView = title

    override fun getAdSubTitleView(): TextView = subTitle

    override fun getCloseButton(): ImageView = close

    override fun onAdLoadFail() {
        root.visibility = View.GONE
    }

    /** [DisplayType.FIT_PARENT] fills the container's width; the others wrap the content. */
    override fun onAdLoaded(displayType: DisplayType, width: Int, height: Int) {
        root.visibility = View.VISIBLE
        val w = if (displayType == DisplayType.FIT_PARENT) ViewGroup.LayoutParams.MATCH_PARENT else ViewGroup.LayoutParams.WRAP_CONTENT
        // Keeps any layout params the root already has (for example from the container it was
        // added to) and changes only their width. Only when it has none does it create params,
        // with a wrap-content height.
        root.layoutParams = (root.layoutParams ?: ViewGroup.LayoutParams(w, ViewGroup.LayoutParams.WRAP_CONTENT)).also { it.width = w }
    }
}
