/*
 * Presents a list of interstitial advert implementations as one TGInterstitialAdvert, forwarding
 * load, show and close calls to the current one. loadAdvert first checks the global switch and the
 * per-adId switch. If the current advert is already ready, it shows it at once; otherwise it
 * restarts at the first executor and loads that one. Each executor reports through one lazily
 * built wrapper, which advances the rotation when a load fails. isAdReady, showAdvert and
 * isAdEnabled may also pick an advert when none is current.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGInterstitialAdvert
import com.tg.ad.core.common.mmkv.MMKVDelegates
import com.tg.appcommon.android.TGLog

/**
 * This class is responsible for dispatching interstitial advertisements.
 * @param activity The current activity.
 * @param group The view group to contain the advertisement.
 * @param adId The advertisement id.
 * @param callBack The callback to get the advertisement status.
 * @param integer The integer ad parameters.
 */
class AdvertInterstitialDispatcher constructor(
    activity: Activity,
    group: ViewGroup? = null,
    adId: String,
    callBack: TGAdvertEventCallback,
    integer: Int? = 0
) : TGInterstitialAdvert(activity, group, adId, callBack, integer) {

    /**
     * Candidates in rotation order. An empty list makes isAdReady false and makes loadAdvert
     * report -5.
     */
    val executors = mutableListOf<TGInterstitialAdvert>()

    /**
     * Next position nextAdvert will take, wrapped by modulo before use.
     */
    private var currentIndex = 0

    private var currentAdvert: TGInterstitialAdvert? = null

    private var width = 0

    private var height = 0

    /**
     * Check if the ad is ready to be shown.
     * @return If the ad is ready to be shown, return true.
     */
    override fun isAdReady(): Boolean {
        // When no advert is current, this selects one through nextAdvert, so checking readiness
        // can change the rotation state.
        return (currentAdvert ?: nextAdvert())?.isAdReady() == true
    }

    /**
     * Load the advertisement.
     * @param width The width of the advertisement.
     * @param height The height of the advertisement.
     * @param activity The current activity.
     * @param container The view group to contain the advertisement.
     * @param integer The integer ad parameters.
     */
    override fun loadAdvert(
        width: Int, height: Int, activity: Activity?, container: ViewGroup?, integer: Int?
    ) {
        TGLog.i(
            TAG,
            "loadAdvert currentTGInterstitialAdvert start " + currentAdvert + " size = " + executors.size
        )
        // isAdEnabled reports its own failure to the callback, and may pick a current advert as a
        // side effect.
        if (!isAdEnabled()) {
            return
        }
        this.activity = activity
        this.container = container
        this.width = width
        this.height = height
        // With an activity and a ready current advert, the callback is told the ad loaded and the
        // ad is shown straight away. No new load is started.
        if (activity != null && executors.size > 0) {
            if (isAdReady()) {
                TGLog.i(
                    "TGAdvertLog",
                    "广告开始展示 currentTGInterstitialAdvert = $currentAdvert activity = $activity"
                )
                callBack?.onAdLoaded()
                showAdvert(activity)
                return
            }
            // Otherwise the rotation restarts at the first executor, and that executor is the one
            // loaded below.
            currentIndex = 0
            currentAdvert = executors[currentIndex]
            currentAdvert?.setCallBack(advertEventCallback)
        }
        // Without an activity no reset happens, so the existing current advert, or the next in
        // turn, is loaded. If there is none at all, the failure is reported with -5.
        val advert = currentAdvert ?: nextAdvert()
        TGLog.i(TAG, "loadAdvert interstitialAdvert = $advert container = $container")
        advert?.loadAdvert(width, height, activity, container, integer) ?: callBack?.onAdLoadFail(
            "-5", "Advert no platform"
        )
    }

    /**
     * Show the advertisement.
     * @param activity The current activity.
     * @param container The view group to contain the advertisement.
     */
    override fun showAdvert(activity: Activity, container: ViewGroup?) {
        (currentAdvert ?: nextAdvert())?.showAdvert(activity, container)
    }

    /**
     * Get the next advertisement.
     * @return The next advertisement instance.
     */
    private fun nextAdvert(): TGInterstitialAdvert? {
        if (executors.isEmpty()) {
            return null
        }
        // With 2 executors and currentIndex 2, the index wraps to 0, executors[0] becomes current,
        // and currentIndex becomes 1.
        currentIndex %= executors.size
        currentAdvert = executors[currentIndex]
        currentIndex++
        currentAdvert?.setCallBack(advertEventCallback)
        return currentAdvert
    }

    /**
     * Created once and handed to every executor, so events from whichever one is current reach the
     * caller through this object.
     */
    private val advertEventCallback by lazy {
        object : TGAdvertEventCallback {
            override fun onAdLoadFail(code: String, msg: String) {
                TGLog.i(
                    TAG,
                    "onAdLoadFail currentTGSplashAdvert = $currentAdvert code = $code msg = $msg"
                )
                // The failed advert is closed before the rotation moves on.
                currentAdvert?.closeAdvert()
                // The nextAdvert call inside this log message is what advances currentAdvert after
                // a failure. For example, if executors[0] fails with currentIndex 1, executors[1]
                // becomes current. The new advert is only selected here, not loaded.
                TGLog.i(
                    TAG, "onAdLoadFail interstitialAdvert = ${
                        nextAdvert()
                    } index = $currentIndex"
                )
                // The caller is always told of the failure, even when another executor is
                // available.
                callBack.onAdLoadFail(code, msg)
            }

            /**
             * Timeout state is read live from the caller's callback.
             */
            override fun isLoadAdTimeOut(): Boolean = callBack.isLoadAdTimeOut

            override fun onAdClicked() {
                callBack.onAdClicked()
            }

            override fun onAdClosed(message: String?) {
                callBack.onAdClosed(message)
            }

            /**
             * Load and show events are logged and then passed through unchanged.
             */
            override fun onAdLoaded(preLoad: Boolean?) {
                TGLog.i(TAG, "AdvertEventCallback preLoad = $preLoad")
                callBack.onAdLoaded(preLoad)
            }

            override fun onAdShown() {
                TGLog.i(TAG, "AdvertEventCallback = onAdShown")
                callBack.onAdShown()
            }
        }
    }

    /**
     * Gates every load. The global AdvertManager switch is checked first, then the per-adId switch
     * from AdGlobalConfig, and each failure reports code -3 with its own message.
     */
    protected fun isAdEnabled(): Boolean {
        if (!AdvertManager.advertEnable) {
            callBack?.onAdLoadFail(
                "-3",
                "Advert unenabled"
            )
            return false
        }
        // The value is only logged, but the call still selects a current advert when none is set.
        val currentAd = currentAdvert ?: nextAdvert()
        val enabled = AdGlobalConfig.instance.isAdSwitch(adId)
        TGLog.i(TAG, "enabled= $enabled currentAd= $currentAd")
        return if (enabled) {
            true
        } else {
            callBack?.onAdLoadFail(
                "-3", "Advert config unenabled"
            )
            false
        }
    }

    /**
     * Close the advertisement.
     */
    override fun closeAdvert() {
        // Only the current executor is closed.
        currentAdvert?.closeAdvert()
    }

    /**
     * Check if the ad error code is a no-fill error.
     * @param code The ad error code.
     * @return If the ad error code is a no-fill error, return true.
     */
    override fun isNoFillAdErrorCode(code: String) = false

    /**
     * Stored separately for each adId, because the key includes it. The value lives in its own
     * MMKV file and is 0 until a value has been written.
     */
    private val nextInterstitialAdvertShownTimeStore =
        MMKVDelegates<Long>("next_interstitial_advert_loaded_time_$adId", 0L, "advert_interstitial_dispatcher")
    /**
     * Reads and writes of this Long go through the delegate above.
     */
    var nextInterstitialAdvertShownTime by nextInterstitialAdvertShownTimeStore

    companion object {
        const val TAG = "TGAdvertLog_AdvertInterstitialDispatcher"
    }
}
