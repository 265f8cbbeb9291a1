/*
 * Inflates the long image-and-text ad layout once and hands its views to the caller through the
 * NativeAdView getters: one image, a title and a close button. The subtitle, tip and video getters
 * return null, so only image and title content can be bound here. Load success and failure leave
 * the view unchanged.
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

class NewLongImageTextAdView(activity: Context) : NativeAdView {

	/**
	 * With no parent given, the root's layout_ attributes are not applied until the caller places
	 * rootView.
	 */
	private val rootView = LayoutInflater.from(activity).inflate(R.layout.layout_new_long_image_text_ad, null, false)

	private val adImage: ImageView = rootView.findViewById<ImageView>(R.id.ad_image)
	private val tvTitle: TextView = rootView.findViewById<TextView>(R.id.tv_title)
	private val adClose: ImageView = rootView.findViewById<ImageView>(R.id.ad_close)

	/**
	 * Each call returns a fresh single-element list.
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
