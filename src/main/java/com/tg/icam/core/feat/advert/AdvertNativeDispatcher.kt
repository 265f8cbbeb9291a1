/*
 * Routes native advert requests to one of several TGNativeAdvert executors held in executors,
 * after checking the global advertEnable flag and the per-adId switch in AdGlobalConfig. The
 * chosen executor becomes currentAdvert and gets a shared NativeAdvertEventCallback, so its events
 * reach the caller's callback through that wrapper. Readiness, loading, closing and getNativeAd
 * all act on currentAdvert, picking one by rotation when none is set yet.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGAdvert
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGNativeAdBean
import com.ixdevex.icam.feat.advert.TGNativeAdvert
import com.tg.appcommon.android.TGLog

class AdvertNativeDispatcher constructor(
    activity: Activity? = null,
    adId: String,
    callBack: TGAdvertEventCallback,
) : TGNativeAdvert(activity, null, adId, callBack) {


    private var currentIndex = 0
    private var adWidth: Int = 0
    private var adHeight: Int = 0

    /**
     * Filled from outside; when it is empty, loading fails with code "-5" and readiness reports
     * false.
     */
    val executors: MutableList<TGNativeAdvert> = mutableListOf()
    internal var currentAdvert: TGNativeAdvert? = null

    override fun isAdReady(): Boolean {
        val currentAd = currentAdvert ?: nextAdvert()
        return currentAd?.isAdReady() ?: false
    }

    override fun loadAdvert(
        width: Int,
        height: Int,
        activity: Activity?,
        container: ViewGroup?,
        theme: Int?
    ) {
        TGLog.i(
            TAG,
            "loadAdvert NativeAdvert start $currentAdvert size = ${executors.size}"
        )
        if (!checkEnabled()) return
        adWidth = width
        adHeight = height
        if (container != null) {
            if (executors.size > 0) {
                // A load with a container always restarts at the first executor, but currentIndex
                // stays 0, so a later nextAdvert call returns executors[0] again before moving on.
                currentIndex = 0
                currentAdvert = executors[0]
                currentAdvert?.setCallBack(getEventCallback())
            }
        }
        this.container = container
        this.activity = activity
        val currentAd: TGAdvert? = currentAdvert ?: nextAdvert()
        TGLog.i(
            TAG,
            "loadAdvert NativeAdvert = $currentAd"
        )
        if (currentAd != null) {
            currentAd.loadAdvert(width, height, this.activity, container, theme)
        } else {
            callBack?.onAdLoadFail("-5", "Advert no platform")
        }
    }

    override fun isNoFillAdErrorCode(code: String): Boolean {
        return false
    }

    private fun checkEnabled(): Boolean {
        if (!AdvertManager.advertEnable) {
            callBack?.onAdLoadFail("-3", "Advert unenabled")
            return false
        }
        // Used for its side effect: if nothing is selected yet, this picks an executor and
        // attaches the wrapper callback before any load.
        val currentAd =
            currentAdvert ?: nextAdvert()
        val enabled = AdGlobalConfig.getInstance().isAdSwitch(adId)
        TGLog.i(
            TAG,
            "enabled= $enabled currentAd= $currentAd"
        )
        if (!enabled) {
            callBack?.onAdLoadFail("-3", "Advert config unenabled")
            return false
        }
        return true
    }


    private fun getEventCallback(): NativeAdvertEventCallback {
        return eventCallbackLazy.value
    }

    /**
     * Round-robin pick: with two executors and currentIndex 0 it returns executors[0] and leaves
     * index 1, then executors[1] with index 2, then 2 % 2 = 0 wraps back to executors[0].
     */
    private fun nextAdvert(): TGNativeAdvert? {
        if (executors.isEmpty()) {
            return null
        }
        currentIndex %= executors.size
        currentAdvert = executors[currentIndex]
        currentIndex++
        currentAdvert?.setCallBack(getEventCallback())
        return currentAdvert
    }

    override fun closeAdvert() {
        currentAdvert?.closeAdvert()
    }

    override fun getNativeAd(): TGNativeAdBean? {
        return currentAdvert?.getNativeAd()
    }

    /**
     * One wrapper, created on first use, is shared by every executor.
     */
    private val eventCallbackLazy: Lazy<NativeAdvertEventCallback> =
        lazy { NativeAdvertEventCallback(callBack, this) }

    companion object {
        const val TAG = "TGAdvertLog_AdvertNativeDispatcher"
    }
}
