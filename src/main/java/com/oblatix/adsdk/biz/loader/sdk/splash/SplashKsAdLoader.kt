/*
 * Loads a splash ad from the KsAdSDK library into a supplied container and reports each stage to
 * an AdLoaderListener. loadAd builds a KsScene inside a deferred observable bounded by
 * AdUtils.getAdLoadTimeOut() seconds and passes this object as the load listener. The SDK then
 * calls back onSplashScreenAdLoad or onError, and, once the ad is shown, the interaction callbacks
 * on this same object. Flags shared by all callbacks make each outcome fire at most once: loadOut
 * closes the load phase, isAdRenderFail guards render failure, isAdExpose guards exposure, and
 * isAdStop lets only the first of click, skip or countdown end through. onTotalTimeout stops
 * further requests and display, and clear reports an unfinished load as failed before releasing
 * views and timers.
 */
package com.oblatix.adsdk.biz.loader.sdk.splash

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
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.util.AdUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsLoadManager
import com.kwad.sdk.api.KsScene
import com.kwad.sdk.api.KsSplashScreenAd
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit

class SplashKsAdLoader(private val activity: Context,
                       private val advertisementInfo: AdvertisementInfo,
                       private val adContainer: ViewGroup,
                       private val config: SplashAdLoadConfig,
                       private val loaderListener: AdLoaderListener?,
                       private val detectorListener: AdDetectorListener?) : BaseTaskManager(), OblatixAdLoader, KsLoadManager.SplashScreenAdListener, KsSplashScreenAd.SplashScreenAdInteractionListener {

    /**
     * Template view that holds the SDK view in adSdkContainer and supplies the skip button and
     * countdown tick; it is released in clear.
     */
    private val splashAdView: SplashAdView = ImageSplashAdView(activity.applicationContext, detectorListener, config, advertisementInfo)

    // 监控是否已经开始广告请求
    private var loadIn = false
    // 广告请求是否已结束
    private var loadOut = false
    // 是否已经展示
    private var isAdExpose = false
    // 广告流程是否已停止（点击、跳过、倒计时结束或清理）
    private var isAdStop = false
    // 广告加载是否成功
    private var isLoadSuccess = false
    /**
     * Set once a render failure has been reported, so onAdRenderFail fires at most once and a
     * later exposure is ignored.
     */
    private var isAdRenderFail = false
    /**
     * Set by onTotalTimeout and checked both before the request is sent and when the ad arrives.
     */
    private var totalTimeout = false

    /**
     * Holds first the 6-second exposure watchdog, then the display countdown; it is disposed in
     * onAdShowStart, stopCountDown and clear.
     */
    private var countDownDisposable: Disposable? = null

    /**
     * Assigned only in onSplashScreenAdLoad while the load phase is still open.
     */
    private var ksSplashScreenAd: KsSplashScreenAd? = null

    override fun loadAd() {
        // loadIn is set before any check that can fail, so a second call returns even after an
        // empty-id failure.
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        loaderListener?.onAdLoadStart()
        if (TextUtils.isEmpty(advertisementInfo.appId)
                || TextUtils.isEmpty(advertisementInfo.adId)) {
            // adLoadFail reports only because loadIn was already set above.
            adLoadFail(5, "adId is empty")
            return
        }
        // Deferred so SDK init and scene building run on subscription, and any exception they
        // throw, such as toLong on a non-numeric adId, reaches the onError lambda below as code 7.
        val adObservable: Observable<Boolean> = Observable.defer {
            SdkClientManager.initKSSDK(advertisementInfo.appId)
            val sceneId = if (advertisementInfo.adId != null) advertisementInfo.adId!!.toLong() else 0L
            val builder = KsScene.Builder(sceneId)
            // A bid response is attached only when biddingFlag is set and biddingInfo is
            // non-empty.
            if (advertisementInfo.biddingFlag) {
                if (advertisementInfo.biddingInfo != null && advertisementInfo.biddingInfo!!.isNotEmpty()) {
                    adLog("SplashKsAdLoader, setBidResponseV2:${advertisementInfo.biddingInfo}")
                    builder.setBidResponseV2(advertisementInfo.biddingInfo)
                }
            }
            val scene = builder.build()
            val loadManager = KsAdSDK.getLoadManager()
            if (loadManager == null) {
                return@defer Observable.error(NullPointerException())
            } else {
                // 全局超时后不再发起请求
                if (totalTimeout) {
                    adLog("SplashKsAdLoader, 触发全局5s超时，不再执行后续广告请求")
                    return@defer Observable.just(false)
                }
                // Passing this makes onSplashScreenAdLoad and onError the result handlers; the
                // timeout covers only this synchronous emission, not the later SDK callback.
                loadManager.loadSplashScreenAd(scene, this)
                adLog("SplashKsAdLoader, loadSplashScreenAd")
                return@defer Observable.just(true)
            }
        }.timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS)
        subscribeAsync(adObservable, onError = {
            adLoadFail(7, "ks loadAd error msg:${it.message}")
        })
    }

    override fun isAdReady(): Boolean {
        try {
            // An exception from isAdEnable is printed and treated as not ready.
            return ksSplashScreenAd != null && ksSplashScreenAd!!.isAdEnable
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    override fun closeAd() {
        adLog("SplashKsAdLoader, closeAd")
        // Only the container's children are removed; timers and flags stay as they are, unlike
        // clear.
        adContainer.removeAllViews()
    }

    override fun clear() {
        if (!valid) {
            return
        }
        adLog("SplashKsAdLoader, clear, loadIn: $loadIn, loadOut: $loadOut, totalTimeout: $totalTimeout")
        if (!totalTimeout) {
            //未收到总体5s超时，标识为本地代码临时移除，需要上报失败
            if (loadIn && !loadOut) {
                adLoadFail(2, "ad biz error clear ")
            }
        }
        // With the load phase closed and the flow stopped, a late ad load returns before display
        // and click or countdown callbacks report nothing.
        loadOut = true
        isAdStop = true
        countDownDisposable?.dispose()
        splashAdView.release()
        // release() runs last, after local timers and the template view are torn down.
        release()
    }

    override fun onSplashScreenAdLoad(splashScreenAd: KsSplashScreenAd?) {
        adLog("SplashKsAdLoader, onSplashScreenAdLoad")
        // onAdSdkLoaded is reported once, before the loadOut and timeout checks, so it fires even
        // when the ad is then discarded.
        if (!isLoadSuccess) {
            isLoadSuccess = true
            loaderListener?.onAdSdkLoaded(advertisementInfo)
        }
        if (loadOut) {
            return
        }
        // 全局超时后不再继续展示
        if (totalTimeout) {
            adLog("SplashKsAdLoader, 触发全局5s超时，不再执行后续广告请求")
            return
        }
        // From here on, SDK errors go to onAdRenderFail instead of onAdLoadFail.
        loadOut = true
        ksSplashScreenAd = splashScreenAd
        // Success is reported before readiness is checked, so an unready ad yields success
        // followed by a render failure and a close.
        loaderListener?.onAdLoadSuccess(splashAdView.adSdkContainer)
        if (!isAdReady()) {
            onShowError("KsSplashScreenAd is not valid")
            return
        }
        // The template root goes into adContainer first; the SDK view then fills adSdkContainer
        // inside it.
        addAdView()
        try {
            var splashScreenView: View? = null
            if (splashScreenAd != null) {
                splashScreenView = splashScreenAd.getView(activity.applicationContext, this)
            }
            val adSdkContainer = splashAdView.adSdkContainer
            adSdkContainer.removeAllViews()
            splashScreenView?.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
            )
            adSdkContainer.addView(splashScreenView)
        } catch (e: Throwable) {
            onShowError(e.message)
            return
        }
        splashAdView.onAdLoaded(false, false, false, 0, 0, 0, 0, advertisementInfo.clickAreaLimitFlag)
        // If onAdShowStart has not exposed the ad within 6 seconds, a render failure with code 19
        // is reported once; onAdShowStart replaces this timer.
        countDownDisposable = subscribeAsync(Observable.timer(6, TimeUnit.SECONDS), {
            adLog("SplashKsAdLoader, show timeout isAdExpose:$isAdExpose")
            if (!isAdExpose && valid && !isAdRenderFail) {
                isAdRenderFail = true
                loaderListener?.onAdRenderFail(advertisementInfo, 19, "ad show timeout")
            }
        })
    }

    override fun onError(code: Int, msg: String?) {
        adLog("SplashKsAdLoader, onError code:$code msg:$msg")
        // Before the ad arrives the error ends the load with code 200000 + code, e.g. SDK code 1
        // gives 200001; afterwards it becomes a single render failure with that code.
        if (!loadOut) {
            adLoadFail(200000 + code, "ks onError code:$code msg:$msg")
        } else if (valid && !isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 200000 + code, "ks onError code:$code msg:$msg")
        }
    }

    override fun onAdClicked() {
        adLog("SplashKsAdLoader, onAdClicked")
        // Only the first of click, skip and countdown end is reported; a click after any of them
        // is ignored.
        if (isAdStop) {
            return
        } else {
            isAdStop = true
            loaderListener?.onAdSdkClick()
            // When interactionType is 1 the click also closes the splash.
            if (ksSplashScreenAd?.interactionType == 1) {
                adLog("SplashKsAdLoader, 关闭广告下载应用")
                loaderListener?.onSplashAdClose()
            }
        }
    }

    override fun onAdShowStart() {
        adLog("SplashKsAdLoader, onAdShowStart isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
        // Exposure is skipped once a render failure was reported, e.g. after the 6-second watchdog
        // fired.
        if (!isAdExpose && !isAdRenderFail && valid) {
            isAdExpose = true
            loaderListener?.onAdSdkExpose()
            // openScreenDuring is taken as seconds, e.g. 5 gives a 5000 ms tick and countdown.
            val adTime = advertisementInfo.openScreenDuring * 1000
            adLog("SplashKsAdLoader, onAdTick: $adTime")
            splashAdView.onAdTick(adTime)
            // The template skip button follows the same rule as onSkippedAd: the first stop
            // reports a skip, a later tap only closes.
            splashAdView.adSkipView.setOnClickListener {
                adLog("SplashKsAdLoader, onAdSkip")
                if (isAdStop) {
                    loaderListener?.onSplashAdClose()
                    return@setOnClickListener
                } else {
                    isAdStop = true
                    loaderListener?.onAdSkip()
                }
            }
            // Cancels the 6-second watchdog before the countdown takes its place.
            countDownDisposable?.dispose()
            countDownDisposable = subscribeAsync(Observable.timer(adTime.toLong(), TimeUnit.MILLISECONDS), {
                if (isAdStop) {
                    return@subscribeAsync
                } else {
                    isAdStop = true
                    loaderListener?.onAdCountDownFinish()
                }
            })
        }
    }

    override fun onAdShowEnd() {
        adLog("SplashKsAdLoader, onAdShowEnd")
    }

    override fun onAdShowError(code: Int, msg: String?) {
        adLog("SplashKsAdLoader, onAdShowError code:$code msg:$msg")
        // Same split as onError: load failure before the ad arrives, a single render failure
        // after.
        if (!loadOut) {
            adLoadFail(200000 + code, "ks onAdShowError code:$code msg:$msg")
        } else if (valid && !isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 200000 + code, "ks onAdShowError code:$code msg:$msg")
        }
    }

    override fun onSkippedAd() {
        adLog("SplashKsAdLoader, onSkippedAd")
        // If the flow already stopped, a skip only closes the splash instead of reporting a second
        // stop.
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        } else {
            isAdStop = true
            loaderListener?.onAdSkip()
        }
    }

    override fun onDownloadTipsDialogShow() {
        adLog("SplashKsAdLoader, onDownloadTipsDialogShow")
    }

    override fun onDownloadTipsDialogDismiss() {
        adLog("SplashKsAdLoader, onDownloadTipsDialogDismiss")
    }

    override fun onDownloadTipsDialogCancel() {
        adLog("SplashKsAdLoader, onDownloadTipsDialogCancel")
    }

    override fun onRequestResult(adNumber: Int) {
        adLog("SplashKsAdLoader, onRequestResult:${adNumber}")
    }

    private fun adLoadFail(code: Int, message: String) {
        // Reports at most once, and only after loadAd has started and before the load phase has
        // closed.
        if (valid && loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onAdLoadFail(code, message)
        }
    }

    /**
     * 添加广告布局
     */
    private fun addAdView() {
        val adView: View = splashAdView.rootView
        adContainer.removeAllViews()
        adContainer.addView(adView)
    }

    /**
     * 统一控制渲染失败时回调
     */
    private fun onShowError(msg: String?) {
        adLog("SplashKsAdLoader onShowError, isAdRenderFail:$isAdRenderFail")
        // The render failure is reported once, but onSplashAdClose is called on every call.
        if (!isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 7, "ks onShowError msg:$msg")
        }
        loaderListener?.onSplashAdClose()
    }

    override fun onTotalTimeout() {
        adLog("SplashKsAdLoader, onTotalTimeout, 全局超时")
        // Only sets the flag: an ad already on screen keeps running, and clear then skips its
        // failure report.
        totalTimeout = true
    }

    override fun stopCountDown() {
        adLog("SplashKsAdLoader, stopCountDown")
        // Cancels whichever timer is current and the template tick without setting isAdStop.
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    companion object {
        private const val TAG = "SplashKsAdLoader"
    }
}
