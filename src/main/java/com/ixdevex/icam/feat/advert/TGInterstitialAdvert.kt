/*
 * Keeps its own event callback, given at construction or replaced later through setCallBack, and
 * leaves showing to subclasses through showAdvert.
 */
package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

/**
 * An interstitial advert executor: loaded first, then shown over an activity.
 */
abstract class TGInterstitialAdvert(
    var activity: Activity?,
    container: ViewGroup?,
    adId: String,
    callBack: TGAdvertEventCallback?,
    adLoadTimeoutMs: Int?,
) : TGAdvert(container, adId, adLoadTimeoutMs) {

    @JvmField
    var callBack: TGAdvertEventCallback? = callBack

    fun setCallBack(callBack: TGAdvertEventCallback?) {
        this.callBack = callBack
    }

    /**
     * The container defaults to null, so Kotlin callers can show over the activity alone.
     */
    abstract fun showAdvert(activity: Activity, container: ViewGroup? = null)
}
