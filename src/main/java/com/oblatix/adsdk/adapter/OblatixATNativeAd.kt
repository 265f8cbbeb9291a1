/*
 * Wraps a NativeAdLoader as an AnyThink custom native ad. AnyThink obtains a container from
 * getCustomAdContainer, calls prepare to show the ad, and receives the loader's single ad view as
 * both the icon view and the media view. Both clear and destroy release the loader.
 */
package com.oblatix.adsdk.adapter

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.unitgroup.api.CustomNativeAd
import com.oblatix.adsdk.biz.NativeAdLoader

class OblatixATNativeAd(val context: Context, val nativeAdLoader: NativeAdLoader) : CustomNativeAd() {

    private var adContainer: FrameLayout? = null

    override fun getCustomAdContainer(): ViewGroup? {
        // Each call replaces the stored container with a new wrap_content FrameLayout.
        adContainer = FrameLayout(context).apply {
            layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        }
        return adContainer
    }

    override fun prepare(view: View?, nativePrepareInfo: ATNativePrepareInfo?) {
        // Passes null when the view is null or its context is not an Activity.
        nativeAdLoader.show(view?.context as? Activity)
    }

    override fun clear(view: View?) {
        nativeAdLoader.destroy()
    }

    override fun destroy() {
        nativeAdLoader.destroy()
    }

    override fun getAdIconView(): View? {
        return nativeAdLoader.getAdView()
    }

    override fun getAdMediaView(vararg obj: Any?): View? {
        return nativeAdLoader.getAdView()
    }
}
