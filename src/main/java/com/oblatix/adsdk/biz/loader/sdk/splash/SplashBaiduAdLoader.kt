/*
 * Loads a Baidu splash ad into a container and reports each stage to an AdLoaderListener. loadAd
 * initialises the Baidu SDK. The success callback then either loads a normal SplashAd sized to the
 * container, or loads a bidding ad when biddingInfo carries an "adid". When the SDK later calls
 * onADLoaded, the loader adds the template view, shows the ad and arms a 6-second show timer.
 * Flags make the load result fire at most once (loadIn/loadOut), make click, skip and countdown
 * end produce one stop event (isAdStop), and keep exposure and render failure from being reported
 * twice. Once totalTimeout is set, no further request is sent, and clear releases the timer, the
 * SDK reference and the view.
 */
package com.oblatix.adsdk.biz.loader.sdk.splash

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
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * 百度开屏广告加载器
 */
class SplashBaiduAdLoader(private val activity: Context,
                          private val advertisementInfo: AdvertisementInfo,
                          private val adContainer: ViewGroup,
                          private val config: SplashAdLoadConfig,
                          private val loaderListener: AdLoaderListener?,
                          private val detectorListener: AdDetectorListener) :
        BaseTaskManager(), OblatixAdLoader, RTBBiddingAdListener,
        SplashInteractionListener,
        SplashAd.SplashAdDownloadDialogListener, SplashAd.SplashCardAdListener {

    /**
     * sdk广告实例
     */
    private var splashAd: SplashAd? = null
    /**
     * Instance obtained from SdkBiddingManager in initSuccess; getBidType compares splashAd
     * against it to tell a bidding load from a normal one.
     */
    private var biddingSplashAd: SplashAd? = null

    /**
     * 渲染的广告view
     */
    private val splashAdView : SplashAdView = ImageSplashAdView(
                activity.applicationContext, detectorListener, config, advertisementInfo)

    /**
     * 进入sdk请求流程
     */
    private var loadIn = false

    /**
     * 与广告服务端交互的流程结束(成功/失败),或者已清理
     */
    private var loadOut = false

    /**
     * 广告sdk加载并下载素材完成
     */
    private var isLoadSuccess = false

    /**
     * Set only by onTotalTimeout. Once true, initSuccess stops before any load call, onADLoaded
     * ignores the result, and clear skips its failure callback.
     */
    private var totalTimeout = false
    /**
     * 广告sdk初始化成功后只启动一次请求流程
     */
    private var isInitSuccess = false

    /**
     * 广告已曝光
     */
    private var isAdExpose = false

    /**
     * 点击、跳过或倒计时结束
     */
    private var isAdStop = false

    /**
     * 广告渲染失败
     */
    private var isAdRenderFail = false

    /**
     * Reports failure only while a request is open (loadIn true, loadOut false) and the inherited
     * valid flag holds. It then sets loadOut, so a later failure or a late onADLoaded is not
     * reported again. A null msg is passed on as an empty string.
     */
    private fun adLoadFail(adErrorCode: Int, msg: String?) {
        adLog("$TAG, adLoadFail, code: $adErrorCode, msg: $msg")
        if (!valid) {
            return
        }
        if (!loadIn || loadOut) {
            return
        }
        loadOut = true
        loaderListener?.onAdLoadFail(adErrorCode, msg ?: "")
    }

    /**
     * 添加指定的广告view
     */
    private fun addAdView() {
        // Clearing first leaves the container holding only the template root view, into which the
        // SDK ad is shown.
        val rootView = splashAdView.rootView
        adContainer.removeAllViews()
        adContainer.addView(rootView)
    }

    /**
     * Only drops the reference: afterwards isAdReady returns false and later splashAd?. calls do
     * nothing.
     */
    private fun destorySplash() {//用完之后释放SplashAd
        try {
            splashAd = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * sdk初始化成功，启动请求广告流程
     */
    private fun initSuccess() {
        // A repeated init success callback starts no second request.
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true

        // The bidding instance is always created, but it is used only when biddingFlag is set and
        // biddingInfo is JSON with a non-empty "adid". A missing key gives "" from optString, and
        // malformed JSON is logged; both fall back to the normal load.
        biddingSplashAd = SdkBiddingManager.createBaiduSplashAd(activity.applicationContext, advertisementInfo.adId)
        var biddingAdId : String? = null
        if (advertisementInfo.biddingFlag && biddingSplashAd != null) {
            val bidInfo = advertisementInfo.biddingInfo
            if (!bidInfo.isNullOrEmpty()) {
                try {
                    biddingAdId = JSONObject(bidInfo).optString("adid")
                    adLog("$TAG, biddingInfo adid:$biddingAdId")
                } catch (e: Throwable) {
                    adLog("$TAG, biddingInfo ${e.message}")
                }
            }
        }
        //biddingAdId为空 请求普通广告
        //biddingAdId不为空表示有百度rtb ecpm，走百度rtb流程
        if (biddingAdId.isNullOrEmpty()) {
            // Container size in pixels is converted to dp for the request parameters.
            val containerWidth = AdUtils.getSplashWidth(adContainer)
            val containerHeight = AdUtils.getSplashHeight(adContainer)
            adLog("$TAG, loadSplashAd containerWidth:$containerWidth containerHeight:$containerHeight")
            splashAd = SplashAd(activity.applicationContext, advertisementInfo.adId, SdkBiddingManager.createRequestParameters(
                    Utils.px2dip(activity, containerWidth),
                    Utils.px2dip(activity, containerHeight), 2), this)
            // The normal instance is registered with SdkBiddingManager under the same adId.
            SdkBiddingManager.addBaiduSplashAd(advertisementInfo.adId, splashAd)
            splashAd?.setDownloadDialogListener(this)
            // Checked after the listeners are attached. If the global timeout arrived while the
            // SDK was initialising, the instance exists but no request is sent.
            if (totalTimeout) {//有个全局超时的情况，多监听一次防止调用了广告请求
                adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
                return
            }
            splashAd?.load()
            adLog("$TAG, load")
        } else {
            // The bidding path reuses the manager's instance and attaches this loader as listener;
            // getBidType then returns 3.
            splashAd = biddingSplashAd
            splashAd?.setListener(this)
            splashAd?.setDownloadDialogListener(this)
            if (totalTimeout) {//有个全局超时的情况，多监听一次防止调用了广告请求
                adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
                return
            }
            splashAd?.loadBiddingAd(biddingAdId)
            adLog("$TAG, loadBiddingAd")
        }
    }

    /**
     * Example: after loadBiddingAd, splashAd is biddingSplashAd, giving 3; after a normal load,
     * splashAd is a separate new instance, giving 1.
     */
    private fun getBidType() : Int {
        return if (splashAd != null && splashAd == biddingSplashAd) 3 else 1
    }

    /**
     * 广告展示异常
     */
    private fun onShowError(msg: String?) {
        // The first failure records bidding loss reason 5 and render failure code 7.
        // onSplashAdClose is called on every call, including repeats.
        adLog("$TAG onShowError isAdRenderFail:$isAdRenderFail")
        if (!isAdRenderFail) {
            onBiddingAdLoss(5)
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 7, "bd onShowError msg:$msg")
        }
        loaderListener?.onSplashAdClose()
    }

    override fun clear() {
        if (!valid) {
            return
        }
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut")
        //没触发全局超时；已经有进展，请求了广告，但是没成功；避免重复回调
        if (!totalTimeout && loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        loadOut = true
        isAdStop = true

        // The active timer is disposed before the view is released, so neither the show timeout
        // nor the countdown fires afterwards.
        countDownDisposable?.dispose()
        destorySplash()
        splashAdView.release()

        release()
    }

    /**
     * Only detaches views; the SDK reference and timers stay until clear.
     */
    override fun closeAd() {
        adLog("$TAG, closeAd")
        adContainer.removeAllViews()
    }

    override fun isAdReady(): Boolean {
        // Any Throwable from the SDK is treated as not ready, and a null splashAd also gives
        // false.
        return try {
            splashAd?.isReady == true
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    override fun loadAd() {
        // Runs at most once. loadIn is set before the id check so that adLoadFail, which requires
        // loadIn, reports the missing appId or adId as code 5.
        if (loadIn) {
            return
        } else if (!valid) {
            return
        }
        loadIn = true
        loaderListener?.onAdLoadStart()
        if (advertisementInfo.appId.isNullOrEmpty()
                || advertisementInfo.adId.isNullOrEmpty()) {
            adLoadFail(5, "adId is empty")
            return
        }
        adLog("$TAG, baidu init start")
        // Any exception thrown while starting the request becomes a code 7 load failure, as does
        // an init failure.
        SdkClientManager.initBaiduSdk(advertisementInfo.appId, object : BDAdConfig.BDAdInitListener {
            override fun success() {
                adLog("$TAG, baidu init success")
                try {
                    initSuccess()
                } catch (e: Throwable) {
                    adLoadFail(7, "bd loadAd error msg:${e.message}")
                }
            }
            override fun fail() {
                adLog("$TAG, baidu init fail")
                adLoadFail(7, "bd init fail")
            }
        })
    }

    override fun onADLoaded() {//广告sdk已装载成功
        adLog("$TAG, onADLoaded")
        // onAdSdkLoaded fires once, even when the request has already ended or timed out.
        // onAdLoadSuccess fires only while the request is still open.
        if (!isLoadSuccess) {//只触发一次
            isLoadSuccess = true
            loaderListener?.onAdSdkLoaded(advertisementInfo)
        }

        if (loadOut) {//请求流程已结束
            return
        }
        if (totalTimeout) {
            adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
            return
        }

        // Set before showing, so a later onAdFailed takes the render-failure branch instead of the
        // load-failure one.
        loadOut = true
        //获取request_id赋值给广告信息
        try {
            // request_id is copied only when the SDK returns it as a String; errors are ignored.
            val requestId = splashAd?.getAdDataForKey("request_id")

            if (requestId is String) {
                advertisementInfo.requestId = requestId
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        loaderListener?.onAdLoadSuccess(splashAdView.adSdkContainer)
        adLog("$TAG onADLoaded isReady:${isAdReady()}")

        addAdView()

        try {
            // The card view is used only when the ad has one and the context is an Activity.
            // Otherwise the ad is shown in the template's SDK container. If showing throws,
            // onShowError is called and no show timer starts.
            if (null != splashAd && splashAd!!.hasSplashCardView() && activity is Activity) {
                splashAd?.showSplashCardView(activity, this)
            } else {
                splashAd?.show(splashAdView.adSdkContainer)
            }
        } catch (e: Throwable) {//展示异常
            onShowError(e.message)
            return
        }
        splashAdView.onAdLoaded(false, false, false, 0, 0,
                0, 0, advertisementInfo.clickAreaLimitFlag, "", false)

        // If neither exposure nor render failure happens within 6000 ms, bidding loss reason 5 and
        // render failure code 19 are reported. onAdExposed replaces this timer.
        countDownDisposable = Observable.timer(6000, TimeUnit.MILLISECONDS).subscribeAsync {
            adLog("$TAG, show timeout isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
            if (isAdExpose || isAdRenderFail) {
                return@subscribeAsync
            }
            if (!valid) {
                return@subscribeAsync
            }
            onBiddingAdLoss(5)
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 19, "ad show timeout")
        }
    }

    override fun onAdCacheFailed() {
        adLog("$TAG, onAdCacheFailed")
    }

    override fun onAdCacheSuccess() {
        adLog("$TAG, onAdCacheSuccess")
    }

    override fun onAdClick() {
        adLog("$TAG, onAdClick")
        // Click, skip and countdown end share isAdStop: only the first of them is reported.
        if (isAdStop) {
            return
        }
        isAdStop = true
        loaderListener?.onAdSdkClick()
    }

    override fun onAdDismissed() {
        adLog("$TAG, onAdDismissed isAdStop:$isAdStop")
        // If already stopped, only a close is reported. Otherwise, after exposure the dismissal
        // counts as countdown finish; before exposure it counts as a close.
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true

        if (isAdExpose) {
            loaderListener?.onAdCountDownFinish()
        } else {
            loaderListener?.onSplashAdClose()
        }
    }

    override fun onAdExposed() {
        adLog("$TAG, onAdExposed isAdExpose:$isAdExpose, isAdRenderFail:$isAdRenderFail")
        if (isAdExpose || isAdRenderFail) {
            return
        }
        if (!valid) {
            return
        }
        isAdExpose = true
        loaderListener?.onAdSdkExpose()

        // openScreenDuring is taken as seconds, e.g. 5 gives 5000 ms for both the tick view and
        // the countdown timer.
        val duration = advertisementInfo.openScreenDuring * 1000
        adLog("$TAG, onAdTick: $duration")
        splashAdView.onAdTick(duration)
        splashAdView.adSkipView.setOnClickListener {
            adLog("$TAG, onAdSkipView")
            if (isAdStop) {
                loaderListener?.onSplashAdClose()
                return@setOnClickListener
            }
            isAdStop = true
            loaderListener?.onAdSkip()
        }

        // Disposing the 6-second show timer keeps it from reporting a render failure after the ad
        // was exposed.
        countDownDisposable?.dispose()
        countDownDisposable = Observable.timer(duration.toLong(), TimeUnit.MILLISECONDS).subscribeAsync {
            adLog("$TAG, countDown timeout")
            if (isAdStop || !valid) {
                return@subscribeAsync
            }
            isAdStop = true
            loaderListener?.onAdCountDownFinish()
        }
    }

    /**
     * Always records bidding loss reason 4. Before loadOut it is a code 7 load failure; after that
     * it is a code 7 render failure, reported once.
     */
    override fun onAdFailed(msg: String) {
        adLog("$TAG, onAdFailed msg:$msg")
        onBiddingAdLoss(4)
        //广告请求流程未结束
        if (!loadOut) {
            adLoadFail(7, "bd onAdFailed msg:$msg")
        } else {//已经回调了请求成功或 广告内容展示失败
            if (!valid) {
                return
            }
            if (isAdRenderFail) {
                return
            }
            isAdRenderFail = true
            loaderListener?.onAdRenderFail(advertisementInfo, 7, "bd onAdFailed msg:$msg")
        }
    }

    override fun onAdPresent() {
        adLog("$TAG, onAdPresent")
    }

    override fun onAdSkip() {
        adLog("$TAG, onAdSkip")
        if (isAdStop) {
            loaderListener?.onSplashAdClose()
            return
        }
        isAdStop = true
        loaderListener?.onAdSkip()
    }

    /**
     * The win info map depends on getBidType and is handed to SdkBiddingManager; errors are only
     * printed.
     */
    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        adLog("$TAG, onBiddingAdLoss reason:${reason}, winPrice:${winPrice}")
        try {
            val map = BaiduAdConstants.createWinInfo(getBidType(), reason, winPrice, winAdInfo)
            SdkBiddingManager.addBaiduWinInfo(advertisementInfo, map)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Second-price info goes to biddingSuccess, and the SDK's result is forwarded with the same
     * map serialised to JSON.
     */
    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        adLog("$TAG, onBiddingAdWin lossPrice:${lossPrice}")

        try {
            val map = BaiduAdConstants.createSecondInfo(getBidType(), lossPrice, lossAdInfo)

            val bidResultListener = BiddingListener { state, msg, _ ->
                adLog("$TAG, onBiddingResult-win: $state msg信息：$msg")
                loaderListener?.onBiddingResult(advertisementInfo, true, state, msg, JsonUtils.toJson(map))
            }
            splashAd?.biddingSuccess(map, bidResultListener)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun onCardClose() {
        adLog("$TAG, onCardClose")
        // The card being closed ends use of the SDK instance, so the reference is dropped.
        destorySplash()
    }

    override fun onCardClick() {
        adLog("$TAG, onCardClick")
    }

    override fun onCardShow() {
        adLog("$TAG, onCardShow")
    }
    override fun onLpClosed() {
        adLog("$TAG, onLpClosed")
    }

    /**
     * Only records bidding loss reason 2 and sets the flag; no failure callback is sent from here.
     */
    override fun onTotalTimeout() {
        adLog("$TAG, onTotalTimeout, 全局超时")
        totalTimeout = true
        onBiddingAdLoss(2)
    }

    /**
     * Holds whichever timer is active: the 6-second show timer, then the display countdown.
     * stopCountDown cancels it and stops the view's tick.
     */
    private var countDownDisposable: Disposable? = null
    override fun stopCountDown() {
        adLog("$TAG, stopCountDown")
        countDownDisposable?.dispose()
        splashAdView.stopTick()
    }

    /**
     * Download dialog, function page, permission and privacy callbacks only log and change no
     * state.
     */
    override fun adDownloadWindowClose() {
        adLog("$TAG, 下载弹窗关闭回调")
    }

    override fun adDownloadWindowShow() {
        adLog("$TAG, 下载弹窗展示回调")
    }

    override fun onADFunctionLpClose() {
        adLog("$TAG, onADFunctionLpClose")
    }

    override fun onADFunctionLpShow() {
        adLog("$TAG, onADFunctionLpShow")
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

    companion object {
        private const val TAG = "SplashBaiduAdLoader"
    }
}
