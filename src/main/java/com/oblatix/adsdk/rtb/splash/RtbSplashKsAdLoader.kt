/*
 * Loads and shows a bidding splash ad through KsAdSDK. It reports lifecycle events to an
 * AdLoaderListener and bidding outcomes to an RTBBiddingAdListener. loadAd builds a KsScene on a
 * deferred Observable, and the SDK answers through onSplashScreenAdLoad or onError. showRtbAd then
 * puts the SDK view inside an ImageSplashAdView and starts a six-second render watchdog.
 * onAdShowStart swaps the watchdog for the countdown, which a click, a skip or the timer ends.
 * Boolean flags shared by every callback let each outcome fire at most once, and clear mutes
 * everything after it.
 */
package com.oblatix.adsdk.rtb.splash

import android.app.Activity
import android.content.Context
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
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

/**
 * 快手SDK竞价的在线开屏
 */
class RtbSplashKsAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private var adContainer: ViewGroup?,
    private val config: SplashAdLoadConfig,
    private val loaderListener: AdLoaderListener?,
    private val detectorListener: AdDetectorListener?,
    private val biddingListener: RTBBiddingAdListener?
) : BaseTaskManager(), OblatixAdLoader, KsLoadManager.SplashScreenAdListener,
    KsSplashScreenAd.SplashScreenAdInteractionListener, RTBBiddingAdListener {

    companion object {
        private const val TAG = "RTB_快手"
    }

    /**
     * loadIn and loadOut bracket the load: a result, success or failure, is delivered only while
     * loadIn is true and loadOut is false, and delivering it sets loadOut.
     */
    private var loadIn = false //是否已请求广告
    private var loadOut = false //是否已回调加载结果给业务方
    /**
     * Built eagerly from the application context; its adSdkContainer hosts the SDK view and is the
     * view passed on load success and on exposure.
     */
    private val splashAdView: SplashAdView = ImageSplashAdView(
        activity.applicationContext, detectorListener, config, advertisementInfo
    )

    private var isAdExpose = false //广告是否曝光，防止重复曝光
    private var isAdRenderFail = false //广告是否渲染失败，用于限制广告渲染失败的重复回调
    private var isAdStop = false //广告是否停止，用于终止所有广告回调（如自动跳过、手动跳过、终点判断）
    private var isStartShow = false //是否已启动showAd
    private var isLoadSuccess = false //记录是否加载成功，onAdSdkLoaded只回调一次
    private var ksSplashScreenAd: KsSplashScreenAd? = null //快手开屏实例
    private var countDownDisposable: Disposable? = null

    /**
     * Also works as a once-only guard for loss reports; onBiddingAdWin resets it to 0.
     */
    private var biddingLossReason = 0 //当前非0表示已上报竞价失败，反之表示未上报
    /**
     * Nonzero after a win report, which blocks further win reports.
     */
    private var biddingLossPrice = 0.0
    private var biddingWinPrice = 0.0
    /**
     * Set by onRtbLevelTimeout and read inside the deferred load, so a request that has not been
     * sent yet is dropped.
     */
    private var rtbLevelTimeout = false

    /**
     * Delivers at most one failure, only between the start of loadAd and the first result; calls
     * before loadAd or after success are only logged.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, adLoadFail, code: $errorCode, msg: $errorMsg")
        if (!valid || !loadIn || loadOut) {
            return
        }
        loadOut = true
        loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
    }

    /**
     * 加入Ad布局
     */
    private fun addAdView() {
        val rootView = splashAdView.rootView
        // Clearing first makes the template root the container's only child, so repeated calls do
        // not stack views.
        adContainer?.removeAllViews()
        adContainer?.addView(rootView)
    }

    /**
     * 广告渲染报错
     */
    private fun onShowError(msg: String?) {
        adLog("$TAG onShowError, isAdRenderFail:$isAdRenderFail")
        // Only the first render error reports a bidding loss (reason 5) and a render failure with
        // code 7, but every call still closes the splash.
        if (!isAdRenderFail) {
            onBiddingAdLoss(5)
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 7, "ks onShowError msg:$msg")
        }
        loaderListener?.onSplashAdClose()
    }

    override fun clear() {
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        // A load still pending is failed with code 2 before loadOut is forced true, so no later
        // SDK callback can deliver a result; isAdStop then mutes click, skip and countdown
        // reports.
        if (loadIn && !loadOut) adLoadFail(2, "ad biz error clear ")
        loadOut = true
        isAdStop = true
        // Stops a pending countdown or render-watchdog timer from firing after teardown.
        countDownDisposable?.dispose()
        ksSplashScreenAd = null
        splashAdView.release()
        release()
    }

    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer?.removeAllViews()
    }

    override fun isAdReady(): Boolean {
        return try {
            // Any exception while reading isAdEnable counts as not ready.
            ksSplashScreenAd?.isAdEnable == true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    override fun loadAd() {
        adLog("$TAG, load ad, loadIn: $loadIn, loadOut: $loadOut, valid: $valid, adInfo: ${advertisementInfo.adInfo()}")
        // loadIn makes loadAd one-shot; a second call is ignored even after a failure.
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        loaderListener?.onRtbAdLoadStart(advertisementInfo)
        // Both ids are required; without them the load fails with code 5 and no SDK work starts.
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }
        // Deferred so SDK init and the request run on subscription, and any exception thrown
        // inside becomes an error reported with code 7.
        val observable = Observable.defer<Boolean> {
            SdkClientManager.initKSSDK(advertisementInfo.appId)
            // A non-numeric adId makes toLong throw, which arrives at the error handler below.
            val adKsPosId: Long = advertisementInfo.adId?.toLong() ?: 0L
            val builder = KsScene.Builder(adKsPosId)
            // The bid response is attached only for bidding slots with non-empty biddingInfo.
            if (advertisementInfo.biddingFlag && !advertisementInfo.biddingInfo.isNullOrEmpty()) builder.setBidResponseV2(
                advertisementInfo.biddingInfo
            )
            val scene = builder.build()
            val loadManager = KsAdSDK.getLoadManager()
            // A missing load manager is turned into an error and so into load failure code 7.
            if (loadManager == null) {
                Observable.error(NullPointerException())
            } else {
                // Checked right before the request, so a global timeout that arrived during SDK
                // init still stops it.
                if (rtbLevelTimeout) {
                    adLog("$TAG, 触发全局超时，不再执行后续广告请求")
                    Observable.just(false)
                } else {
                    loadManager.loadSplashScreenAd(scene, this)
                    adLog("$TAG, loadSplashScreenAd")
                    Observable.just(true)
                }
            }
        }.timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS)
        // The timeout covers only the emission of this single boolean, that is init plus issuing
        // the request, not the SDK's later answer; success needs no handling because the answer
        // arrives in onSplashScreenAdLoad.
        subscribeAsync(observable, {
        }, {
            adLoadFail(7, "ks loadAd error msg:${it.message}")
        })
    }

    override fun onAdClicked() {
        adLog("$TAG, onAdClicked")
        if (isAdStop) return
        // isAdStop makes a click count once and stops later skip and countdown reports.
        isAdStop = true
        loaderListener?.onRtbAdClick(advertisementInfo)
        // 下载类广告点击后关闭开屏
        if (ksSplashScreenAd?.interactionType == 1) {
            adLog("$TAG, 关闭广告下载应用")
            loaderListener?.onSplashAdClose()
        }
    }

    override fun onAdShowError(code: Int, msg: String?) {
        adLog("$TAG, onAdShowError, code: $code, msg: $msg")
        // A bidding loss with reason 4 is always attempted; before any result this is a load
        // failure coded 200000 plus the SDK code (SDK code 3 gives 200003), afterwards a single
        // render failure.
        onBiddingAdLoss(4)
        if (!loadOut) adLoadFail(200000 + code, "ks onAdShowError code:$code msg:$msg")
        else if (valid && !isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(
                advertisementInfo,
                200000 + code,
                "ks onAdShowError code:$code msg:$msg"
            )
        }
    }

    override fun onAdShowStart() {
        adLog("$TAG, onAdShowStart isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
        //是否已曝光，否则不再执行此过程，不触发重复曝光
        if (isAdExpose || isAdRenderFail || !valid) return
        isAdExpose = true
        loaderListener?.onRtbLoadDetectExposed(splashAdView.adSdkContainer, advertisementInfo)
        // openScreenDuring is in seconds: 5 gives a 5000 ms tick and timer.
        val duration = advertisementInfo.openScreenDuring * 1000
        adLog("$TAG, onAdTick: $duration")
        splashAdView.onAdTick(duration)
        splashAdView.adSkipView.setOnClickListener {
            // Once the ad has stopped, another skip tap closes the splash instead of reporting a
            // second skip.
            if (isAdStop) {
                loaderListener?.onSplashAdClose()
                return@setOnClickListener
            }
            isAdStop = true
            loaderListener?.onRtbAdSkip(advertisementInfo)
        }
        // The countdown and the render watchdog from onRtbAdShow share countDownDisposable, so
        // disposing here cancels the watchdog once exposure happens.
        countDownDisposable?.dispose()
        val observable = Observable.timer(duration.toLong(), TimeUnit.MILLISECONDS)
        countDownDisposable = subscribeAsync(observable, {
            if (isAdStop) return@subscribeAsync
            isAdStop = true
            loaderListener?.onRtbAdCountDownFinish(advertisementInfo)
        })
    }

    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        //reportBiddingFailed, 在竞价广告未展示的前提下，竞价失败只允许上报一次
        if (isStartShow || !loadIn || biddingLossReason != 0) return
        adLog("$TAG, reportBiddingFailed reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        //reportBiddingSuccess, 竞价成功只上报一次
        if (biddingLossPrice != 0.0) return
        adLog("$TAG, onBiddingAdWin")
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        reportBiddingSuccess(advertisementInfo)
    }

    override fun onError(code: Int, msg: String?) {
        adLog("$TAG, onError, code: $code, msg: $msg")
        // Same routing as onAdShowError: a load failure before any result, otherwise one render
        // failure.
        onBiddingAdLoss(4)
        if (!loadOut) {
            adLoadFail(200000 + code, "ks onError code:$code msg:$msg")
        } else if (!isAdRenderFail && valid) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(
                advertisementInfo,
                200000 + code,
                "ks onError code:$code msg:$msg"
            )
        }
    }

    override fun onRtbAdShow(showActivity: Activity?) {
        adLog("$TAG, onRtbAdShow, isLoadSuccess:$isLoadSuccess, isStartShow: $isStartShow")
        // isStartShow is set only after the readiness check passes, so a not-ready ad goes to
        // onShowError without marking the show as started.
        if (isStartShow) return
        if (!isAdReady()) {
            onShowError("KsSplashScreenAd is not valid")
            return
        }
        isStartShow = true
        addAdView()
        try {
            // The SDK view replaces anything in adSdkContainer and is sized match_parent (-1); any
            // throw here becomes a render error.
            val kgView = ksSplashScreenAd?.getView(activity.applicationContext, this)
            splashAdView.adSdkContainer.apply {
                removeAllViews()
                kgView?.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            }.addView(kgView)
        } catch (e: Throwable) {
            onShowError(e.message)
            return
        }
        splashAdView.onAdLoaded(
            false,
            false,
            false,
            0, 0, 0, 0,
            advertisementInfo.clickAreaLimitFlag
        )
        //渲染超时，6s
        val observable = Observable.timer(6, TimeUnit.SECONDS)
        // If onAdShowStart has not fired when this timer ends, a bidding loss (reason 5) and
        // render failure code 19 are reported once.
        countDownDisposable = subscribeAsync(observable, {
            adLog("$TAG, show timeout isAdExpose:$isAdExpose")
            if (!isAdExpose && valid && !isAdRenderFail) {
                onBiddingAdLoss(5)
                isAdRenderFail = true
                loaderListener?.onAdRenderFail(advertisementInfo, 19, "ad show timeout")
            }
        })
    }

    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        // Besides dropping a request not yet sent, reports bidding loss reason 2 if still allowed.
        rtbLevelTimeout = true
        onBiddingAdLoss(2)
    }

    override fun onSkippedAd() {
        adLog("$TAG, onSkippedAd")
        // As with the skip button, a skip after the ad has stopped only closes the splash.
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        loaderListener?.onRtbAdSkip(advertisementInfo)
    }

    override fun onSplashScreenAdLoad(splashScreenAd: KsSplashScreenAd?) {
        adLog("$TAG, onSplashScreenAdLoad")
        // onAdSdkLoaded fires on the first SDK load even if loadOut is already true, for example
        // after clear, but the ad is kept and success reported only if no result was delivered
        // yet.
        if (!isLoadSuccess) {
            isLoadSuccess = true
            loaderListener?.onAdSdkLoaded(advertisementInfo)
        }
        if (loadOut) return
        loadOut = true
        ksSplashScreenAd = splashScreenAd
        loaderListener?.onRtbAdLoadSuccess(splashAdView.adSdkContainer, advertisementInfo)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        // The reason stored by onBiddingAdLoss is written onto the shared AdvertisementInfo before
        // forwarding.
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    override fun showRtbAd(activity: Activity?, container: ViewGroup) {
        // The container is replaced before showing, so addAdView fills the one passed here.
        adContainer = container
        onRtbAdShow(activity)
    }

    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        // Cancels whichever timer is current, the countdown or the render watchdog.
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    /***========================其他回调不做处理========================***/

    override fun onAdShowEnd() {
        adLog("$TAG, onAdShowEnd")
    }

    override fun onDownloadTipsDialogCancel() {
        adLog("$TAG, onDownloadTipsDialogCancel")
    }

    override fun onDownloadTipsDialogDismiss() {
        adLog("$TAG, onDownloadTipsDialogDismiss")
    }

    override fun onDownloadTipsDialogShow() {
        adLog("$TAG, onDownloadTipsDialogShow")
    }

    override fun onRequestResult(adNumber: Int) {
        adLog("$TAG, onRequestResult:$adNumber")
    }

}
