/*
 * Chooses among several TGSplashAdvert executors to load and show a splash advert, using the same
 * enable checks and round-robin selection as the native dispatcher plus a cold-start limit. Before
 * loading, it rejects the request when advertising is off globally or for adId, or when a
 * cold-mode executor's last splash was shown too recently. A load with a container shows an advert
 * that is already ready; otherwise it restarts at the first executor. Every selected executor
 * reports through one SplashAdvertEventCallback, which can switch to a backup executor on failure
 * and records the show time that the interval check reads.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.tg.ad.core.common.mmkv.MMKVDelegates
import com.tg.appcommon.android.TGLog

class AdvertSplashDispatcher constructor(
    activity: Activity, container: ViewGroup? = null, coldMode: Boolean = false,
    adId: String,
    callBack: TGSplashAdvertEventCallback, theme: Int? = 0
) : TGSplashAdvert(
    activity, container, coldMode, adId, callBack, theme, false
) {
    /**
     * Read by SplashAdvertEventCallback, which steps through executors and reloads with the stored
     * size.
     */
    internal var currentIndex = 0
    internal var adWidth: Int = 0
    internal var adHeight: Int = 0
    val executors: MutableList<TGSplashAdvert> = mutableListOf()

    internal var currentAdvert: TGSplashAdvert? = null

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
            "loadAdvert splashAdvert start $currentAdvert size = ${executors.size}"
        )
        if (!checkEnabled()) return
        if(checkRestricted()) return //冷启限制
        adWidth = width
        adHeight = height
        if (container != null) {
            if (executors.size > 0) {
                // isAdReady may itself select an executor; a ready one skips loading, fires
                // onAdLoaded directly and is shown in the given container.
                if (isAdReady()) {
                    TGLog.i(
                        "TGAdvertLog",
                        "广告开始展示 currentTGSplashAdvert = $currentAdvert container = $container"
                    )
                    callBack?.onAdLoaded()
                    showAdvert(container)
                    return
                }
                currentIndex = 0
                currentAdvert = executors[0]
                currentAdvert?.setCallBack(getEventCallback())
            }
        }
        this.container = container
        val currentAd: TGAdvert? = currentAdvert ?: nextAdvert()
        TGLog.i(
            TAG,
            "loadAdvert splashAdvert = $currentAd container = $container"
        )
        if (currentAd != null) {
            currentAd.loadAdvert(width, height, activity, container, theme)
        } else {
            callBack?.onAdLoadFail("-5", "Advert no platform")
        }
    }

    override fun showAdvert(viewGroup: ViewGroup) {
        val ad = currentAdvert ?: nextAdvert()
        ad?.showAdvert(viewGroup)
    }

    override fun isNoFillAdErrorCode(code: String): Boolean {
        return false
    }

    private fun checkEnabled(): Boolean {
        if (!AdvertManager.advertEnable) {
            callBack?.onAdLoadFail("-3", "Advert unenabled")
            return false
        }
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

    /**
     * Persisted through MMKVDelegates per adId with a default of 0, and written by
     * SplashAdvertEventCallback.onAdShown for cold-mode adverts; with no record the elapsed time
     * is the whole clock value, so no limit applies.
     */
    var nextSplashAdvertShownTime: Long by MMKVDelegates<Long>(
        "next_splash_advert_loaded_time_$adId", 0, "advert_splash_dispatcher"
    )

    private fun checkRestricted(): Boolean {
        //需要限制冷启广告展示间隔
        val inShowInterval = isInShowInterval()
        if (inShowInterval) {
            callBack?.onAdLoadFail("-4", "Advertising is restricted")
            return true
        }
        return false
    }

    fun isInShowInterval(): Boolean {
        val currentAd = currentAdvert ?: nextAdvert()
        if (currentAd != null && currentAd.coldMode) {
            val splashAdShowInterval = AdGlobalConfig.getInstance().getShowInterval(this.adId)
            // Example: with an interval of 30000 ms and a show 10000 ms ago, 10000 < 30000, so the
            // load is restricted; only cold-mode executors are limited.
            return System.currentTimeMillis() - nextSplashAdvertShownTime < splashAdShowInterval
        }
        return false
    }

    override fun closeAdvert() {
        currentAdvert?.closeAdvert()
    }

    private fun getEventCallback(): SplashAdvertEventCallback {
        return eventCallbackLazy.value
    }

    private val eventCallbackLazy: Lazy<SplashAdvertEventCallback> =
        lazy { SplashAdvertEventCallback(this, callBack) }

    internal fun nextAdvert(): TGSplashAdvert? {
        if (executors.isEmpty()) {
            return null
        }
        currentIndex %= executors.size
        currentAdvert = executors[currentIndex]
        currentIndex++
        currentAdvert?.setCallBack(getEventCallback())
        return currentAdvert
    }


    companion object {
        const val TAG = "TGAdvertLog_AdvertSplashDispatcher"
    }
}
