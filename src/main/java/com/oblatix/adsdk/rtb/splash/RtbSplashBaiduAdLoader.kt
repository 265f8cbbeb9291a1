/*
 * Loads and shows a Baidu splash ad inside a real-time-bidding flow, and turns the SDK's callbacks
 * into calls on the loader and bidding listeners. Control runs from loadAd through asynchronous
 * SDK init to initSuccess, which loads either a plain SplashAd or a bidding ad keyed by an adid
 * taken from biddingInfo. onADLoaded then reports success, showRtbAd and onRtbAdShow attach the
 * view and show the ad, and onAdExposed starts the display countdown. The shared flags loadIn and
 * loadOut allow one start and one load outcome, and isAdRenderFail allows one render failure.
 * isAdStop lets click, skip, dismiss, countdown or clear end the ad only once.
 */
package com.oblatix.adsdk.rtb.splash

import android.app.Activity
import android.content.Context
import android.view.ViewGroup
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.BiddingListener
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashInteractionListener
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.view.SplashAdView
import com.oblatix.adsdk.biz.loader.view.template.splash.ImageSplashAdView
import com.oblatix.adsdk.biz.manager.SdkBiddingManager
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.constant.BaiduAdConstants
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.Utils
import com.oblatix.ezvizlog.JsonUtils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 *  baidu
 */
class RtbSplashBaiduAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val config: SplashAdLoadConfig,
    private val loaderListener: AdLoaderListener?,
    private val detectorListener: AdDetectorListener?,
    private val biddingListener: RTBBiddingAdListener?
): BaseTaskManager(), OblatixAdLoader, SplashInteractionListener,
    RTBBiddingAdListener, SplashAd.SplashAdDownloadDialogListener, SplashAd.SplashCardAdListener {

    companion object {
        private const val TAG = "RTB_百度"
    }

    /**
     * Zero means no loss has been recorded yet. onBiddingAdLoss sets it and then ignores later
     * losses, and onBiddingAdWin resets it to zero.
     */
    private var biddingLossReason = 0

    /**
     * onBiddingAdWin only proceeds while this is 0.0, so the first win with a non-zero price
     * blocks any later win; a win priced 0.0 leaves it open.
     */
    private var biddingLossPrice: Double = 0.0
    private var biddingWinPrice: Double = 0.0
    /**
     * splashAd is the instance that is loaded and shown; when the bidding path is taken it is the
     * same object as biddingSplashAd, which bidType relies on.
     */
    private var splashAd: SplashAd? = null
    private var biddingSplashAd: SplashAd? = null

    /**
     * Built eagerly from the application context; its adSdkContainer is what the SDK draws into
     * and what is passed to the listeners.
     */
    private val splashAdView: SplashAdView = ImageSplashAdView(activity.applicationContext, detectorListener, config, advertisementInfo)
    /**
     * loadIn is set once by loadAd; loadOut is set once a load outcome (success, failure or clear)
     * exists. adLoadFail reports only between the two.
     */
    private var loadIn = false
    private var loadOut = false
    private var isLoadSuccess = false
    /**
     * Makes onRtbAdShow run once, and makes onBiddingAdLoss ignore losses after display has
     * started.
     */
    private var isStartShow = false
    private var isInitSuccess = false

    /**
     * Holds whichever timer is active: first the 6-second show fallback, which onAdExposed
     * replaces with the display countdown.
     */
    private var countDownDisposable: Disposable? = null
    private var isAdExpose = false
    /**
     * initSuccess checks this after creating the ad but before loading it, so a level timeout that
     * arrives before SDK init finishes stops the network request.
     */
    private var rtbLevelTimeout = false
    /**
     * Set by the first ending event (click, skip, dismiss, countdown end or clear); later events
     * then only report onSplashAdClose, or nothing.
     */
    private var isAdStop = false
    /**
     * Keeps onAdRenderFail to one call across onShowError, onAdFailed and the show timeout, and
     * stops a later exposure from being reported.
     */
    private var isAdRenderFail = false


    /**
     * Reports only while valid, after loadIn and before loadOut. For example, an init failure
     * arriving after clear is dropped, because clear sets loadOut. A null msg is sent as an empty
     * string.
     */
    private fun adLoadFail(errorType: Int, msg: String?) {
        adLog("$TAG, adLoadFail, code: $errorType, msg: $msg")
        if (!valid || !loadIn || loadOut) {
            return
        }
        loadOut = true
        loaderListener?.onRtbAdLoadFail(errorType, msg ?: "", advertisementInfo)
    }

    /**
     * The container is emptied so only the splash view stays in it; if no container was ever
     * supplied, nothing is attached.
     */
    private fun addAdView() {
        val view = splashAdView.rootView
        adContainer?.removeAllViews()
        adContainer?.addView(view)
    }

    private fun destorySplash() {
        try {
            splashAd = null
        } catch (error: Throwable) {
            error.printStackTrace()
        }
    }

    /**
     * The init success callback can lead here more than once; only the first call builds and loads
     * an ad.
     */
    private fun initSuccess() {
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true
        var bidding: String? = null
        // The bidding instance is requested on every init, but it is used only when biddingFlag is
        // set and biddingInfo yields a non-empty adid.
        biddingSplashAd = SdkBiddingManager.createBaiduSplashAd(activity.applicationContext, advertisementInfo.adId)
        if (advertisementInfo.biddingFlag && biddingSplashAd != null) { //竞价广告
            if (advertisementInfo.biddingInfo.isNullOrEmpty()) { //数据为空 正常兜底
            } else {
                try {
                    // optString gives an empty value when "adid" is missing, which falls through
                    // to the normal path; malformed JSON is logged and leaves bidding null. For
                    // example, {"adid":"abc"} leads to loadBiddingAd("abc").
                    bidding = JSONObject(advertisementInfo.biddingInfo).optString("adid")
                    adLog("$TAG, biddingInfo adid:$bidding")
                } catch (e: Throwable) {
                    adLog("$TAG, biddingInfo ${e.message}")
                }
            }
        }
        if (bidding.isNullOrEmpty()) { //如果竞价数据为空
            // The container size in pixels is converted with Utils.px2dip before it goes into the
            // request parameters.
            val cWidth = AdUtils.getSplashWidth(adContainer)
            val cHeight = AdUtils.getSplashHeight(adContainer)
            adLog("$TAG, loadAd containerWidth:$cWidth containerHeight:$cHeight")
            splashAd = SplashAd(
                activity.applicationContext, advertisementInfo.adId, SdkBiddingManager.createRequestParameters(
                    Utils.px2dip(activity, cWidth),
                    Utils.px2dip(activity, cHeight),
                    1
                ), this
            )
            // The instance is registered with SdkBiddingManager, and the download listener is
            // attached, before the timeout check, so the ad object exists even when no load
            // follows.
            SdkBiddingManager.addBaiduSplashAd(advertisementInfo.adId, splashAd)
            splashAd?.setDownloadDialogListener(this)
            // Checked after creation but before load, so a level timeout means an instance with no
            // request.
            if (rtbLevelTimeout) {
                adLog("$TAG, 触发全局超时，不再执行后续广告请求")
                return
            }
            splashAd?.load()
            adLog("$TAG, load")
        } else {
            splashAd = biddingSplashAd
            // The bidding instance is created by SdkBiddingManager without this loader as
            // listener, so it is attached here.
            splashAd?.setListener(this)
            splashAd?.setDownloadDialogListener(this)
            if (rtbLevelTimeout) {
                adLog("$TAG, 触发全局超时，不再执行后续广告请求")
                return
            }
            splashAd?.loadBiddingAd(bidding)
            adLog("$TAG, loadBiddingAd")
        }
    }

    /**
     * The first call reports loss reason 5 and a render failure with code 7; every call, including
     * repeats, closes the splash.
     */
    private fun onShowError(msg: String?) {
        adLog("$TAG onShowError, isAdRenderFail:$isAdRenderFail")
        if (!isAdRenderFail) {
            onBiddingAdLoss(5)
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 7, "bd onShowError msg:$msg")
        }
        loaderListener?.onSplashAdClose()
    }

    /**
     * The download-dialog, permission, privacy and function page callbacks below only log.
     */
    override fun adDownloadWindowClose() {
        adLog("$TAG, 下载弹窗关闭回调")
    }

    override fun adDownloadWindowShow() {
        adLog("$TAG, 下载弹窗展示回调")
    }

    override fun onADPermissionClose() {
        adLog("$TAG, 下载广告 权限弹窗关闭回调")
    }

    override fun onADPermissionShow() {
        adLog("$TAG, 下载广告 权限弹窗展示回调")
    }

    override fun onADPrivacyLpClose() {
        adLog("$TAG, 下载广告 隐私声明关闭回调")
    }

    override fun onADPrivacyLpShow() {
        adLog("$TAG, 下载广告 隐私声明点击回调")
    }

    override fun onADFunctionLpClose() {
        adLog("$TAG, onADFunctionLpClose")
    }

    override fun onADFunctionLpShow() {
        adLog("$TAG, onADFunctionLpShow")
    }

    /**
     * Does nothing unless valid. A load still pending is first failed with code 2; loadOut and
     * isAdStop are then set so later SDK callbacks report nothing. The timer is disposed, the ad
     * reference dropped and the view released.
     */
    override fun clear() {
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        loadOut = true
        isAdStop = true
        countDownDisposable?.dispose()
        destorySplash()
        splashAdView.release()
        release()
    }

    /**
     * Only removes views; timers and the SDK instance stay until clear.
     */
    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer?.removeAllViews()
    }

    /**
     * isReady is compared with true, so false or null gives false, as do a null splashAd and any
     * thrown exception.
     */
    override fun isAdReady(): Boolean {
        try {
            return splashAd?.let {
                return@let true == it.isReady
            } ?: false
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Runs once. loadIn is set before the start is reported so the empty-id failure (code 5) below
     * can pass the gate in adLoadFail.
     */
    override fun loadAd() {
        adLog("$TAG, load ad, loadIn: $loadIn, loadOut: $loadOut, valid: $valid, adInfo: ${advertisementInfo.adInfo()}")
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        loaderListener?.onRtbAdLoadStart(advertisementInfo)
        if (advertisementInfo.appId.isNullOrEmpty()
            || advertisementInfo.adId.isNullOrEmpty()) {
            adLoadFail(5, "adId is empty")
            return
        }
        adLog("$TAG, baidu init start")
        // Init completes asynchronously; init failure and any exception thrown by initSuccess both
        // become a load failure with code 7.
        SdkClientManager.initBaiduSdk(
            advertisementInfo.appId,
            object : BDAdConfig.BDAdInitListener {
                override fun fail() {
                    adLog("$TAG, baidu init fail")
                    adLoadFail(
                        7,
                        "bd init fail"
                    )
                }

                override fun success() {
                    adLog("$TAG, baidu init success")
                    try {
                        initSuccess()
                    } catch (error: Throwable) {
                        adLoadFail(
                            7,
                            "bd loadAd error msg:${error.message}"
                        )
                    }
                }

            })
    }

    /**
     * The view is attached before showing so adSdkContainer is in the window. A card view is used
     * when the SDK has one and an activity was given; otherwise the ad shows in the container. A
     * show exception goes to onShowError and starts no timer.
     */
    override fun onRtbAdShow(activity: Activity?) {
        adLog("$TAG, onRtbAdShow, isLoadSuccess:$isLoadSuccess, isStartShow: $isStartShow")
        if (isStartShow) {
            return
        }
        adLog("$TAG rtbAdShow isReady:${isAdReady()}")
        isStartShow = true
        addAdView()
        try {
            if (splashAd?.hasSplashCardView() == true && activity != null) {
                splashAd?.showSplashCardView(activity, this)
            } else {
                splashAd?.show(splashAdView.adSdkContainer)
            }
        } catch (error: Throwable) {
            onShowError(error.message)
            return
        }
        // The template is told the ad loaded, with no auto-click, no video and no skip countdown
        // of its own.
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
        // 兜底不展示
        val disposable = Observable.timer(6, TimeUnit.SECONDS)
        // Fallback: if neither exposure nor a render failure happened within 6 seconds and the
        // loader is still valid, it reports loss reason 5 and a render failure with code 19.
        countDownDisposable = subscribeAsync(disposable, {
            adLog("$TAG, show timeout isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
            if (isAdExpose || isAdRenderFail || !valid) {
                return@subscribeAsync
            }
            onBiddingAdLoss(5)
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 19, "ad show timeout")
        })
    }

    /**
     * 广告加载成功
     */
    override fun onADLoaded() {
        // onAdSdkLoaded fires once whatever the state. Success is reported only if no outcome
        // exists yet, so a load arriving after a failure or clear is not reported as success.
        // request_id is copied only when it is a String.
        adLog("$TAG, onADLoaded")
        if (!isLoadSuccess) {
            isLoadSuccess = true
            loaderListener?.onAdSdkLoaded(advertisementInfo)
        }
        if (loadOut) {
            return
        }
        loadOut = true
        try {
            val requestId = splashAd?.getAdDataForKey("request_id")
            if (requestId is String) {
                advertisementInfo.requestId = requestId
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        loaderListener?.onRtbAdLoadSuccess(splashAdView.adSdkContainer, advertisementInfo)
    }

    /**
     * 广告展示成功回调
     */
    override fun onAdPresent() {
        adLog("$TAG, onAdPresent")
    }

    /**
     * 广告展示点击回调
     */
    override fun onAdClick() {
        // The first ending event wins; a click after a skip or countdown end is ignored.
        adLog("$TAG, onAdClick")
        if (isAdStop) {
            return
        }
        isAdStop = true
        loaderListener?.onRtbAdClick(advertisementInfo)
    }

    /**
     * 广告关闭回调
     */
    override fun onAdDismissed() {
        // If an ending event already happened, this only closes. Otherwise an exposed ad counts as
        // countdown finished and an unexposed one as closed.
        adLog("$TAG, onAdDismissed isAdStop:$isAdStop")
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        if (isAdExpose) {
            loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
        } else {
            loaderListener?.onSplashAdClose()
        }
    }

    /**
     * 广告加载失败时回调
     */
    override fun onAdFailed(msg: String) {
        // Loss reason 4 is reported first. Before a load outcome this is a load failure with code
        // 7; after it, a single render failure with code 7, and only while valid.
        adLog("$TAG, onAdFailed: $msg")
        onBiddingAdLoss(4)
        if (!loadOut) {
            adLoadFail(
                7,
                "bd onAdFailed msg:$msg"
            )
            return
        }
        if (valid && !isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(
                advertisementInfo,
                7,
                "bd onAdFailed msg:$msg"
            )
        }
    }

    /**
     * 点击“跳过”按钮回调
     */
    override fun onAdSkip() {
        // Same single-stop rule as clicks: a skip after stopping only closes the splash.
        adLog("$TAG, onAdSkip")
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        loaderListener?.onRtbAdSkip(advertisementInfo)

    }

    /**
     * 广告曝光回调
     */
    override fun onAdExposed() {
        // Runs once, and not after a render failure. openScreenDuring is in seconds: 5 gives a
        // 5000 ms tick and timer. The skip button gets this loader's handler, and the 6-second
        // fallback is disposed so it cannot report a render failure afterwards.
        adLog("$TAG, onAdExposed isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
        if (isAdExpose || isAdRenderFail || !valid) {
            return
        }
        isAdExpose = true
        loaderListener?.onRtbLoadDetectExposed(splashAdView.adSdkContainer, advertisementInfo)

        val countTick = advertisementInfo.openScreenDuring
        val time = countTick * 1000
        adLog("$TAG, onAdTick: $time")
        splashAdView.onAdTick(time)
        splashAdView.adSkipView.setOnClickListener {
            adLog("$TAG, onRtbAdSkip")
            if (isAdStop) {
                loaderListener?.onSplashAdClose()
                return@setOnClickListener
            }
            isAdStop = true
            loaderListener?.onRtbAdSkip(advertisementInfo)
        }
        countDownDisposable?.dispose()
        val disposable = Observable.timer(time.toLong(), TimeUnit.MILLISECONDS)
        countDownDisposable = subscribeAsync(disposable, {
            adLog("$TAG, countDown timeout")
            if (isAdStop || !valid) {
                return@subscribeAsync
            }
            isAdStop = true
            loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
        })
    }

    override fun onAdCacheSuccess() {
        adLog("$TAG, onAdCacheSuccess")
    }

    override fun onAdCacheFailed() {
        adLog("$TAG, onAdCacheFailed")
    }

    override fun onLpClosed() {
        adLog("$TAG, onLpClosed")
    }

    /**
     * Ignored once display started, before loadAd, or after a loss was already recorded. The
     * reason is stored before reportBiddingFailed because that method copies the field, not the
     * argument, into adInfo. The win info uses bidType, so it depends on which instance was
     * loaded.
     */
    override fun onBiddingAdLoss(
        reason: Int,
        winPrice: Double,
        winAdInfo: AdvertisementInfo?
    ) {
        if (isStartShow || !loadIn || biddingLossReason != 0) { //广告已经展示 或者 广告非loadIn状态 或者已经上报过了
            return
        }
        adLog("$TAG, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
        try {
            val biddingInfo =
                BaiduAdConstants.createWinInfo(bidType, reason, winPrice, winAdInfo)
            SdkBiddingManager.addBaiduWinInfo(advertisementInfo, biddingInfo)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Clears any recorded loss reason, reports success, and passes second-price info built from
     * lossPrice to the SDK; the SDK's answer is forwarded to the loader listener along with that
     * info as JSON.
     */
    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        if (biddingLossPrice != 0.0) {
            return
        }
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        adLog("$TAG, onBiddingAdWin")
        reportBiddingSuccess(advertisementInfo)
        try {
            val biddingPriceInfo =
                BaiduAdConstants.createSecondInfo(bidType, lossPrice, lossAdInfo)
            val listener = BiddingListener { isSuccess, msg, info ->
                adLog("$TAG, onBiddingResult-win: $isSuccess msg信息：$msg")
                loaderListener?.onBiddingResult(
                    advertisementInfo,
                    true,
                    isSuccess,
                    msg,
                    JsonUtils.toJson(biddingPriceInfo)
                )
            }
            splashAd?.biddingSuccess(biddingPriceInfo, listener)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Copies the stored loss reason onto adInfo before forwarding.
     */
    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:${biddingLossReason}")
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    /**
     * The container is replaced before showing so addAdView attaches the view to it.
     */
    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        this.adContainer = container
        onRtbAdShow(activity)
    }

    /**
     * Disposes whichever timer is active; before exposure that is the 6-second fallback,
     * afterwards the display countdown.
     */
    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    /**
     * The flag stops a later init from loading, and loss reason 2 is reported unless display
     * already started.
     */
    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        rtbLevelTimeout = true
        onBiddingAdLoss(2)
    }

    /**
     * Gives 3 when splashAd is the bidding instance and 1 otherwise; when both are null they
     * compare equal, which also gives 3.
     */
    private val bidType: Int
        get() = when (splashAd) {
            biddingSplashAd -> {
                //竞价
                3
            }
            else -> 1
        }


    /**
     * The card show and click callbacks only log; closing the card drops the ad reference, as
     * clear does.
     */
    override fun onCardShow() {
        adLog("$TAG, onCardShow")
    }

    override fun onCardClose() {
        adLog("$TAG, onCardClose")
        destorySplash()
    }

    override fun onCardClick() {
        adLog("$TAG, onCardClick")
    }

}
