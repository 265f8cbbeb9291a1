/*
 * Loads and shows a GDT splash ad as one bidder in a real-time bidding round. loadAd starts the
 * GDT SDK, then initSuccess builds a SplashAD, using a bidding token when one is present, and
 * fetches it without showing. The SDK answers through onADLoaded or onNoAD, and each result is
 * passed on to loaderListener. showRtbAd attaches the view, posts showAd, and runs 6-second timers
 * that guard exposure and the countdown. Shared flags make sure each load result, close outcome,
 * and bidding win or loss is reported only once, and clear ends the whole flow.
 */
package com.oblatix.adsdk.rtb.splash

import android.app.Activity
import android.content.Context
import android.os.SystemClock
import android.text.TextUtils
import android.view.ViewGroup
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.constant.GdtAdConstants
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class RtbSplashGdtAdLoader(
    private val activity: Context, private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val config: SplashAdLoadConfig, private val loaderListener: AdLoaderListener?,
    detectorListener: AdDetectorListener?, private val biddingListener: RTBBiddingAdListener?
) : BaseTaskManager(), OblatixAdLoader, SplashADListener, RTBBiddingAdListener {

    /**
     * loadIn is set when loadAd starts and loadOut once a load result is delivered, so the
     * listener gets at most one of onRtbAdLoadSuccess or onRtbAdLoadFail.
     */
    private var loadIn = false
    private var loadOut = false
    /**
     * Marks the end of display: after it, clicks, ticks and the countdown timer do nothing, and a
     * later dismiss only reports close.
     */
    private var isAdStop = false

    private var splashAd: SplashAD? = null
    /**
     * The SDK draws into this view's adSdkContainer, which is the view that listeners receive on
     * load success and on exposure.
     */
    private val splashAdView: SplashAdView =
        ImageSplashAdView(activity.applicationContext, detectorListener, config, advertisementInfo)

    private var countDownDisposable: Disposable? = null

    internal var isAdExpose = false
    private var isAdClick = false
    private var isTickFinish = false
    internal var isAdRenderFail = false
    private var isStartShow = false
    private var isLoadSuccess = false
    private var isInitSuccess = false

    /**
     * Set by onRtbLevelTimeout and read inside initSuccess, so no fetch starts once the bidding
     * round has timed out.
     */
    private var rtbLevelTimeout = false
    /**
     * Zero means no loss has been recorded yet, and onBiddingAdLoss acts only while it is zero, so
     * the first reason given is kept.
     */
    private var biddingLossReason = 0
    private var biddingLossPrice = 0.0
    private var biddingWinPrice = 0.0

    /**
     * Reports a failure only while valid, after loadAd has started and before any result; for
     * example, an onNoAD that arrives after onADLoaded goes to the render-failure path instead.
     */
    private fun adLoadFail(code: Int, msg: String) {
        adLog("$TAG, adLoadFail, code: $code, msg: $msg")
        if (!valid || !loadIn || loadOut) {
            return
        }
        loadOut = true
        loaderListener?.onRtbAdLoadFail(code, msg, advertisementInfo)
    }

    /**
     * Swaps the container's contents for the splash root view; if adContainer is null, nothing is
     * attached.
     */
    private fun addAdView() {
        val adView = splashAdView.rootView
        adContainer?.apply {
            removeAllViews()
            addView(adView)
        }
    }

    /**
     * Runs at most once per loader, even if the SDK start callback reaches it again.
     */
    private fun initSuccess() {
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true
        val loadSplashAd = Observable
            .defer {
                var token: String? = null
                if (advertisementInfo.biddingFlag) {
                    val biddingInfo = advertisementInfo.biddingInfo
                    if (!biddingInfo.isNullOrEmpty()) {
                        try {
                            token = JSONObject(biddingInfo).optString("token")
                            adLog("$TAG, biddingInfo token:$token")
                        } catch (e: Throwable) {
                            adLog("$TAG, biddingInfo ${e.message}")
                        }
                    }
                }
                // The SDK fetch timeout is in milliseconds while adLoadTimeOut is in seconds, so 3
                // becomes 3000; a token selects the bidding form of the constructor.
                if (token.isNullOrEmpty()) {
                    splashAd = SplashAD(
                        activity.applicationContext, advertisementInfo.adId,
                        this@RtbSplashGdtAdLoader, AdUtils.getAdLoadTimeOut().toInt() * 1000
                    )
                } else {
                    splashAd = SplashAD(
                        activity.applicationContext, advertisementInfo.adId,
                        this@RtbSplashGdtAdLoader, AdUtils.getAdLoadTimeOut().toInt() * 1000,
                        token
                    )
                }
                // The SplashAD is still built here, but nothing is fetched; the emitted boolean is
                // not consumed, because onNext is null.
                if (rtbLevelTimeout) {
                    adLog("$TAG, 触发全局超时，不再执行后续广告请求")
                    Observable.just(false)
                } else {
                    splashAd?.fetchAdOnly()
                    adLog("$TAG, fetchAdOnly")
                    Observable.just(true)
                }
            }
            .timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS)
        subscribeAsync(loadSplashAd, {}, {
            adLoadFail(7, "gdt loadAd error msg:${it.message}")
        })
    }

    /**
     * Records a bidding loss and a render failure only once, guarded by isAdRenderFail, but always
     * asks the listener to close the splash.
     */
    private fun onShowError(msg: String?) {
        adLog("$TAG onShowError, isAdRenderFail:$isAdRenderFail")
        if (!isAdRenderFail) {
            onBiddingAdLoss(5)
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 7, "gdt onShowError msg:$msg")
        }
        loaderListener?.onSplashAdClose()
    }

    /**
     * Works only while valid. An unfinished load is first reported as failure code 2 so the
     * listener is not left waiting, then loadOut and isAdStop block late SDK callbacks before the
     * timer, ad, view and tasks are released.
     */
    override fun clear() {
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        if (loadIn && !loadOut) {
            // 释放，代表流程跑完，释放资源
            adLoadFail(2, "ad biz error " + "clear ")
        }
        loadOut = true
        isAdStop = true

        countDownDisposable?.dispose()
        splashAd = null
        splashAdView.release()
        release()
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer?.removeAllViews()
    }

    /**
     * Ready only when a SplashAD exists and the SDK reports it valid; any exception counts as not
     * ready.
     */
    override fun isAdReady() :Boolean {
        return try {
            splashAd != null && splashAd!!.isValid
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    /**
     * Only the first call while valid goes ahead. An empty appId or adId fails at once with code
     * 5; otherwise SDK start success continues into initSuccess and start failure gives code 7.
     */
    override fun loadAd() {
        adLog("$TAG, load ad, loadIn: $loadIn, loadOut: $loadOut, valid: ${valid}, adInfo: ${advertisementInfo.adInfo()}")
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        loaderListener?.onRtbAdLoadStart(advertisementInfo)
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
        } else {
            SdkClientManager.initGdtSdk(activity, advertisementInfo.appId, object : GDTAdSdk.OnStartListener{
                override fun onStartFailed(e: Exception?) {
                    adLoadFail(7, "gdt loadAd error msg:${e?.message}")
                }

                override fun onStartSuccess() {
                    initSuccess()
                }

            })
        }
    }

    override fun onADClicked() {
        adLog("$TAG, onADClicked, isAdStop:$isAdStop, isAdClick:$isAdClick")
        if (isAdStop) {
            return
        }
        isAdClick = true
        loaderListener?.onRtbAdClick(advertisementInfo)
    }

    /**
     * Picks one close outcome: countdown finished if a tick reached 500 or below, skip if the ad
     * was exposed and not clicked, and plain close otherwise.
     */
    override fun onADDismissed() {
        adLog("$TAG, onADDismissed, isAdStop: $isAdStop, isAdClick:$isAdClick, isTickFinish: $isTickFinish, isAdExpose:$isAdExpose")
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        when {
            isTickFinish -> loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
            isAdExpose && !isAdClick -> loaderListener?.onRtbAdSkip(advertisementInfo)
            else -> loaderListener?.onSplashAdClose()
        }
    }

    /**
     * Handles only the first exposure, and none after a render failure. It disposes the
     * show-timeout timer and starts a 6-second fallback that reports countdown finish unless
     * display already stopped or the ad was clicked.
     */
    override fun onADExposure() {
        adLog("$TAG, onADExposure isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
        if (isAdExpose || isAdRenderFail || !valid) {
            return
        }
        isAdExpose = true
        loaderListener?.onRtbLoadDetectExposed(splashAdView.adSdkContainer, advertisementInfo)
        // 保底倒计时，6秒后结束展示
        val ticker = Observable.timer(6, TimeUnit.SECONDS)
        countDownDisposable?.dispose()
        countDownDisposable = subscribeAsync(ticker, onNext = {
            adLog("$TAG, countDown timeout, isAdStop:$isAdStop, isAdClick:$isAdClick")
            if (!isAdStop && !isAdClick && valid) {
                isAdStop = true
                loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
            }
        })
    }

    override fun onADLoaded(expireTimestamp: Long) {
        adLog("$TAG, onADLoaded expireTimestamp: $expireTimestamp")
        // onAdSdkLoaded fires on the first load even if a result was already delivered, for
        // example after the Rx timeout failed the load; onRtbAdLoadSuccess does not fire in that
        // case.
        if (!isLoadSuccess) {
            isLoadSuccess = true
            loaderListener?.onAdSdkLoaded(advertisementInfo)
        }
        if (loadOut) {
            return
        }
        loadOut = true
        // The expiry timestamp is measured against elapsedRealtime; 1,800,000 ms ahead gives 1800
        // seconds, which is logged as 30 minutes 0 seconds.
        val duration = (expireTimestamp - SystemClock.elapsedRealtime()) / 1000
        adLog("$TAG, onADLoaded, 加载成功,广告将在:${duration / 60}分${duration % 60}秒后过期，请在此之前展示(showAd)")
        // 保存请求ID
        try {
            val requestId = splashAd?.extraInfo?.get("request_id")
            if (requestId is String) {
                advertisementInfo.requestId = requestId
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        // For bidding type 2, the SDK price level and any positive eCPM are copied into the ad
        // info; an eCPM of zero or less leaves salePrice unchanged.
        if (advertisementInfo.adBiddingType == 2) {
            try {
                splashAd?.eCPMLevel?.also {
                    advertisementInfo.eCPMLevel = it
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            try {
                splashAd?.eCPM?.also {
                    if (it > 0) {
                        advertisementInfo.salePrice = it
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            adLog("$TAG, onADLoaded: eCPMLevel:${advertisementInfo.eCPMLevel}, salePrice: ${advertisementInfo.salePrice}")
        }
        loaderListener?.onRtbAdLoadSuccess(splashAdView.adSdkContainer, advertisementInfo)
    }

    override fun onADTick(tick: Long) {
        if (isAdStop) {
            return
        }
        adLog("$TAG, onADTick tick: $tick")
        // A tick of 500 or less counts as the countdown having run out, so a later onADDismissed
        // reports countdown finish instead of skip.
        if (tick <= 500) {
            isTickFinish = true
        }
    }

    /**
     * Ignored once display has started, before loading has begun, or after a loss is already
     * recorded.
     */
    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        if (isStartShow || !loadIn || biddingLossReason != 0) {
            return
        }
        adLog("$TAG, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    /**
     * Only the first win with a nonzero loss price is kept; a win reported with 0.0 leaves later
     * calls free to act. Any loss reason is reset to 0.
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
     * Always records loss reason 3. An SDK error maps to 200000 plus its code, so 4001 becomes
     * 204001, and a null error gives 7. The error goes to load failure if no result was delivered
     * yet, otherwise to a single render failure.
     */
    override fun onNoAD(error: AdError?) {
        adLog("$TAG, onNoAD loadOut:$loadOut code:${error?.errorCode} msg:${error?.errorMsg}")
        onBiddingAdLoss(3)
        val code = if (error != null) 200000 + error.errorCode else 7
        if (!loadOut) {
            adLoadFail(code, "gdt onNoAD code:${error?.errorCode} msg:${error?.errorMsg}")
        } else {
            if (valid && !isAdRenderFail) {
                isAdRenderFail = true
                loaderListener?.onAdRenderFail(advertisementInfo, code, "gdt onNoAD code:${error?.errorCode} msg:${error?.errorMsg}")
            }
        }
    }

    /**
     * Runs once per loader. showAd is posted to the container's queue so it runs after the view is
     * attached, and a 6-second guard reports render failure 19 if no exposure arrives by then.
     */
    override fun onRtbAdShow(activity: Activity?) {
        adLog("$TAG, onRtbAdShow, isLoadSuccess:$isLoadSuccess, isStartShow: $isStartShow")
        if (isStartShow) {
            return
        }
        if (!isAdReady()) {
            onShowError("splashAd is not valid")
            return
        }
        isStartShow = true
        addAdView()
        adContainer?.post {
            try {
                splashAd?.showAd(splashAdView.adSdkContainer)
            } catch (e: Throwable) {
                onShowError(e.message)
                return@post
            }

            splashAdView.onAdLoaded(
                false, false, false,
                0, 0, 0, 0,
                advertisementInfo.clickAreaLimitFlag
            )

            // Exposure disposes this timer before starting its own countdown, so a timely exposure
            // cancels the show timeout.
            val ticker = Observable.timer(6, TimeUnit.SECONDS)
            countDownDisposable = subscribeAsync(ticker, onNext = {
                adLog("$TAG, show timeout isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
                if (!isAdExpose && !isAdRenderFail && valid) {
                    onBiddingAdLoss(5)
                    isAdRenderFail = true
                    loaderListener?.onAdRenderFail(advertisementInfo, 19, "ad show timeout")
                }
            })
        }
    }

    /**
     * The flag is set before reporting loss reason 2, so a fetch that has not started yet in
     * initSuccess is skipped.
     */
    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        rtbLevelTimeout = true
        onBiddingAdLoss(2)
    }

    /**
     * The reason always goes to biddingListener; the SDK loss notification is sent only when no
     * biddingInfo is present, and winPrice is included only for reason 1, truncated to Int.
     */
    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
        if (adInfo.biddingFlag) {
            val biddingInfo = adInfo.biddingInfo
            if (!biddingInfo.isNullOrEmpty()) {
                return
            }
        }
        try {
            val map: MutableMap<String, Any?> = HashMap()
            map["lossReason"] = GdtAdConstants.getBiddingLossReason(biddingLossReason)
            if (biddingLossReason == 1) {
                map["winPrice"] = biddingWinPrice.toInt()
            }
            map["adnId"] = 2
            splashAd?.sendLossNotification(map)
            adLog("$TAG, sendLossNotification")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * As with losses, the SDK win notification is skipped when biddingInfo is present; prices are
     * truncated, so 12.9 becomes 12.
     */
    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
        if (adInfo.biddingFlag) {
            val biddingInfo = adInfo.biddingInfo
            if (!biddingInfo.isNullOrEmpty()) {
                return
            }
        }
        try {
            val map: MutableMap<String, Any?> = HashMap()
            map["expectCostPrice"] = adInfo.salePrice.toInt()
            map["highestLossPrice"] = biddingLossPrice.toInt()
            splashAd?.sendWinNotification(map)
            adLog("$TAG, sendWinNotification")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * The container passed here replaces the one from the constructor before the ad is shown.
     */
    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        adContainer = container
        onRtbAdShow(activity)
    }

    /**
     * Stops the current timer and the view's tick but leaves isAdStop unset, so SDK dismiss
     * callbacks still choose a close outcome.
     */
    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    override fun onADPresent() {
        adLog("$TAG, onADPresent")
    }

    companion object {
        private const val TAG = "RTB_广点通"
    }
}
