package com.oblatix.adsdk.ext

import android.util.Log
import com.oblatix.adsdk.biz.logger.OblatixAdLogger
import com.oblatix.adsdk.biz.manager.OblatixAdConfigManager
import com.oblatix.adsdk.constant.Config
import com.oblatix.adsdk.constant.OblatixAdConstants
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.data.model.AdDayActionInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

private const val LOG_TAG = "OblatixAdSdk"

private val taskExecutor by lazy { Executors.newSingleThreadExecutor { r -> Thread(r, "oblatix-ad-task") } }

/** Writes [msg] to the log while the SDK's debug logging is on. */
fun adLog(msg: String) {
    if (Config.LOGGING) {
        Log.d(LOG_TAG, msg)
    }
}

/** Runs [block] on the SDK's background thread. */
fun executeTask(block: () -> Unit) {
    taskExecutor.execute {
        try {
            block()
        } catch (e: Exception) {
            adLog("executeTask error: ${e.message}")
        }
    }
}

/** Subscribes on the io scheduler and delivers on the main thread. */
fun <T : Any> Observable<T>.rxAsync(
    onNext: (T) -> Unit = {},
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
): Disposable = subscribeOn(Schedulers.io())
    .observeOn(AndroidSchedulers.mainThread())
    .subscribe(onNext, onError, onComplete)

@JvmName("rxAsyncOf")
fun <T : Any> rxAsync(
    observable: Observable<T>,
    onNext: ((T) -> Unit)? = null,
    onError: (Throwable) -> Unit = {},
    onComplete: () -> Unit = {},
): Disposable = observable.rxAsync(onNext ?: {}, onError, onComplete)

/**
 * The splash frequency cap of one slot: no splash once today's shows reach the configured
 * maximum ("adPvTimes"), nor while the user skipped it the configured number of times today
 * ("skipTimesDay") and the last skip is less than "skipIntervalMin" minutes ago.
 */
fun isNeedSplashAd(adSlot: Int, coldMode: Boolean, logger: OblatixAdLogger?): Boolean {
    val adSlotKey = adSlot.toString()
    val actionInfo = OblatixAdVariable.AD_ACTION_INFO.get(adSlotKey)
    if (actionInfo == null || !actionInfo.isToday()) {
        return true
    }
    val maxShows = OblatixAdConfigManager.getAdIntConfig(OblatixAdConstants.AD_CONFIG_SHOW_TIMES, OblatixAdConstants.DEFAULT_EXPOSED_TIMES)
    if (actionInfo.exposeCount >= maxShows) {
        logger?.adNotNeeded("exposed ${actionInfo.exposeCount} times today, cold=$coldMode")
        return false
    }
    val maxSkips = OblatixAdConfigManager.getAdIntConfig(OblatixAdConstants.AD_CONFIG_SKIP_TIMES, OblatixAdConstants.DEFAULT_SKIP_TIMES)
    val skipInterval = OblatixAdConfigManager.getAdIntConfig(OblatixAdConstants.AD_CONFIG_SKIP_INTERVAL, OblatixAdConstants.DEFAULT_SKIP_INTERVAL)
    val lastSkip = OblatixAdVariable.AD_SKIP_TIME.get(adSlotKey) ?: 0L
    if (actionInfo.skipCount >= maxSkips && System.currentTimeMillis() - lastSkip < skipInterval * 60_000L) {
        logger?.adNotNeeded("skipped ${actionInfo.skipCount} times today, cold=$coldMode")
        return false
    }
    return true
}
