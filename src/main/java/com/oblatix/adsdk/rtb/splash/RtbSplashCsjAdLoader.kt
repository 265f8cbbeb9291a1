/*
 * Runs one splash ad from the CSJ SDK through a bidding round. loadAd initialises the SDK,
 * initSuccess builds an ad slot and requests the ad, and the SDK's render, show, click and close
 * callbacks are forwarded to the loader listener. Bidding outcomes arrive through onBiddingAdWin,
 * onBiddingAdLoss and onRtbLevelTimeout and are reported through the bidding listener. loadIn and
 * loadOut bracket the loading phase so a load result is reported once, and isStartShow,
 * isAdExpose, isAdRenderFail and isAdStop do the same for display. loadAd must come before
 * showRtbAd, and clear ends the instance.
 */
package com.oblatix.adsdk.rtb.splash

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.CSJAdError
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.Utils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * description:融合开屏广告加载、曝光、点击、跳过等事件响应处理
 */
class RtbSplashCsjAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val config: SplashAdLoadConfig,
    private val loaderListener: AdLoaderListener?,
    private val detectorListener: AdDetectorListener?,
    private val biddingListener: RTBBiddingAdListener?
) : BaseTaskManager(), OblatixAdLoader, TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener,
    TTAppDownloadListener, RTBBiddingAdListener {

    companion object{
        const val TAG = "RTB_穿山甲"
    }
    /**
     * Template view whose adSdkContainer receives the SDK's splash view; it is built from the
     * application context and released in clear.
     */
    private val splashAdView: SplashAdView = ImageSplashAdView(activity.applicationContext, detectorListener, config, advertisementInfo)

    /**
     * Holds whichever six-second timer is active: the show timeout from onRtbAdShow, later
     * replaced by the display countdown from onSplashAdShow.
     */
    private var countDownDisposable: Disposable? = null

    /**
     * Set only once rendering succeeds, so a show before that has nothing to display; cleared in
     * clear.
     */
    private var csjSplashAd: CSJSplashAd? = null

    /**
     * Set by click, close, countdown end or clear; once true, later click and close callbacks no
     * longer report a skip, click or countdown end.
     */
    private var isAdStop = false
    private var isAdExpose = false
    private var isAdRenderFail = false
    private var isInitSuccess = false
    private var isLoadSuccess = false
    private var isStartShow = false
    /**
     * loadIn becomes true when loadAd starts; loadOut becomes true once a load result (failure,
     * render success or clear) is out, so a second result is dropped.
     */
    private var loadIn: Boolean = false
    private var loadOut: Boolean = false

    /**平台状态监控*/
    private var hasShowDownload = false
    /**
     * Set by onRtbLevelTimeout; a deferred load request that has not yet reached the SDK checks it
     * and gives up.
     */
    private var rtbLevelTimeout = false
    /**
     * Zero means no loss recorded; the first non-zero reason sticks because onBiddingAdLoss
     * ignores later calls.
     */
    private var biddingLossReason: Int = 0

    /**
     * Stored from onBiddingAdWin; a non-zero value makes further win calls return early.
     */
    private var biddingLossPrice: Double = 0.0
    private var biddingWinPrice: Double = 0.0

    /**
     * Resets the loss reason on the ad info before forwarding, so a reason set earlier does not
     * travel with a success.
     */
    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    /**
     * Copies the recorded loss reason onto the ad info so the bidding listener sees why this bid
     * lost.
     */
    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:${biddingLossReason}")
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    /** 无广告信息返回 */
    override fun onSplashLoadFail(error: CSJAdError?) {
        adLog("$TAG, onSplashLoadFail code:${error?.code} msg:${error?.msg}")
        // An SDK error code of 23 is reported as loss reason 2; any other code, or a null error,
        // as reason 4.
        if (error?.code == 23) {
            onBiddingAdLoss(2)
        } else {
            onBiddingAdLoss(4)
        }
        // SDK codes are shifted by 200000, so code 40018 becomes 240018; a null error yields 7.
        val errorCode = error?.let { it.code + 200000 } ?: run { 7 }
        // Before a load result is out this is a load failure; after it (for example following a
        // render success) it is reported once as a render failure instead.
        if (!loadOut){
            adLoadFail(errorCode, "csj onSplashLoadFail code:${error?.code} msg:${error?.msg}")
        }else {
            if (valid && !isAdRenderFail) {
                isAdRenderFail = true
                loaderListener?.onAdRenderFail(advertisementInfo, errorCode, "csj onSplashLoadFail code:${error?.code} msg:${error?.msg}")
            }
        }
    }

    /** 开屏广告加载成功 */
    override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
        adLog("$TAG, onSplashLoadSuccess")
    }

    /**
     * May be called at any time; returns at once when the inherited valid flag is false.
     */
    override fun clear() {
        if (!valid) return
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        // A load still pending is failed with code 2 here, before loadOut is set, because
        // adLoadFail ignores calls once loadOut is true.
        if (loadIn && !loadOut) {
            //加载中执行释放，广告加载失败
            adLoadFail(2, "ad biz error clear ")
        }
        // Setting loadOut and isAdStop makes late SDK callbacks skip their load and stop reports.
        loadOut = true
        isAdStop = true
        countDownDisposable?.dispose()
        csjSplashAd = null
        splashAdView.release()
        release()
    }

    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        // Ignored once the ad has started showing, before loading began, or when a reason is
        // already recorded, so only the first loss is reported.
        if (isStartShow || !loadIn || biddingLossReason != 0) return
        adLog("$TAG, onBiddingAdLoss reason:$reason")
        this.biddingLossReason = reason
        this.biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        //防止多进来
        if (biddingLossPrice != 0.0) return
        adLog("$TAG, onBiddingAdWin")
        //上报【平台加载请求成功 竞价成功】 清除保存的原因值
        this.biddingLossReason = 0
        // Storing the price also arms the duplicate guard above whenever the price is non-zero.
        this.biddingLossPrice = lossPrice
        reportBiddingSuccess(advertisementInfo)
    }

    /**
     * Marks the global bidding timeout so a request still waiting in initSuccess is skipped.
     */
    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        rtbLevelTimeout = true
        /** 上报【竞价失败，平台未给出竞价结果】 */
        onBiddingAdLoss(2)
    }

    private fun adLoadFail(code: Int, msg: String) {
        adLog("$TAG, adLoadFail, code: $code, msg: $msg")
        // Only the first failure during an active load reaches the listener; loadOut then blocks
        // further failures and a later render success.
        if (!valid || !loadIn || loadOut) return
        loadOut = true
        loaderListener?.onRtbAdLoadFail(code, msg, advertisementInfo)
    }

    /**
     * Reports the display failure once, with loss reason 5 and code 7, but tells the listener the
     * splash closed on every call.
     */
    private fun onShowError(msg: String?) {
        adLog("$TAG onShowError, isAdRenderFail:$isAdRenderFail")
        if (!isAdRenderFail) {
            onBiddingAdLoss(5)
            isAdRenderFail = true
            val errorCode = 7
            loaderListener?.onAdRenderFail(
                advertisementInfo,
                errorCode,
                "csj onShowError msg:$msg"
            )
        }
        loaderListener?.onSplashAdClose()
    }

    /**
     * Replaces whatever the container holds with the template's root view; adContainer is the one
     * from showRtbAd, or the constructor's if never replaced.
     */
    private fun addAdView() {
        val rootView = splashAdView.rootView
        adContainer?.removeAllViews()
        adContainer?.addView(rootView)
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer?.removeAllViews()
    }

    /**
     * Starts at most one load; a missing app id or ad id fails with code 5 without touching the
     * SDK.
     */
    override fun loadAd() {
        adLog("$TAG, load ad, loadIn: $loadIn, valid: $valid, adInfo: ${advertisementInfo.adInfo()}")
        if (loadIn || !valid) return
        loadIn = true
        loaderListener?.onRtbAdLoadStart(advertisementInfo)
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }
        adLog("$TAG, csj init start")
        // Init reports back through the callback; failure codes are shifted by 200000 like load
        // errors, and anything thrown while requesting the ad after success becomes failure code
        // 7.
        SdkClientManager.initCsjSdk(
            activity, advertisementInfo.appId,
            object : TTAdSdk.Callback {
                override fun fail(code: Int, msg: String?) {
                    adLog("$TAG, csj init fail $code $msg")
                    val errorCode = code + 200000
                    adLoadFail(errorCode, "csj init fail code:$code msg:$msg")
                }

                override fun success() {
                    adLog("$TAG, csj init success")
                    try {
                        initSuccess()
                    } catch (t: Throwable) {
                        val errorCode = 7
                        adLoadFail(
                            errorCode,
                            "csj loadAd error msg:${t.message}"
                        )
                    }
                }
            }
        )
    }
    
    private fun initSuccess() {
        // Keeps a repeated init success from sending a second request.
        if (isInitSuccess) return
        isInitSuccess = true
        val aDManager = SdkClientManager.getTTAdManager(advertisementInfo.appId)
        val ttAdNative = aDManager?.createAdNative(activity.applicationContext)
        if (ttAdNative != null) {
            // defer builds the slot at subscription time, so the container size is read then; the
            // whole block is bounded by the load timeout below.
            val observable = Observable.defer {
                val containerWidth =
                    AdUtils.getSplashWidth(adContainer)
                val containerHeight =
                    AdUtils.getSplashHeight(adContainer)
                adLog("$TAG, loadSplashAd containerWidth:$containerWidth containerHeight:$containerHeight")
                // Image size is passed in pixels and express size in dp, both from the measured
                // container size.
                val adSlotBuilder = AdSlot.Builder().setCodeId(advertisementInfo.adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(containerWidth, containerHeight)
                    .setExpressViewAcceptedSize(
                        Utils.px2dip(activity, containerWidth).toFloat(),
                        Utils.px2dip(activity, containerHeight).toFloat()
                    )
                    .setAdLoadType(TTAdLoadType.PRELOAD)
                // For bidding ads the adm field of the biddingInfo JSON goes to withBid; malformed
                // JSON is logged and the slot is requested without a bid.
                if (advertisementInfo.biddingFlag) {
                    val bidderInfo = advertisementInfo.biddingInfo
                    if (!bidderInfo.isNullOrEmpty()) {
                        kotlin.runCatching {
                            val adm = JSONObject(bidderInfo).optString("adm")
                            adLog("$TAG, biddingInfo adm:$adm")
                            adSlotBuilder.withBid(adm)
                        }.onFailure {
                            adLog("$TAG, biddingInfo ${it.message}")
                        }
                    }
                }
                val adSlot = adSlotBuilder.build()
                // A global bidding timeout that fired before this point emits false and sends no
                // request.
                if (rtbLevelTimeout) {
                    adLog("$TAG, 触发全局超时，不再执行后续广告请求")
                    return@defer Observable.just(false)
                }
                // adLoadTimeOut is in seconds and this call takes milliseconds: a value of 5 gives
                // 5000 here and a 5-second observable timeout.
                ttAdNative.loadSplashAd(
                    adSlot,
                    this@RtbSplashCsjAdLoader,
                    AdUtils.getAdLoadTimeOut().toInt() * 1000
                )
                adLog("$TAG, loadSplashAd")
                return@defer Observable.just(true)
            }.timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS)
            // A timeout or exception on this chain becomes load failure 7, which adLoadFail drops
            // if a result was already reported.
            subscribeAsync(observable, onError = {
                val errorCode = 7
                adLoadFail(errorCode, "csj loadAd error msg:${it.message}")
            })
        } else {
            // No ad client for this app id counts as loss reason 3 plus load failure 7.
            onBiddingAdLoss(3)
            adLoadFail(7, "csj ttAdNative is null")
        }
    }

    override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
        adLog("$TAG, onSplashRenderSuccess")
        // onAdSdkLoaded fires on the first render success even after loadOut, but the load success
        // itself is reported only while the load is still open.
        if (!isLoadSuccess) {
            isLoadSuccess = true
            loaderListener?.onAdSdkLoaded(advertisementInfo)
        }
        if (loadOut) return
        loadOut = true
        try {
            // A String request_id extra is copied to the ad info; any error reading it is printed
            // and ignored.
            val mediaExtra = ad?.mediaExtraInfo?.get("request_id")
            if (mediaExtra is String) {
                advertisementInfo.requestId = mediaExtra
            }
        }catch (t: Throwable) {
            t.printStackTrace()
        }
        // Storing the ad here is what lets onRtbAdShow display it later.
        csjSplashAd = ad
        loaderListener?.onRtbAdLoadSuccess(splashAdView.adSdkContainer, advertisementInfo)
    }

    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        // The container supplied now replaces the constructor's one before showing.
        adContainer = container
        onRtbAdShow(activity)
    }

    override fun onRtbAdShow(activity: Activity?) {
        adLog("$TAG, onRtbAdShow, isLoadSuccess:$isLoadSuccess, isStartShow: $isStartShow")
        // Only the first call shows; isStartShow also makes onBiddingAdLoss ignore further loss
        // reports.
        if (isStartShow) return
        isStartShow = true
        addAdView()
        try {
            // If the ad never rendered, csjSplashAd is null and these calls do nothing; an
            // exception goes to onShowError and ends the method.
            csjSplashAd?.showSplashView(splashAdView.adSdkContainer)
            csjSplashAd?.setSplashAdListener(this)
            // 下载类广告才监听下载状态
            if (csjSplashAd?.interactionType == 4) {
                csjSplashAd?.setDownloadListener(this)
            }
        } catch (t: Throwable) {
            onShowError(t.message)
            return
        }
        splashAdView.onAdLoaded(
            fullScreen = false,
            api = false,
            oblatix = false,
            sourceWidth = 0,
            sourceHeight = 0,
            countDown = 0,
            contentShowFlag = 0,
            clickAreaLimitFlag = advertisementInfo.clickAreaLimitFlag
        )

        // If the SDK has neither exposed nor failed within 6 seconds, the ad is reported as a
        // render failure with code 19 and loss reason 5.
        val observable = Observable.timer(6, TimeUnit.SECONDS)
        countDownDisposable = subscribeAsync(observable, {
            adLog("$TAG, show timeout isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
            if (!isAdExpose && !isAdRenderFail && valid) {
                onBiddingAdLoss(5)
                isAdRenderFail = true
                val errorCode = 19
                loaderListener?.onAdRenderFail(advertisementInfo, errorCode, "ad show timeout")
            }
        })
    }

    override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
        adLog("$TAG, onSplashRenderFail code:${error?.code} msg:${error?.msg}")
        // Reports a render failure at most once, sharing isAdRenderFail with onShowError and the
        // show timeout; codes are shifted by 200000 like load errors.
        if (isAdRenderFail) return
        onBiddingAdLoss(5)
        isAdRenderFail = true
        val errorCode = error?.let { it.code + 200000 } ?: run { 7 }
        loaderListener?.onAdRenderFail(advertisementInfo, errorCode, "csj onSplashRenderFail code:${error?.code} msg:${error?.msg}")
    }

    override fun onSplashAdShow(ad: CSJSplashAd?) {
        adLog("$TAG, onSplashAdShow isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
        /** 【平台广告曝光成功】 */
        if (!isAdExpose && !isAdRenderFail && valid) {
            // Exposure is reported once, and only if no render failure came first.
            isAdExpose = true
            loaderListener?.onRtbLoadDetectExposed(splashAdView.adSdkContainer, advertisementInfo)
            // The show timeout is disposed and replaced by a 6-second display countdown that ends
            // the ad unless a click, close or clear already set isAdStop.
            val observable = Observable.timer(6, TimeUnit.SECONDS)
            countDownDisposable?.dispose()
            countDownDisposable = subscribeAsync(observable, {
                adLog("$TAG, countDown timeout")
                if (!isAdStop && valid) {
                    isAdStop = true
                    loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
                }
            })
        }
    }

    override fun onSplashAdClick(ad: CSJSplashAd?) {
        adLog("$TAG, onSplashAdClick")
        // Only the first stop event counts; a click after close or countdown end is ignored.
        if (isAdStop) return
        isAdStop = true
        loaderListener?.onRtbAdClick(advertisementInfo)
    }

    override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
        adLog("$TAG, onSplashAdClose $closeType")
        // After a click or countdown end the listener only hears that the splash closed; otherwise
        // closeType 1 is reported as a skip and any other value as the countdown finishing, with
        // no separate close call.
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        if (closeType == 1) {
            loaderListener?.onRtbAdSkip(advertisementInfo)
        } else {
            loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
        }
    }

    /**
     * Disposes whichever timer is active, the display countdown or the show timeout, and stops the
     * template's own tick.
     */
    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        //由于穿山甲下载状态持续回调，这里只记录一次
        if (!hasShowDownload) {
            adLog("$TAG, 下载中...")
            hasShowDownload = true
        }
    }

    /**
     * This and the following download callbacks only log; they are registered only for ads whose
     * interactionType is 4.
     */
    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        adLog("$TAG, 下载暂停...")
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        adLog("$TAG, 下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        adLog("$TAG, 下载完成...")
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        adLog("$TAG, 安装完成...")
    }

    override fun onIdle() {
        adLog("$TAG, onIdle")
    }
}
