/*
 * Loads native material for one placement through a single loader object. The loader and its
 * listener are created on the first load and reused. Each later loadAdvert only sends a new
 * request. A successful load wraps the SDK advert in a TopOnNative, which getNativeAd returns for
 * the caller to render, and closeAdvert destroys that wrapper.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Activity
import android.view.ViewGroup
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdvert

/**
 * A native advert through the mediation SDK: loads placement [adId] and hands the loaded
 * advert to the caller as a [TopOnNative] to render.
 */
class TopOnNativeAdvert(
    activity: Activity?,
    adId: String = "",
) : TGNativeAdvert(activity, null, adId, null) {
    /**
     * The listener below is bound to this loader once, so every later request reports through it.
     */
    private var atNative: ATNative? = null
    private var nativeAd: TopOnNative? = null

    override fun isAdReady(): Boolean = nativeAd != null

    /**
     * Width, height and theme are not used; the container only decides the preLoad flag.
     */
    override fun loadAdvert(width: Int, height: Int, activity: Activity?, container: ViewGroup?, theme: Int?) {
        activity?.let { this.activity = it }
        this.container = container
        val host = this.activity ?: run {
            callBack?.onAdLoadFail("-1", "no activity")
            return
        }
        val loader = atNative ?: ATNative(host, adId, object : ATNativeNetworkListener {
            override fun onNativeAdLoaded() {
                // The loaded advert is read from the loader after it reports success; if there is
                // none, the load fails with "-2".
                val ad = atNative?.nativeAd
                if (ad == null) {
                    callBack?.onAdLoadFail("-2", "no native ad")
                    return
                }
                nativeAd = TopOnNative().apply { setNativeAd(ad) }
                // preLoad is true when no container is stored at the time of the event.
                callBack?.onAdLoaded(this@TopOnNativeAdvert.container == null)
            }

            override fun onNativeAdLoadFail(error: AdError?) {
                callBack?.onAdLoadFail(error?.code ?: "", error?.desc ?: "")
            }
        }).also { atNative = it }
        loader.makeAdRequest()
    }

    /**
     * Null until a load succeeds, and null again after closeAdvert.
     */
    override fun getNativeAd(): TGNativeAdBean? = nativeAd

    /**
     * Only the wrapper is dropped; the loader stays, so the next load reuses it.
     */
    override fun closeAdvert() {
        nativeAd?.destroy()
        nativeAd = null
    }

    override fun isNoFillAdErrorCode(code: String): Boolean = code == "4001"
}
