package com.ixdevex.icam.feat.advert

import android.app.Activity
import android.view.ViewGroup

/**
 * A splash advert executor. [coldMode] is true at a cold start (launch screen) and false at a
 * hot start; [backupAd] marks an executor that a dispatcher falls back to when another fails.
 */
abstract class TGSplashAdvert(
    var activity: Activity,
    container: ViewGroup?,
    val coldMode: Boolean,
    adId: String,
    callBack: TGSplashAdvertEventCallback?,
    adLoadTimeoutMs: Int?,
    private val backupAd: Boolean,
) : TGAdvert(container, adId, adLoadTimeoutMs) {

    @JvmField
    var callBack: TGSplashAdvertEventCallback? = callBack

    fun setCallBack(callBack: TGSplashAdvertEventCallback?) {
        this.callBack = callBack
    }

    abstract fun showAdvert(viewGroup: ViewGroup)

    open fun isBackupAd(): Boolean = backupAd
}
