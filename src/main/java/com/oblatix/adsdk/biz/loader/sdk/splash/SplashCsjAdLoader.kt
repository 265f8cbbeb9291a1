/*
 * Loads a splash ad through the CSJ open ad SDK, places it into a host container and reports each
 * stage to an AdLoaderListener. loadAd checks the ids and initializes the SDK through
 * SdkClientManager. initSuccess then builds an AdSlot and requests a splash ad. This class is its
 * own load, splash and download listener, so SDK callbacks drive the loaded, rendered, shown,
 * clicked and closed stages. Boolean flags shared across these callbacks make sure each outcome is
 * reported at most once, and totalTimeout stops the request or view attachment. clear ends the
 * flow and releases the template view and base tasks.
 */
package com.oblatix.adsdk.biz.loader.sdk.splash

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
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.Utils
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import org.json.JSONObject

class SplashCsjAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val adContainer: ViewGroup,
    private val config: SplashAdLoadConfig,
    private val loaderListener: AdLoaderListener?,
    private val detectorListener: AdDetectorListener?
) : BaseTaskManager(), OblatixAdLoader, TTAdNative.CSJSplashAdListener, CSJSplashAd.SplashAdListener,
    TTAppDownloadListener {
    /**
     * Template view whose SDK container receives the CSJ splash view. Its root view is put into
     * adContainer on load success, and clear releases it.
     */
    private val splashAdView: SplashAdView = ImageSplashAdView(
        activity.applicationContext,
        detectorListener,
        config,
        advertisementInfo
    )

    /**
     * loadIn is set when loadAd starts. loadOut is set once a load result, success or failure, has
     * been reported, so later results are dropped.
     */
    private var loadIn = false
    private var loadOut = false
    /**
     * Set by the first click, close or countdown end, so only one of those terminal events is
     * forwarded.
     */
    private var isAdStop = false
    private var isAdExpose = false
    private var isAdRenderFail = false
    /**
     * Set only by onTotalTimeout. It is checked before the SDK request and before the view is
     * attached.
     */
    private var totalTimeout = false
    /**
     * Holds the active 6 second timer: first the show timer started on render success, then the
     * countdown started by onSplashAdShow.
     */
    private var countDownDisposable: Disposable? = null
    private var hasShowDownload = false
    /**
     * Guards against running the request twice if the init callback repeats.
     */
    private var isInitSuccess = false
    /**
     * Makes sure onAdSdkLoaded is sent only once, even if the SDK reports load success again.
     */
    private var isLoadSuccess = false

    /**
     * Runs once per loader and only while valid is true. A missing appId or adId fails with code 5
     * before the SDK is touched. An init failure maps to 200000 plus the SDK code, so code 4000
     * becomes 204000. An exception while building the request fails with code 7.
     */
    override fun loadAd() {
        adLog("$TAG, loadAd $loadIn, valid: $valid")
        if (!loadIn && valid) {
            loadIn = true
            loaderListener?.onAdLoadStart()
            if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
                adLoadFail(5, "adId is empty")
                return
            }

            adLog("$TAG, csj init start")
            SdkClientManager.initCsjSdk(activity, advertisementInfo.appId, object : TTAdSdk.Callback {
                override fun success() {
                    adLog("$TAG, csj init success")
                    runCatching {
                        initSuccess()
                    }.onFailure {
                        adLoadFail(7, "csj loadAd error msg:${it.message}")
                    }
                }

                override fun fail(code: Int, msg: String?) {
                    adLog("$TAG, csj init fail code:$code msg:$msg")
                    adLoadFail(200000 + code, "csj init fail code:$code msg:$msg")
                }
            })
        }

    }

    /**
     * If a load started with no result and no global timeout, this reports code 2 first.
     * adLoadFail has to run before loadOut is set here, because its guard would otherwise drop it.
     * After that, further terminal callbacks are blocked, the timer is cancelled, and the view and
     * base tasks are released.
     */
    override fun clear() {
        if (!valid) {
            return
        }

        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut, totalTimeout: $totalTimeout")
        if (!totalTimeout && loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        loadOut = true
        isAdStop = true
        countDownDisposable?.dispose()
        splashAdView.release()
        release()
    }

    /**
     * Only empties the container. The template view and timers stay until clear.
     */
    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer.removeAllViews()
    }

    /**
     * Reports a failure only between load start and the first result. It sets loadOut, so at most
     * one success or failure ever reaches the listener.
     */
    private fun adLoadFail(code: Int, msg: String) {
        adLog("$TAG, adLoadFail $code $msg")
        if (valid && loadIn && !loadOut) {
            loadOut = true
            loaderListener?.onAdLoadFail(code, msg)
        }
    }

    /**
     * The slot is built inside Observable.defer, so the container size is read when the stream is
     * subscribed. If the SDK manager or ad native is null, the load fails with code 7.
     */
    private fun initSuccess() {
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true

        SdkClientManager.getTTAdManager( advertisementInfo.appId)
            ?.createAdNative(activity.applicationContext)?.let {
                val ttAdNative : TTAdNative = it
                subscribeAsync(Observable.defer {
                    // The image size uses these pixel values directly, while the express size
                    // converts the same values to dp.
                    val width = AdUtils.getSplashWidth(adContainer)
                    val height = AdUtils.getSplashHeight(adContainer)
                    adLog("$TAG, loadSplashAd containerWidth:$width containerHeight:$height")
                    val adSlotBuilder = AdSlot.Builder()
                        .setCodeId(advertisementInfo.adId)
                        .setSupportDeepLink(true)
                        .setImageAcceptedSize(width, height)
                        .setExpressViewAcceptedSize(Utils.px2dip(activity, width), Utils.px2dip(activity, height))
                        .setAdLoadType(TTAdLoadType.PRELOAD)
                    // For bidding ads, the adm field of the bidding JSON is attached. Unparsable
                    // JSON is only logged, and the request goes on without a bid.
                    if (advertisementInfo.biddingFlag) {
                        val bid = advertisementInfo.biddingInfo
                        if (!bid.isNullOrEmpty()) {
                            runCatching {
                                val admStr = JSONObject(bid).optString("adm")
                                adLog("$TAG, adm:$admStr")
                                adSlotBuilder.withBid(admStr)
                            }.onFailure {
                                adLog("$TAG, biddingInfo ${it.message}")
                            }
                        }
                    }
                    val adSlot = adSlotBuilder.build()

                    // 在调用loadSplashAd接口前, 判断totalTimeout是否为true, 如果为true则不再执行后续的广告请求
                    if (totalTimeout) {
                        adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
                        return@defer Observable.just(false)
                    }

                    // The SDK timeout is the configured seconds times 1000, so 3 becomes 3000 ms.
                    // The Rx timeout takes the same value in seconds. Any stream error fails with
                    // code 7.
                    ttAdNative.loadSplashAd(adSlot, this,
                        AdUtils.getAdLoadTimeOut().toInt() * 1000
                    )
                    adLog("$TAG, loadSplashAd")
                    Observable.just(true)
                }.timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS),
                    onError = {
                        adLoadFail(7, "csj loadAd error msg:${it.message}")
                    })
            } ?: kotlin.run {
            adLoadFail(7, "csj ttAdNative is null")
            return
        }
    }

    override fun onInstalled(fileName: String?, appName: String?) {
        adLog("$TAG, 安装完成...")
    }

    override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        if (!hasShowDownload) {
            adLog("$TAG, 下载中...")
            hasShowDownload = true
        }
    }

    /**
     * The first terminal event wins. A click sets isAdStop, so the later close callback only
     * forwards onSplashAdClose.
     */
    override fun onSplashAdClick(ad: CSJSplashAd?) {
        adLog("$TAG, onSplashAdClick")
        if (isAdStop) {
            return
        }
        isAdStop = true
        loaderListener?.onAdSdkClick()
    }

    /**
     * If a click or the countdown already stopped the ad, only onSplashAdClose is forwarded, and
     * skip or countdown finish is not reported.
     */
    override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) {
        adLog("$TAG, onSplashAdClose $closeType")
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        if (closeType == 1) {
            // 用户点击跳过
            loaderListener?.onAdSkip()
        } else {
            // 倒计时结束
            loaderListener?.onAdCountDownFinish()
        }
    }

    /**
     * Exposure is reported once, and never after a render failure. It replaces the show timer with
     * a 6 second countdown that reports countdown finish unless a click or close came first.
     */
    override fun onSplashAdShow(ad: CSJSplashAd?) {
        adLog("$TAG, onSplashAdShow isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
        if (isAdExpose || isAdRenderFail || !valid) {
            return
        }
        isAdExpose = true
        loaderListener?.onAdSdkExpose()
        val countDown = Observable.timer(6L, TimeUnit.SECONDS)
        countDownDisposable?.dispose()

        countDownDisposable = subscribeAsync(countDown,
            onNext = {
                adLog("$TAG, countDown timeout")

                if (isAdStop || !valid) {
                    return@subscribeAsync
                }
                isAdStop = true
                loaderListener?.onAdCountDownFinish()
            })
    }

    /**
     * Before a load result is reported, this counts as a load failure. After loadOut is set, it is
     * reported once as a render failure. The code is 200000 plus the SDK error code, or 7 when
     * error is null.
     */
    override fun onSplashLoadFail(error: CSJAdError?) {
        adLog("$TAG, onSplashLoadFail code:${error?.code} msg:${error?.msg}")
        val code =
            if (error != null) 200000 + error.code else 7

        if (!loadOut) {
            adLoadFail(code, "csj onSplashLoadFail code:${error?.code} msg:${error?.msg}")
            return
        }
        if (!valid || isAdRenderFail) {
            return
        }
        isAdRenderFail = true
        loaderListener?.onAdRenderFail(
           advertisementInfo,code, "csj onSplashLoadFail code:${error?.code} msg:${error?.msg}"
        )
    }

    /**
     * onAdSdkLoaded fires on the first success even if the load already ended. The view is
     * attached and onAdLoadSuccess sent only when no result was reported and no global timeout
     * fired.
     */
    override fun onSplashLoadSuccess(ad: CSJSplashAd?) {
        adLog("$TAG, onSplashLoadSuccess")
        if (!isLoadSuccess) {
            isLoadSuccess = true
            loaderListener?.onAdSdkLoaded(advertisementInfo)
        }

        if (loadOut) {
            return
        }
        // 在开始渲染广告前判断totalTimeout, 如果为true表示触发了全局超时, 不再添加广告视图
        if (totalTimeout) {
            adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
            return
        }
        loadOut = true
        addAdView()
        runCatching {
            // request_id from the media extras overwrites advertisementInfo.requestId only when it
            // is a String. Lookup errors are printed and ignored.
            val requestId = ad?.mediaExtraInfo?.get("request_id")
            if (requestId is String) {
                advertisementInfo.requestId = requestId
            }
        }.onFailure {
            it.printStackTrace()
        }
        loaderListener?.onAdLoadSuccess(splashAdView.adSdkContainer)
    }

    /**
     * Reports a render failure at most once. The isAdRenderFail flag is shared with
     * onSplashLoadFail, onShowError and the show timer.
     */
    override fun onSplashRenderFail(ad: CSJSplashAd?, error: CSJAdError?) {
        adLog("$TAG, onSplashRenderFail code:${error?.code} msg:${error?.msg}")
        if (isAdRenderFail) {
            return
        }
        isAdRenderFail = true
        val code = if (error != null) 200000 + error.code else 7

        loaderListener?.onAdRenderFail(advertisementInfo, code, "csj onSplashRenderFail code:${error?.code} msg:${error?.msg}")
    }

    /**
     * Shows the SDK view inside the template container and registers this class as the splash
     * listener. It also registers as the download listener when interactionType is 4. Any throw
     * goes to onShowError, and no show timer starts.
     */
    override fun onSplashRenderSuccess(ad: CSJSplashAd?) {
        adLog("$TAG, onSplashRenderSuccess")
        try {
            ad?.showSplashView(splashAdView.adSdkContainer)
            ad?.setSplashAdListener(this)
            if (ad?.interactionType == 4) {
                ad.setDownloadListener(this)
            }
        } catch (t: Throwable) {
            onShowError(t.message)
            return
        }

        splashAdView.onAdLoaded(false, false, false,
            0, 0, 0, 0, advertisementInfo.clickAreaLimitFlag)
        // If onSplashAdShow does not arrive within 6 seconds, this reports render failure code 19.
        // It stays silent if exposure or another render failure already happened.
        val observable = Observable.timer(6L, TimeUnit.SECONDS)
        countDownDisposable = subscribeAsync(observable,
            {
                adLog("$TAG, show timeout isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
                if (isAdExpose || isAdRenderFail || !valid) {
                    return@subscribeAsync
                }
                isAdRenderFail = true
                loaderListener?.onAdRenderFail(
                    advertisementInfo,
                    19,
                    "ad show timeout"
                )
            })
    }

    /**
     * Always forwards onSplashAdClose, even when a render failure was already reported.
     */
    private fun onShowError(errorMsg: String?) {
        adLog("$TAG onShowError, isAdRenderFail:$isAdRenderFail")
        if (!isAdRenderFail) {
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(
                advertisementInfo,
                7,
                "csj onShowError msg:$errorMsg"
            )
        }
        loaderListener?.onSplashAdClose()
    }

    /**
     * Only records the flag. The pending slot request and onSplashLoadSuccess check it later.
     */
    override fun onTotalTimeout() {
        adLog("$TAG, onTotalTimeout, 全局超时")
        totalTimeout = true
    }

    /**
     * Cancels the active 6 second timer and stops the template tick. SDK close and click callbacks
     * can still arrive afterward.
     */
    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    /**
     * Clears the container first, so the template root view is its only child.
     */
    private fun addAdView() {
        val adView = splashAdView.rootView
        adContainer.removeAllViews()
        adContainer.addView(adView)
    }

    override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        adLog("$TAG, 下载失败...")
    }

    override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
        adLog("$TAG, 下载完成...")
    }

    override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
        adLog("$TAG, 下载暂停...")
    }

    override fun onIdle() {
        adLog("$TAG, onIdle")
    }

    companion object {
        private const val TAG = "SplashCsjAdLoader"
    }
}
