/*
 * Inflates the image-and-text ad layout once and hands its image, title and close views to the
 * caller through the NativeAdView getters, so the caller fills and shows them. Subtitle, tip and
 * video slots return null, and both load callbacks do nothing.
 */
package com.oblatix.adsdk.biz.loader.view.template.newnative

import android.content.Context
import android.view.LayoutInflater
import android.view.TextureView
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.oblatix.adsdk.R
import com.oblatix.adsdk.biz.loader.view.NativeAdView
import com.oblatix.adsdk.biz.param.DisplayType

class NewImageTextAdView(activity: Context) : NativeAdView {

	/**
	 * Inflated with no parent, so the layout root's own layout_ attributes are dropped and the
	 * caller decides how rootView is placed.
	 */
	private val rootView = LayoutInflater.from(activity).inflate(R.layout.layout_new_image_text_ad, null, false)

	private val adImage: ImageView = rootView.findViewById<ImageView>(R.id.ad_image)
	private val tvTitle: TextView = rootView.findViewById<TextView>(R.id.tv_title)
	private val adClose: ImageView = rootView.findViewById<ImageView>(R.id.ad_close)

	/**
	 * A new one-item list is built on each call.
	 */
	override fun getAdImageView(): MutableList<ImageView> {
		val views = mutableListOf<ImageView>()
		views.add(adImage)
		return views
	}

	override fun getAdSubTitleView(): TextView? {
		return null
	}

	override fun getAdTipView(): TextView? {
		return null
	}

	override fun getAdTitleView(): TextView? {
		return tvTitle
	}

	override fun getAdVideoView(): TextureView? {
		return null
	}

	override fun onAdLoaded(displayType: DisplayType, width: Int, height: Int) {

	}

	override fun onAdLoadFail() {

	}

	override fun getRootView(): View {
		return rootView
	}

	override fun getCloseButton(): ImageView? {
		return adClose
	}

}
