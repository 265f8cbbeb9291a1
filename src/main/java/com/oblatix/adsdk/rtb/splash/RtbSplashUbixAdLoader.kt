/*
 * Loads and shows a splash ad from the UBiX SDK within a real-time-bidding round, and passes SDK
 * callbacks on to the app's loader, preload and bidding listeners. loadAd runs asynchronously and
 * takes one of two paths. The bidding path hands an "adm" string from the bidding info to a
 * UBiXSplashManager; the plain path builds a UMNSplashAd sized to the container. Load outcomes go
 * through adLoadFail or onAdLoadSuccess, both guarded by loadIn and loadOut so that at most one
 * outcome is reported. Showing goes through showRtbAd and onRtbAdShow. After that, the exposure,
 * close, skip and render-failure callbacks share the isAdStop, isAdExpose, isTickFinish and
 * isAdRenderFail flags so that each terminal event is reported once, and clear tears everything
 * down.
 */
package com.oblatix.adsdk.rtb.splash

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.biz.manager.PreLoadAdLoader
import com.oblatix.adsdk.biz.manager.PreLoadState
import com.oblatix.adsdk.biz.manager.PreLoadStateListener
import com.oblatix.adsdk.biz.manager.SdkBiddingManager
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.Utils
import com.ubix.ssp.open.AdError
import com.ubix.ssp.open.splash.UBiXSplashAdListener
import com.ubix.ssp.open.splash.UBiXSplashManager
import com.ubixnow.adtype.splash.api.UMNSplashAd
import com.ubixnow.adtype.splash.api.UMNSplashInfo
import com.ubixnow.adtype.splash.api.UMNSplashListener
import com.ubixnow.adtype.splash.api.UMNSplashParams
import com.ubixnow.core.api.UMNError
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Implements both UMNSplashListener and UBiXSplashAdListener, so callbacks from either load path
 * land here; onAdExposed and onAdLoadSucceed forward to the matching handler of the other
 * interface.
 */
class RtbSplashUbixAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val config: SplashAdLoadConfig,
    private val loaderListener: AdLoaderListener?,
    private val detectorListener: AdDetectorListener?,
    private val biddingListener: RTBBiddingAdListener?
) : BaseTaskManager(), OblatixAdLoader, UMNSplashListener, PreLoadAdLoader, PreLoadStateListener,
    RTBBiddingAdListener, UBiXSplashAdListener {
    companion object {
        const val TAG = "RTB_UBIX"
    }

    /**
     * Changed only by onPreLoadFail and onPreLoadSuccess, and read back through getPreLoadState.
     */
    private var preLoadState = PreLoadState.DEFAULT

    private var preLoadCode = 0
    private var preLoadMsg: String? = null
    private var preLoadStateListener: PreLoadStateListener? = null

    private var ubixSplashAd: UMNSplashAd? = null
    /**
     * While loadIn is true and loadOut is false, a load is in flight; loadOut becomes true once an
     * outcome is reported or clear runs.
     */
    private var loadIn = false
    private var loadOut = false
    /**
     * Makes onAdSdkLoaded fire only once, even if the success callback repeats.
     */
    private var isLoadSuccess = false
    /**
     * Once set, later show calls are ignored and bidding losses are no longer reported.
     */
    private var isStartShow = false
    /**
     * Becomes true 3700 ms after exposure and decides whether a close counts as a finished
     * countdown or a skip.
     */
    private var isTickFinish = false
    /**
     * Set by the first terminal event (click, close, dismiss, skip or countdown); any later event
     * only reports onSplashAdClose.
     */
    private var isAdStop = false
    private var isAdExpose = false
    private var isAdRenderFail = false
    /**
     * Holds the show timeout from onRtbAdShow first, then is replaced by the 6 s exposure
     * countdown.
     */
    private var countDownDisposable: Disposable? = null
    private var tickDisposable: Disposable? = null

    /**
     * A non-zero biddingLossPrice blocks further onBiddingAdWin calls, and a non-zero
     * biddingLossReason blocks further onBiddingAdLoss calls.
     */
    private var biddingLossPrice = 0.0
    private var biddingWinPrice = 0.0
    private var biddingLossReason = 0

    /**
     * Assigned at the start of every load and cleared again on the plain path; when it is
     * non-null, isAdReady and onRtbAdShow use it instead of ubixSplashAd.
     */
    private var splashManager: UBiXSplashManager? = null

    /**
     * Provides adSdkContainer, where the SDK renders, and rootView, which is placed into the host
     * container.
     */
    private val splashAdView: SplashAdView = ImageSplashAdView(
        activity.applicationContext,
        detectorListener, config, advertisementInfo
    )

    /**
     * Set by onRtbLevelTimeout; loadAd checks it just before issuing a request.
     */
    private var rtbLevelTimeout = false

    /**
     * A load still in flight is first reported as failed with code 2 so listeners get an outcome.
     * Setting loadOut and isAdStop afterwards makes late load callbacks report nothing, and late
     * terminal callbacks only report a close.
     */
    override fun clear() {
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        if (loadIn && !loadOut) {
            adLog("$TAG, adLoadFail")
            adLoadFail(2, "ad biz error clear ")
        }
        loadOut = true
        isAdStop = true
        countDownDisposable?.dispose()
        tickDisposable?.dispose()
        // The destroy call is wrapped so a throw from the SDK cannot skip releasing the view and
        // base tasks.
        try {
            ubixSplashAd?.destroy()
            ubixSplashAd = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        splashAdView.release()
        release()
    }

    /**
     * Only empties the container; SDK objects stay alive until clear.
     */
    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer?.removeAllViews()
    }

    /**
     * On the bidding path, readiness means only that the manager exists. On the plain path it is
     * UMNSplashAd.isValid, and false if there is no ad or the check throws.
     */
    override fun isAdReady(): Boolean {
        if (splashManager != null) {
            return true
        }
        return try {
            ubixSplashAd?.isValid ?: false
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * The loadIn guard makes loading one-shot: a second call does nothing, even after a failure.
     */
    override fun loadAd() {
        if (loadIn) {
            return
        }
        if (!valid) {
            return
        }
        loadIn = true
        // Start is reported before validation because adLoadFail reports only once loadIn is true.
        loaderListener?.onRtbAdLoadStart(advertisementInfo)

        if (advertisementInfo.appId.isNullOrEmpty() || advertisementInfo.adId.isNullOrEmpty()) {
            adLoadFail(5, "adId is empty")
            return
        }
        adLog("$TAG, SDK 初始化开始")
        // The timeout covers only this deferred block up to its Observable.just, that is, the
        // synchronous setup. The SDK's own load result arrives later through callbacks. A throw
        // inside the block or an elapsed timeout reports code 7.
        subscribeAsync(
            Observable.defer {
                // Created with this loader as its listener, so bidding-path callbacks reach the
                // UBiXSplashAdListener methods below.
                splashManager = SdkBiddingManager.createUbixSplashAd(
                    activity.applicationContext,
                    advertisementInfo.adId, this
                )

                var biddingResult: String? = null
                // Example: biddingInfo {"adm":"x"} yields "x". A missing key gives "" from
                // optString and malformed JSON gives null, and both fall through to the plain
                // path.
                if (advertisementInfo.biddingFlag && splashManager != null) {
                    val biddingInfo = advertisementInfo.biddingInfo
                    biddingResult = if (!biddingInfo.isNullOrEmpty()) {
                        try {
                            JSONObject(biddingInfo).optString("adm")
                                .also { adLog("$TAG, biddingInfo adm:$it") }
                        } catch (e: Throwable) {
                            adLog("$TAG, biddingInfo " + e.message)
                            null
                        }
                    } else {
                        null
                    }
                }
                if (!biddingResult.isNullOrEmpty()) {
                    // After a level timeout the request is dropped and the block emits false
                    // without reporting a failure.
                    if (rtbLevelTimeout) {
                        adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
                        return@defer Observable.just(false)
                    }

                    splashManager?.loadBiddingAd(biddingResult)
                } else {
                    splashManager = null
                    // UMNSplashAd needs an Activity; a plain Context fails the load with code 5.
                    if (activity !is Activity) {
                        adLoadFail(5, "activity is not Activity")
                        return@defer Observable.just(false)
                    }
                    SdkClientManager.initUbixSDK(advertisementInfo.appId, false)
                    // The sizes are in pixels and are converted to dp for UMNSplashParams.
                    val containerWidth = AdUtils.getSplashWidth(adContainer)
                    val containerHeight = AdUtils.getSplashHeight(adContainer)
                    adLog("$TAG, loadAd containerWidth:$containerWidth containerHeight:$containerHeight")

                    val umnSplashParams = UMNSplashParams.Builder()
                        .setSlotId(advertisementInfo.adId).setSplashHeight(
                            Utils.px2dip(
                                activity, containerHeight
                            )
                        )
                        .setSplashWidth(
                            Utils.px2dip(
                                activity, containerWidth
                            )
                        )
                        .build()
                    val splash = UMNSplashAd(activity, umnSplashParams, this)
                    // Stored before the timeout check so clear can destroy it even if loadAd is
                    // never called on it.
                    ubixSplashAd = splash
                    if (rtbLevelTimeout) {
                        adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
                        return@defer Observable.just(false)
                    }
                    splash.loadAd()
                }
                adLog("$TAG, loadAd")
                return@defer Observable.just(true)
            }.timeout(
                AdUtils.getAdLoadTimeOut(),
                TimeUnit.SECONDS
            ),
            onError = {
                adLoadFail(7, "ubix loadAd error msg:${it.message}")
            }
        )
    }

    /**
     * Reports only while a load is in flight, then sets loadOut so no success or second failure
     * follows; the preload state is updated as well.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        if (valid && loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
            onPreLoadFail(errorCode, errorMsg)
        }
    }

    /**
     * A click counts as a terminal event, so a later close reports only onSplashAdClose instead of
     * a skip or countdown finish.
     */
    override fun onAdClicked() {
        adLog("$TAG onAdClicked")
        if (isAdStop) {
            return
        }
        isAdStop = true
        loaderListener?.onRtbAdClick(advertisementInfo)
    }

    /**
     * Classification: after a terminal event, plain close; tick finished, countdown finish;
     * exposed before the tick, skip; never exposed, close. Example: closed 2 s after exposure
     * gives skip, and closed at 4 s gives countdown finish.
     */
    override fun onAdClosed() {
        adLog("$TAG, onAdClosed, isAdStop:$isAdStop, isTickFinish: $isTickFinish")
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        if (isTickFinish) {
            loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
        } else {
            if (isAdExpose) {
                loaderListener?.onRtbAdSkip(advertisementInfo)
            } else {
                loaderListener?.onSplashAdClose()
            }
        }
    }

    /**
     * Same classification as onAdClosed, except that an explicit isSkip counts as a skip even
     * after the tick, for example a skip at 5 s.
     */
    override fun onAdDismiss(isSkip: Boolean) {
        adLog("$TAG onAdDismiss, isSkip:$isSkip, isTickFinish: $isTickFinish")
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        if (!isSkip && isTickFinish) {
            loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
        } else {
            if (isAdExpose) {
                loaderListener?.onRtbAdSkip(advertisementInfo)
            } else {
                loaderListener?.onSplashAdClose()
            }
        }
    }

    /**
     * A render failure is recorded as bidding loss reason 5, then reported once with the SDK code
     * offset by 200000, or 7 when there is no error.
     */
    override fun onAdExposeFailed(error: AdError?) {
        adLog("$TAG, onAdExposeFailed, code:${error?.errorCode}, msg:${error?.errorMessage}")
        if (isAdRenderFail) {
            return
        }
        onBiddingAdLoss(5)
        isAdRenderFail = true
        // SDK error codes are reported offset by 200000
        loaderListener?.onAdRenderFail(
            advertisementInfo,
            (error?.let { it.errorCode + 200000 } ?: 7),
            "ubix onAdExposeFailed code:${error?.errorCode} msg:${error?.errorMessage}"
        )
    }

    override fun onAdExposed() {
        adLog("$TAG onAdExposed")
        onAdExposure()
    }

    /**
     * Runs at most once and never after a render failure. It starts the 3700 ms tick and the 6 s
     * countdown, and disposing the old countDownDisposable stops the show timeout from
     * onRtbAdShow.
     */
    override fun onAdExposure() {
        adLog("$TAG, onAdExposure isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
        if (isAdExpose || isAdRenderFail || !valid) {
            return
        }
        isAdExpose = true
        loaderListener?.onRtbLoadDetectExposed(splashAdView.adSdkContainer, advertisementInfo)
        adLog("$TAG, tick: ${3700}")
        tickDisposable = subscribeAsync(
            Observable.timer(
                3700L,
                TimeUnit.MILLISECONDS
            ),
            {
                adLog("$TAG, tick timeout")
                isTickFinish = true
            }
        )
        countDownDisposable?.dispose()
        countDownDisposable = subscribeAsync(
            Observable.timer(6L, TimeUnit.SECONDS),
            {
                adLog("$TAG, countDown timeout")
                // The countdown finish is reported only if no other terminal event came first.
                if (!isAdStop && valid) {
                    isAdStop = true
                    loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
                }
            }
        )
    }

    /**
     * Example: SDK code 4001 becomes 204001; a null error becomes 7.
     */
    override fun onAdLoadFailed(error: AdError?) {
        adLog("$TAG, onAdLoadFailed, code:${error?.errorCode}, msg:${error?.errorMessage}")
        adLoadFail(
            error?.errorCode?.let { it + 200000 } ?: 7,
            "ubix onAdLoadFailed code:${error?.errorCode} msg:${error?.errorMessage}"
        )
    }

    override fun onAdLoadSucceed() {
        adLog("$TAG, onAdLoadSucceed")
        onAdLoadSuccess(null)
    }

    /**
     * onAdSdkLoaded fires on the first success even if loadOut is already set, but load success
     * and preload success are reported only while the load is still pending.
     */
    override fun onAdLoadSuccess(splashInfo: UMNSplashInfo?) {
        adLog("$TAG, onAdLoadSuccess")
        if (!isLoadSuccess) {
            isLoadSuccess = true
            loaderListener?.onAdSdkLoaded(advertisementInfo)
        }
        if (loadOut) {
            return
        }
        loadOut = true

        loaderListener?.onRtbAdLoadSuccess(
            splashAdView.adSdkContainer,
            advertisementInfo
        )
        onPreLoadSuccess(splashAdView.adSdkContainer)
    }

    /**
     * A skip after any terminal event only reports a close.
     */
    override fun onAdSkipped() {
        adLog("$TAG onAdSkipped, isSkip:$isAdStop")
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        loaderListener?.onRtbAdSkip(advertisementInfo)
    }

    /**
     * Ignored once showing has started or before loading began; the first recorded reason wins,
     * and winPrice is stored with it.
     */
    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        if (isStartShow) {
            return
        }
        if (!loadIn) {
            return
        }
        if (biddingLossReason != 0) {
            return
        }

        adLog("$TAG, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    /**
     * A win with a lossPrice of 0.0 does not block later wins. Clearing biddingLossReason lets a
     * later loss be recorded again.
     */
    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        if (biddingLossPrice != 0.0) {
            return
        }

        adLog("$TAG, onBiddingAdWin")
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        reportBiddingSuccess(advertisementInfo)
    }

    /**
     * The code is a string: digits are offset by 200000 ("4001" becomes 204001), and null or
     * non-numeric codes become 7. Before loadOut the error counts as a load failure; after it, as
     * a single render failure. Either way it is recorded as loss reason 4.
     */
    override fun onError(errorInfo: UMNError?) {
        adLog("$TAG, onError: $errorInfo")
        onBiddingAdLoss(4)
        val errorCode = errorInfo?.code
        val realErrorCode =
            if (!errorCode.isNullOrEmpty() && TextUtils.isDigitsOnly(errorCode)) (errorCode.toInt() + 200000)
            else 7
        if (!loadOut) {
            adLoadFail(
                realErrorCode,
                "ubix onError $errorInfo"
            )
        } else {
            if (valid && !isAdRenderFail) {
                isAdRenderFail = true
                loaderListener?.onAdRenderFail(
                    advertisementInfo,
                    realErrorCode, "ubix onError $errorInfo"
                )
            }
        }
    }

    /**
     * Stored so that a listener registered later can read the result through the getters; the
     * current listener is notified now.
     */
    override fun onPreLoadFail(errorCode: Int, errorMsg: String) {
        preLoadState = PreLoadState.LOAD_FAIL
        preLoadCode = errorCode
        preLoadMsg = errorMsg
        preLoadStateListener?.onPreLoadFail(errorCode, errorMsg)
    }

    override fun onPreLoadSuccess(view: View) {
        preLoadState = PreLoadState.LOAD_SUCCESS
        preLoadStateListener?.onPreLoadSuccess(view)
    }

    /**
     * The view is attached at once, while the SDK show call is posted to the container's message
     * queue. A throw goes to onShowError. The 6 s timer then reports render failure code 19 if
     * neither exposure nor a render failure has happened.
     */
    override fun onRtbAdShow(activity: Activity?) {
        adLog("$TAG, onRtbAdShow, isLoadSuccess:$isLoadSuccess, isStartShow: $isStartShow")
        if (isStartShow) {
            return
        }
        adLog("$TAG rtbAdShow isValid:${isAdReady()}")
        isStartShow = true
        addAdView()
        adContainer?.post(Runnable {
            try {
                val manager = splashManager
                if (manager != null) {
                    manager.showAd(splashAdView.adSdkContainer)
                } else {
                    ubixSplashAd?.show(splashAdView.adSdkContainer)
                }
            } catch (e: Throwable) {
                onShowError(e.message)
                return@Runnable
            }
            splashAdView.onAdLoaded(
                false, false, false,
                0,
                0,
                0, 0,
                advertisementInfo.clickAreaLimitFlag
            )
            countDownDisposable = subscribeAsync(
                Observable.timer(6L, TimeUnit.SECONDS),
                {
                    adLog("$TAG, show timeout isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
                    if (!isAdExpose && !isAdRenderFail && valid) {
                        onBiddingAdLoss(5)
                        isAdRenderFail = true
                        loaderListener?.onAdRenderFail(
                            advertisementInfo,
                            19,
                            "ad show timeout"
                        )
                    }
                }
            )
        })
    }

    /**
     * Replaces any existing children of the container with the ad view.
     */
    private fun addAdView() {
        val adView = splashAdView.rootView
        adContainer?.removeAllViews()
        adContainer?.addView(adView)
    }

    /**
     * Recorded as loss reason 2; loadAd reads the flag before sending a request.
     */
    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        rtbLevelTimeout = true
        onBiddingAdLoss(2)
    }

    /**
     * Copies the recorded reason into advertisementInfo before forwarding it.
     */
    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        advertisementInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        advertisementInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    /**
     * Reported at most once, using the same code mapping as onError, and recorded as loss reason
     * 5.
     */
    override fun showError(errorInfo: UMNError?) {
        adLog("$TAG, showError: $errorInfo")
        if (isAdRenderFail) {
            return
        }
        onBiddingAdLoss(5)
        val errorCode = errorInfo?.code
        val realErrorCode =
            if (!errorCode.isNullOrEmpty() && TextUtils.isDigitsOnly(errorCode)) (errorCode.toInt() + 200000)
            else 7
        isAdRenderFail = true
        loaderListener?.onAdRenderFail(
            advertisementInfo,
            realErrorCode, "ubix showError $errorInfo"
        )
    }

    /**
     * onSplashAdClose is always reported, even when a render failure was already reported.
     */
    private fun onShowError(msg: String?) {
        adLog("$TAG onShowError, isAdRenderFail:$isAdRenderFail")
        if (!isAdRenderFail) {
            onBiddingAdLoss(5)
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(
                advertisementInfo,
                7, "ubix onShowError msg:$msg"
            )
        }
        loaderListener?.onSplashAdClose()
    }

    /**
     * The container is replaced first so addAdView and the posted show call target it.
     */
    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        adContainer = container
        onRtbAdShow(activity)
    }

    /**
     * Cancels whichever timers are pending, so neither the tick nor the countdown-finish or
     * show-timeout report fires afterwards.
     */
    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        countDownDisposable?.dispose()
        tickDisposable?.dispose()
        splashAdView.stopTick()
    }

    override fun getPreLoadAd(): AdvertisementInfo {
        return advertisementInfo
    }

    override fun getPreLoadCode(): Int {
        return preLoadCode
    }

    override fun getPreLoadMsg(): String? {
        return preLoadMsg
    }

    override fun getPreLoadState(): PreLoadState {
        return preLoadState
    }

    /**
     * The listener receives only later state changes; the current state must be read through the
     * getters.
     */
    override fun setPreInitListener(listener: PreLoadStateListener?) {
        preLoadStateListener = listener
    }
}
