/*
 * Wraps an ordered list of banner advert implementations behind one TGBannerAdvert and forwards
 * load and close calls to whichever one is current. Loading into a container restarts at the first
 * entry, while other calls rotate through the list with nextAdvert. Every chosen entry reports
 * through one shared BannerAdvertEventCallback. currentIndex and currentAdvert are state that
 * isAdReady, isAdEnabled and loadAdvert all read and may advance.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.tg.appcommon.android.TGLog

/**
 * This class extends TGBannerAdvert and dispatches a list of banner advertisements.
 * @param activity The current activity.
 * @param group The view group to contain the advertisement.
 * @param adId The advertisement id.
 * @param callBack The callback to get the advertisement status.
 * @param integer The integer ad parameters.
 */
class AdvertBannerDispatcher constructor(
    activity: Activity, group: ViewGroup? = null, adId: String, callBack: TGAdvertEventCallback, integer: Int? = 0
) : TGBannerAdvert(activity, group, adId, callBack, integer) {
    /**
     * Candidates in rotation order. If the list is empty, no advert can be chosen, and loadAdvert
     * ends in onAdLoadFail with code -5.
     */
    val executors = mutableListOf<TGBannerAdvert>()

    /**
     * Next position nextAdvert will take. It is wrapped by modulo before use, so it may briefly
     * equal executors.size.
     */
    private var currentIndex = 0

    /**
     * Internal so that BannerAdvertEventCallback can close it when a load fails.
     */
    internal var currentAdvert: TGBannerAdvert? = null

    private var width = 0

    private var height = 0

    /**
     * Built once on first use, so every executor gets the same wrapper around the caller's
     * callback.
     */
    private val bannerAdvertEventCallback by lazy {
        BannerAdvertEventCallback(callBack, this)
    }

    /**
     * Check if the advertisement is ready.
     * @return If the advertisement is ready, return true.
     */
    override fun isAdReady() = (currentAdvert ?: nextAdvert())?.isAdReady() == true

    /**
     * Load the advertisement.
     * @param width The width of the banner ad.
     * @param height The height of the banner ad.
     * @param activity The current activity.
     * @param container The view group to contain the advertisement.
     * @param integer The integer ad parameters.
     */
    override fun loadAdvert(
        width: Int, height: Int, activity: Activity?, container: ViewGroup?, integer: Int?
    ) {
        TGLog.i(
            TAG,
            "loadAdvert bannerAdvert start " + currentAdvert + " size = " + executors.size
        )
        // isAdEnabled has already reported the failure to the callback, so the method only needs
        // to stop here.
        if (!isAdEnabled()) {
            return
        }
        this.width = width
        this.height = height
        // A load with a container restarts the rotation at the first executor. Without a
        // container, the current advert is kept, or the next one in turn is taken.
        if (container != null && executors.size > 0) {
            currentIndex = 0
            currentAdvert = executors[currentIndex]
            currentAdvert?.setCallBack(bannerAdvertEventCallback)
        }
        activity?.let {
            this.activity = activity
        }
        this.container = container
        val advert = currentAdvert ?: nextAdvert()
        TGLog.i(TAG, "loadAdvert bannerAdvert = $advert")
        // The elvis branch runs only when no executor could be chosen, and reports -5 instead of
        // loading.
        advert?.loadAdvert(width, height, activity, container, integer) ?: callBack?.onAdLoadFail(
            "-5", "Advert no platform"
        )
    }

    /**
     * Get the next advertisement.
     * @return The next advertisement instance.
     */
    private fun nextAdvert(): TGBannerAdvert? {
        if (executors.isEmpty()) {
            return null
        }
        // With 3 executors and currentIndex 3, the index wraps to 0, executors[0] becomes current,
        // and currentIndex becomes 1.
        currentIndex %= executors.size
        currentAdvert = executors[currentIndex]
        currentIndex++
        currentAdvert?.setCallBack(bannerAdvertEventCallback)
        return currentAdvert
    }

    /**
     * Check if the advertisement feature is enabled.
     * @return If the advertisement feature is enabled, return true.
     */
    protected fun isAdEnabled(): Boolean {
        // The global AdvertManager switch is checked first, so the per-adId switch is never
        // consulted while adverts are off.
        if (!AdvertManager.advertEnable) {
            callBack?.onAdLoadFail(
                "-3",
                "Advert unenabled"
            )
            return false
        }
        // The value is only logged, but the call still selects a current advert when none is set.
        val currentAd = currentAdvert ?: nextAdvert()
        // The per-adId switch is the second gate. Failing either gate reports code -3, each with
        // its own message.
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
        // Only the current executor is closed; the others in the list are not touched.
        currentAdvert?.closeAdvert()
    }

    /**
     * Check if the ad error code is for no filling of the advertisement.
     * @param code The ad error code.
     * @return If the ad error code is for no filling of the advertisement, return true.
     */
    override fun isNoFillAdErrorCode(code: String) = false

    companion object {
        const val TAG = "TGAdvertLog_AdvertBannerDispatcher"
    }
}
