/*
 * Runs one ad placement, splash, banner, reward or native, from server request through loading,
 * display, exposure and click reporting to teardown. A public load entry stores the format,
 * container and parameters, then loadAd checks them, registers with AdLifeCycleManager, builds the
 * RtbLevelManager and sends the request; the AdRequestListener callbacks then either walk a flat
 * candidate list through startLoad and the per-format loader factories, or step through bidding
 * levels with dispatchAdRTB. Loader, detector and RTB callbacks all come back to this object and
 * share loadOut, totalTimeout, isLoaded and isClosed, and every path ends in onAdFail, a cover ad,
 * an empty callback or release. An instance loads once: loadFlag blocks any second loadAd.
 */
package com.oblatix.adsdk.biz.core

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup

import com.oblatix.adsdk.R
import com.oblatix.adsdk.app.OblatixAdSdk
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.NativeAdType
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.detector.AdViewDetector
import com.oblatix.adsdk.biz.detector.OblatixAdDetector
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.api.BannerApiAdLoader
import com.oblatix.adsdk.biz.loader.api.CommonApiAdLoader
import com.oblatix.adsdk.biz.loader.api.NativeApiAdLoader
import com.oblatix.adsdk.biz.loader.api.SplashApiAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.sdk.banner.BannerCsjAdLoader
import com.oblatix.adsdk.biz.loader.sdk.banner.BannerGdtAdLoader
import com.oblatix.adsdk.biz.loader.sdk.banner.BannerGoogleAdLoader
import com.oblatix.adsdk.biz.loader.sdk.banner.BannerUbixAdLoader
import com.oblatix.adsdk.biz.loader.sdk.native_.DrawNativeCsjAdLoader
import com.oblatix.adsdk.biz.loader.sdk.native_.FeedNativeExpressCsjAdLoader
import com.oblatix.adsdk.biz.loader.sdk.splash.SplashBaiduAdLoader
import com.oblatix.adsdk.biz.loader.sdk.splash.SplashCsjAdLoader
import com.oblatix.adsdk.biz.loader.sdk.splash.SplashGdtAdLoader
import com.oblatix.adsdk.biz.loader.sdk.splash.SplashGoogleAdLoader
import com.oblatix.adsdk.biz.loader.sdk.splash.SplashJdAdLoader
import com.oblatix.adsdk.biz.loader.sdk.splash.SplashKsNativeAdLoader
import com.oblatix.adsdk.biz.loader.sdk.splash.SplashUbixAdLoader
import com.oblatix.adsdk.biz.logger.CommonAdLogger
import com.oblatix.adsdk.biz.manager.OblatixAdConfigManager
import com.oblatix.adsdk.biz.manager.PreLoadStateListener
import com.oblatix.adsdk.biz.manager.SdkBiddingManager
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.biz.param.OblatixAdParam
import com.oblatix.adsdk.biz.request.AdRequestListener
import com.oblatix.adsdk.biz.request.CommonAdRequest
import com.oblatix.adsdk.biz.request.OblatixAdRequest
import com.oblatix.adsdk.callback.AdSdkCallBack
import com.oblatix.adsdk.constant.OblatixAdConstants
import com.oblatix.adsdk.constant.OblatixAdType
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.data.model.AdDayActionInfo
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.data.model.RtbInfo
import com.oblatix.adsdk.dialog.RewardWaitDialog
import com.oblatix.adsdk.dialog.WaitDialog
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.ext.isNeedSplashAd
import com.oblatix.adsdk.lifecycle.AdLifeCycleManager
import com.oblatix.adsdk.res.AdResourceLoadListener
import com.oblatix.adsdk.res.AdVideoDownloadListener
import com.oblatix.adsdk.rtb.RtbLevel
import com.oblatix.adsdk.rtb.RtbLevelManager
import com.oblatix.adsdk.rtb.banner.RtbBannerApiAdLoader
import com.oblatix.adsdk.rtb.banner.RtbBannerCsjAdLoader
import com.oblatix.adsdk.rtb.banner.RtbBannerGdtAdLoader
import com.oblatix.adsdk.rtb.banner.RtbBannerGoogleAdLoader
import com.oblatix.adsdk.rtb.banner.RtbBannerUbixAdLoader
import com.oblatix.adsdk.rtb.splash.RtbSplashApiAdLoader
import com.oblatix.adsdk.rtb.splash.RtbSplashBaiduAdLoader
import com.oblatix.adsdk.rtb.splash.RtbSplashCsjAdLoader
import com.oblatix.adsdk.rtb.splash.RtbSplashGdtAdLoader
import com.oblatix.adsdk.rtb.splash.RtbSplashGoogleAdLoader
import com.oblatix.adsdk.rtb.splash.RtbSplashJdAdLoader
import com.oblatix.adsdk.rtb.splash.RtbSplashKsNativeAdLoader
import com.oblatix.adsdk.rtb.splash.RtbSplashUbixAdLoader
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.ezvizlog.JsonUtils

import io.reactivex.Observable

import java.util.concurrent.TimeUnit

import kotlin.math.max

import org.json.JSONArray

/**
 * Implements every listener it hands out, so the request, loaders, detectors, the reward manager
 * and the RTB level manager all report back into this one object and its shared state.
 */
class OblatixAdEngine(private val activity: Context) : BaseTaskManager(), OblatixAdManager,
    AdRequestListener, AdLoaderListener, AdDetectorListener, PreLoadStateListener,
    AdResourceLoadListener, AdVideoDownloadListener {

    companion object {
        const val TAG = "OblatixAdEngine"
    }

    /**
     * Replaced by every load entry point, and again by showAd in load-only mode; every caller
     * callback is read from whichever param is current when the event arrives.
     */
    private var param: OblatixAdParam = OblatixAdParam.Builder(0).build()
    /**
     * Main-thread handler used to delay the cold-start ad request and the splash loader cleanup;
     * it is also passed into RtbLevelManager.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    private var request: OblatixAdRequest? = null
    private var rewardAdManager: OblatixRewardAdManager? = null

    private var type: OblatixAdType? = null
    private var container: ViewGroup? = null //广告容器
    private var advertisementInfoList: MutableList<AdvertisementInfo>? = null     //广告列表
    private var advertisementInfo : AdvertisementInfo? = null            //当前展示广告
    private var loader: OblatixAdLoader? = null   //广告加载器
    private var detector: OblatixAdDetector? = null

    /**
     * Position in advertisementInfoList of the candidate now loading; onAdLoadFail moves it
     * forward and onAdSdkExpose reads the entry before it.
     */
    private var adIndex = 0
    /**
     * Set by the first loadAd and never reset, so an engine runs exactly one load.
     */
    private var loadFlag = false
    /**
     * Becomes true in onAdLoadSuccess or onRtbAdShow and is what isAdReady returns.
     */
    private var isLoaded = false
    private var isClosed = false
    /**
     * When true the ad is fetched without showing it and shown later through showAd; the loader
     * factories then pick the Rtb loader variants, and show logging moves to showAd.
     */
    private var loadOnly = false
    /**
     * Set once any ad loads, is exposed or shown, or once the search fails or runs out; the
     * total-timeout timer checks it and does nothing if it is already set.
     */
    private var loadOut = false //竞价循环退出标记
    /**
     * Once set by the total-timeout timer, the request, load and next-level callbacks return at
     * once, so late results cannot start a second display.
     */
    private var totalTimeout = false //全局超时标记
    // Identifies the latest total-timeout timer; an older timer that fires does nothing.
    private var totalTimeoutSeq = 0
    /**
     * 1 for a serial level that loads candidates one at a time, 2 for an RTB level; at 2 the RTB
     * callbacks are handled in place, and closing and release go to rtbLevelManager instead of
     * loader.
     */
    private var biddingType = 0     //当前层级竞价类型
    /**
     * Last size measured by setAdViewSize; it is sent with exposure logs and reused when a shake
     * is reported as a click.
     */
    private var adViewWidth = 0
    private var adViewHeight = 0

    private var logTracker = CommonAdLogger()   //埋点上报记录类

    private var rtbLevelManager: RtbLevelManager? = null //RTB竞价流程管理器

    //RTB竞价组合
    private var rtbAdsMap : Map<Int, RtbLevel>? = null
    //广告竞价sdk层级
    private var rtbLevelList = arrayListOf<Int>()
    /**
     * In mode 2 the server levels collapse into at most two layers: the serial list first, then
     * the parallel list.
     */
    private var grayTypeFlag = 0  //竞价模式(2:混合竞价)

    /**
     * Index into rtbLevelList, or in mixed mode the layer number, where 0 is the serial layer when
     * one exists.
     */
    private var curRtbIndex = 0 //当前RTB层级
    /**
     * Stays 0 when the server answers with a plain ad list, which is how onAdLoadFail knows there
     * is no next level to try.
     */
    private var rtbLevelSize = 0 //RTB层级总数
    //混合竞价串行sdk组合
    private var serialAdsList = arrayListOf<AdvertisementInfo>()
    //混合竞价并行sdk组合
    private var parallelAdsList = arrayListOf<AdvertisementInfo>()

    /**
     * Only created for reward ads that are shown as they load, and only when the engine was built
     * with an Activity.
     */
    private var loadingView: WaitDialog? = null

    /**
     * The API-served banner ads split out by createBannerApiAdInfoList; more than one of them
     * makes isBannerPager true.
     */
    private var bannerApiAdInfoList : MutableList<AdvertisementInfo>? = null

    constructor(activity: Activity) : this(activity as Context)

    /**
     * 记录传感器的速度与角度，用于点击上报
     */
    override fun onAdSensorChanged(speed: FloatArray, angle: FloatArray) {
        this.logTracker.speed = speed
        this.logTracker.angle = angle
    }

    override fun onAdRequestStart() {
        logTracker.adRequestStart()
    }

    /**
     * Starts bidding layer curRtbIndex, or finishes the bidding when none is left. A serial layer
     * becomes the candidate list for startLoad, so its failures move through the list and then
     * into onRtbNextLevel; an RTB layer goes whole to rtbLevelManager, which answers with
     * onRtbAdShow or onRtbNextLevel. Example: levels 3 (serial) and 7 (RTB) sort to [3, 7]; index
     * 0 loads level 3 one ad at a time, index 1 starts RTB on level 7, and index 2 reaches the
     * closing block below.
     */
    private fun dispatchAdRTB() {
        if (curRtbIndex < rtbLevelSize) {
            if (grayTypeFlag == 2) {
                // The serial layer can only be index 0; any other index, or index 0 with no serial
                // ads, runs the parallel list as RTB.
                if (curRtbIndex == 0 && serialAdsList.isNotEmpty()) {
                    adLog("$TAG, 混合竞价串行层，当前层级:$curRtbIndex")
                    advertisementInfoList = serialAdsList
                    createBannerApiAdInfoList(serialAdsList)
                    advertisementInfo = serialAdsList[0]
                    adIndex = 0
                    biddingType = 1     //串行竞价
                    startLoad()
                    return
                } else if (parallelAdsList.isNotEmpty()) {
                    adLog("$TAG, 混合竞价并行层，当前层级:$curRtbIndex")
                    biddingType = 2     //RTB
                    // For reward ads the total timeout starts only when an RTB layer starts, and
                    // each RTB layer restarts it; the config value is in seconds, so 8 becomes
                    // 8000 ms.
                    if(type == OblatixAdType.AD_TYPE_REWARD){ //激励视频监听超时
                        monitorTotalTimeout(OblatixAdConfigManager.getRewardAdLoadTimeout() * 1000L)
                    }
                    rtbLevelManager?.startRtb(type, curRtbIndex, parallelAdsList, grayTypeFlag)
                    return
                }
            } else {
                // Turns the index into a level key and the key into its RtbLevel; the result is
                // null when rtbAdsMap is unset.
                val rtbLevel: RtbLevel? = curRtbIndex.let { rtbLevelList[it] }?.let {
                    rtbAdsMap?.get(
                        it
                    )
                }
                // rtbLevelList only holds levels with non-empty lists, so this test mainly guards
                // against a missing map entry.
                if (rtbLevel != null && rtbLevel.adsList?.isNotEmpty() == true) {
                    adLog("$TAG, RTB竞价，当前层级:$curRtbIndex, 竞价类型:${rtbLevel.adBiddingType}")
                    if (rtbLevel.adBiddingType == 2) {  //RTB竞价策略
                        biddingType = rtbLevel.adBiddingType
                        if(type == OblatixAdType.AD_TYPE_REWARD){ //激励视频监听超时
                            monitorTotalTimeout(OblatixAdConfigManager.getRewardAdLoadTimeout() * 1000L)
                        }
                        rtbLevelManager?.startRtb(type, curRtbIndex, rtbLevel.adsList, grayTypeFlag)
                        return
                    } else {    //普通竞价策略
                        advertisementInfoList = rtbLevel.adsList
                        createBannerApiAdInfoList(advertisementInfoList)
                        advertisementInfo = rtbLevel.adsList?.get(0)
                        adIndex = 0
                        biddingType = rtbLevel.adBiddingType
                        startLoad()
                        return
                    }
                }
            }

        }

        // Reached when all layers are used up or the current one had nothing to load; the order is
        // highest-priced RTB ad, then the cover ad, then a level-timeout failure, then an empty
        // result.
        adLog("$TAG, RTB竞价结束，当前层级:$curRtbIndex loadOut:$loadOut 混合竞价:$grayTypeFlag")
        loadOut = true

        if (rtbLevelManager?.hasMaxAd() == true) {
            adLog("$TAG, RTB展示比价最高广告")
            rtbLevelManager?.showMaxRtbAd(getActivity())
        } else if (rtbLevelManager?.hasCoverAd() == true) {
            adLog("$TAG, RTB展示兜底广告")
            rtbLevelManager?.showCoverAd(getActivity())
        } else if (rtbLevelManager?.isLevelTimeout() == true) {
            // RTB层级竞价超时
            onAdFail(18, "广告竞价超时")
            release()
        } else {
            adLog("$TAG, 无兜底广告")
            // Both callback styles are notified, because reward, splash and banner callers use
            // adSdkCallBack while the new native flow uses nativeAdLoadCallback.
            param.adSdkCallBack?.onAdEmpty()
            param.nativeAdLoadCallback?.onNoAdData()
            release()
        }
    }

    /**
     * Returns null when neither context is an Activity; callers then skip detection and showing,
     * and a reward load that displays at once fails with code 5.
     */
    private fun getActivity(): Activity? {
        // 优先取广告容器的context，否则取构造时传入的context
        var _activity: Activity? = null
        val context = container?.context
        if (context is Activity) {
            _activity = context
        } else if (activity is Activity) {
            _activity = activity
        }
        return _activity
    }

    override fun onAdSdkPlayComplete() {
        adLog("$TAG, onAdSdkPlayComplete")
        logTracker.adPlayComplete(advertisementInfo)
    }

    override fun onAdSdkLoaded(adInfo: AdvertisementInfo) {
        adLog("$TAG, onAdSdkLoaded info:${adInfo.adInfo()}")
        logTracker.sdkAdLoaded(adInfo)
    }

    override fun onAdSdkPlayStart() {
        adLog("$TAG, onAdSdkPlayStart")
    }

    override fun onAdSdkReward() {
        adLog("$TAG, onAdSdkReward")
        logTracker.adReward(advertisementInfo)
    }

    override fun downloadStart(adInfo: AdvertisementInfo?) {
        logTracker.downloadVideoStart(adInfo)
    }

    override fun downloadSuccess(adInfo: AdvertisementInfo?) {
        logTracker.downloadVideoSuccess(adInfo)
    }

    override fun downloadFailed(adInfo: AdvertisementInfo?, errorMsg: String) {
        logTracker.downloadVideoFailed(adInfo, errorMsg)
    }

    //DeeplinkCallback
    override fun onDeeplinkCallback(result: Boolean) {
        param.adSdkCallBack?.onDeeplinkCallback(result)
    }

    /**
     * isClosed makes closeAdView, and so release, run only once, even when the host destroy and
     * the caller both close the ad.
     */
    override fun closeAd() {
        if (isClosed) {
            return
        }
        isClosed = true
        closeAdView()
    }

    /**
     * Also drops the container reference, so it must come after closeAd, which still needs the
     * container to close the view and unregister.
     */
    fun destory() {
        adLog("$TAG, destory")
        closeAd()
        container = null
    }

    /**
     * The loader hears of the host destroy before closeAd clears it through release.
     */
    override fun onHostDestroy() {
        loader?.hostDestroy()
        closeAd()
    }

    override fun onHostPause() {
        loader?.hostPause()
    }

    override fun onHostResume() {
        loader?.hostResume()
    }

    /**
     * Detection follows the host's visibility: it resumes here and pauses in onHostStop, so
     * exposure checks do not run while the host is hidden.
     */
    override fun onHostStart() {
        detector?.resumeDetect()
        loader?.hostStart()
    }

    override fun onHostStop() {
        detector?.pauseDetect()
        loader?.hostStop()
    }

    /**
     * Reports the failure to the caller but does not release the engine.
     */
    override fun onPreLoadFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, onPreLoadFail")
        onAdFail(errorCode, errorMsg)
    }

    override fun onPreLoadSuccess(view: View) {
        adLog("$TAG, onPreLoadSuccess")
    }

    /**
     * A null adInfo is logged on the API side, since only a non-null SDK ad takes the SDK branch;
     * the same split holds in the start and success callbacks below.
     */
    override fun onResourceLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?) {
        adLog("$TAG, onResourceLoadFail errorCode:$errorCode errorMsg:$errorMsg")
        if (adInfo != null && adInfo.isSdkAd) {
            logTracker.sdkAdLoadFail(adInfo, errorCode, errorMsg)
        } else {
            logTracker.apiAdLoadFail(adInfo, errorCode, errorMsg)
        }
    }

    override fun onResourceLoadStart(adInfo: AdvertisementInfo?) {
        adLog("$TAG, onResourceLoadStart")
        if (adInfo != null && adInfo.isSdkAd) {
            logTracker.sdkAdLoadStart(adInfo)
        } else {
            logTracker.apiAdLoadStart(adInfo)
        }
    }

    override fun onResourceLoadSuccess(width: Int, height: Int, adInfo: AdvertisementInfo?) {
        adLog("$TAG, onResourceLoadSuccess width:$width height:$height")
        if (adInfo != null && adInfo.isSdkAd) {
            logTracker.sdkAdLoadSuccess(adInfo)
        } else {
            logTracker.apiAdLoadSuccess(adInfo)
        }
    }

    /**
     * Does nothing when valid is false. The RTB manager is cleared only after an RTB layer;
     * otherwise the loader is cleared, and for splash ads after a delay, so the splash view is not
     * torn down at once while the host is leaving it.
     */
    override fun release() {
        adLog("$TAG, release, valid: $valid")
        if (!valid) {
            return
        }
        super.release()
        request?.clear()
        request = null
        if (biddingType == 2) {
            rtbLevelManager?.clear()
            rtbLevelManager = null
        } else {
            if (type == OblatixAdType.AD_TYPE_SPLASH) {
                val addInfo = advertisementInfo
                // The delay is 30000 ms for an SDK splash and 5000 ms for an API splash; the
                // loader is read when the delay ends, not now.
                mainHandler.postDelayed({
                    loader?.clear()
                    loader = null
                }, if (addInfo != null && addInfo.isSdkAd) 30 * 1000L else 5 * 1000L) //单位毫秒

                //释放竞价开屏广告资源
                SdkBiddingManager.destroySplashAd(logTracker)
            } else {
                loader?.clear()
                loader = null
            }
        }
        detector?.clear()
        detector = null
        rewardAdManager?.release()
        rewardAdManager = null

        // Undoes the registration made in loadAd or showAd; the container may be null for
        // load-only ads.
        AdLifeCycleManager.unregisterAdManger(container)
    }

    /* 加载Banner页 */
    fun loadBannerAd(param: OblatixAdParam) {
        // A banner with no container is always load-only and is displayed later through showAd.
        loadBannerAd(null, param, true)
    }

    /* 加载Banner页 */
    fun loadBannerAd(container: ViewGroup, param: OblatixAdParam) {
        loadBannerAd(container, param, false)
    }

    /* 加载开屏页 */
    fun loadSplashAd(param: OblatixAdParam) {
        loadSplashAd(null, param, true)
    }

    /* 加载开屏页 */
    fun loadSplashAd(container: ViewGroup, param: OblatixAdParam) {
        loadSplashAd(container, param, false)
    }

    /* 加载激励视频广告 */
    fun loadRewardAd(param: OblatixAdParam) {
        loadRewardAd(param, true)
    }

    /* 加载激励视频广告 */
    fun loadRewardAd(param: OblatixAdParam, loadOnly: Boolean) {
        type = OblatixAdType.AD_TYPE_REWARD
        this.loadOnly = loadOnly //是否仅加载广告资源
        this.param = param         //初始化广告参数类
        LocalInfo.getInstance().setAreaID(param.areaId)
        //设置广告位ID
        logTracker.adSlot = param.adSlot

        if (!loadOnly && getActivity() == null) {
            onAdFail(5, "context is not Activity")
            return
        }

        loadAd()
    }

    //加载原生广告
    fun loadNativeAd(container: ViewGroup, param: OblatixAdParam) {
        type = OblatixAdType.AD_TYPE_NATIVE
        this.container = container
        this.param = param         //初始化广告参数类
        LocalInfo.getInstance().setAreaID(param.areaId)
        //设置广告位ID
        logTracker.adSlot = param.adSlot

        loadAd()
    }

    fun loadNewNativeAd(param: OblatixAdParam){
        type = OblatixAdType.AD_TYPE_NEW_NATIVE
        this.param = param         //初始化广告参数类
        LocalInfo.getInstance().setAreaID(param.areaId)
        //设置广告位ID
        logTracker.adSlot = param.adSlot

        loadAd()
    }

    /* 加载Banner页 */
    private fun loadBannerAd(container: ViewGroup?, param: OblatixAdParam, loadOnly: Boolean) {
        type = OblatixAdType.AD_TYPE_BANNER
        this.container = container
        this.loadOnly = loadOnly    //是否仅加载广告资源
        this.param = param         //初始化广告参数类
        LocalInfo.getInstance().setAreaID(param.areaId)
        //设置广告位ID
        logTracker.adSlot = param.adSlot

        loadAd()
    }

    /* 加载开屏页 */
    private fun loadSplashAd(container: ViewGroup?, param: OblatixAdParam, loadOnly: Boolean) {
        type = OblatixAdType.AD_TYPE_SPLASH
        this.container = container
        this.loadOnly = loadOnly
        this.param = param         //初始化广告参数类
        LocalInfo.getInstance().setAreaID(param.areaId)
        //设置广告位ID
        logTracker.adSlot = param.adSlot
        logTracker.coldMode = if (param.coldMode) 1 else 2 //开屏耗时埋点参数

        if (isNeedSplashAd(param.adSlot, param.coldMode, logTracker)) {
            if (param.coldMode) {
                val timeDuration = System.currentTimeMillis() - (OblatixAdVariable.AD_TOKENS_LOAD_TIME.get()
                    ?: 0L)
                adLog("$TAG, loadSplashAd 获取tokens信息 duration:$timeDuration")
                // Example: tokens loaded 2000 ms ago give a duration of 2000, above 1500, so they
                // are reloaded; 800 ms ago keeps the cached tokens.
                if (timeDuration > 1500) {
                    SdkBiddingManager.loadSplashBiddingTokens(true)
                }
            }
            loadAd()
        } else {
            onAdFail(20, "广告请求太频繁")
        }
    }

    /* 加载广告 */
    private fun loadAd() {
        // loadFlag is set before the checks, so a failed load cannot be retried on the same
        // engine.
        if (loadFlag || !valid) {
            return
        }
        loadFlag = true
        if (!OblatixAdSdk.isInitSuccess()) {
            logTracker.adNotNeeded("广告SDK未初始化")
            onAdFail(7, "广告SDK未初始化")
            return
        }
        //缺少广告容器或广告位ID
        if ((!loadOnly && container == null && type != OblatixAdType.AD_TYPE_REWARD && type != OblatixAdType.AD_TYPE_NEW_NATIVE) || param.adSlot == 0) {
            logTracker.adNotNeeded("广告参数为空")
            onAdFail(5, "广告参数为空")
            return
        }

        // Registration routes host start, stop, pause, resume and destroy into the onHost
        // callbacks; without an Activity nothing is registered.
        getActivity()?.let {
            if (container != null) {
                AdLifeCycleManager.registerAdManger(it, container!!, this)
            } else {
                AdLifeCycleManager.registerAdManger(it, this)
            }
        }

        //RTB竞价流程管理器初始化
        rtbLevelManager = RtbLevelManager(
            activity,
            if (loadOnly) null else container,
            param, this, this, this,
            this, logTracker, mainHandler, this
        )

        // Built after the RTB manager because its answers may reach onRtbInfoRequestSuccess at
        // once, which uses rtbLevelManager.
        request = CommonAdRequest(param.adSlot, logTracker.bid, this)

        // Splash asks for caching unless remoteOnly is set; the two native formats take the plain
        // request with a fixed 5000 ms limit and no bidding tokens.
        when (type) {
            OblatixAdType.AD_TYPE_SPLASH -> {
                requestSplashAd(getWidth(), getHeight(), !param.remoteOnly)
            }
            OblatixAdType.AD_TYPE_REWARD -> {
                if (!loadOnly) {
                    showLoading()
                }
                requestRewardAd(getWidth(), getHeight())
            }
            OblatixAdType.AD_TYPE_BANNER -> {
                requestBannerAd(getWidth(), getHeight())
            }
            else -> {
                request?.requestAd(getWidth(), getHeight(), 5 * 1000L, !param.remoteOnly)
            }
        }
    }

    /**
     * 监听广告全局超时，超时后展示比价最高广告或兜底广告，否则回调onAdFail告知广告加载失败
     */
    private fun monitorTotalTimeout(totaltimeout: Long){
        // A new call resets the flag and schedules its own timer. When a timer fires after loadOut
        // is set, nothing happens; otherwise totalTimeout is set first so in-flight callbacks are
        // dropped, the manager and loader are told, and the log carries 1 when the best RTB ad is
        // shown, 2 for the cover ad and 0 when the load fails with code 13.
        totalTimeout = false
        val seq = ++totalTimeoutSeq
        adLog("$TAG, 广告全局超时为${totaltimeout}毫秒，开始监听")
        val observable = Observable.timer(totaltimeout, TimeUnit.MILLISECONDS)
        subscribeAsync(observable, {
            if (seq == totalTimeoutSeq && !loadOut) {
                totalTimeout = true
                rtbLevelManager?.onTotalTimeout()
                loader?.onTotalTimeout()
                adLog("$TAG, 广告全局超时触发, 竞价类型：$biddingType")
                loadOut = true
                if (rtbLevelManager?.hasMaxAd() == true) {
                    if (type == OblatixAdType.AD_TYPE_SPLASH) {
                        logTracker.splashAdTotalTimeout(
                            rtbLevelManager?.getMaxAdInfo(),
                            1
                        )
                    } else if (type == OblatixAdType.AD_TYPE_REWARD) {
                        logTracker.rewardAdTimeout(advertisementInfo, 1)
                    }
                    adLog("$TAG, 全局超时展示比价最高广告")
                    rtbLevelManager?.showMaxRtbAd(getActivity())
                } else if (rtbLevelManager?.hasCoverAd() == true) {
                    if (type == OblatixAdType.AD_TYPE_SPLASH) {
                        logTracker.splashAdTotalTimeout(
                            rtbLevelManager?.getCoverAdInfo(),
                            2
                        )
                    } else if (type == OblatixAdType.AD_TYPE_REWARD) {
                        logTracker.rewardAdTimeout(
                            advertisementInfo,
                            2
                        )
                    }
                    adLog("$TAG, 全局超时展示兜底广告")
                    rtbLevelManager?.showCoverAd(getActivity())
                } else {
                    var logAdInfo = advertisementInfo
                    if (biddingType == 2) {
                        logAdInfo = rtbLevelManager?.getRtbAdInfo(advertisementInfo)
                    }
                    if (type == OblatixAdType.AD_TYPE_SPLASH) {
                        logTracker.splashAdTotalTimeout(
                            logAdInfo,
                            0
                        )
                    } else if (type == OblatixAdType.AD_TYPE_REWARD) {
                        logTracker.rewardAdTimeout(logAdInfo, 0)
                    }
                    onAdFail(13, "广告全局超时")
                    release()
                }
            }
        })
    }


    /* 请求广告 */
    private fun requestSplashAd(width: Int, height: Int, needCache: Boolean) {
        // 开屏广告全局超时时间
        val totaltimeout = max(
            param.tolerateTime,
            OblatixAdConfigManager.getAdIntConfig("adTotalTimeOut", 5) * 1000L
        )

        // The splash total timeout above is the larger of param.tolerateTime and the
        // adTotalTimeOut config in seconds, for example 3000 ms against 5 s gives 5000 ms; bidding
        // tokens are attached only when bidding config exists.
        val adSDKBiddingTokens = OblatixAdConfigManager.adSDKBiddingArray
        if (adSDKBiddingTokens != null && adSDKBiddingTokens.length() > 0) {
            adLog("$TAG, requestSplashAd 获取tokens信息")
            logTracker.adRequestTokens(adSDKBiddingTokens.toString())
            // Cold starts use locally cached tokens instead of asking the server, and wait until
            // the last token load is at least 500 ms old. Example: loaded 200 ms ago, the request
            // is posted 300 ms later; loaded 700 ms ago, it goes out at once. A negative duration
            // falls outside 0..500 and also sends at once.
            if (param.coldMode) {
                val timeDuration = System.currentTimeMillis() - (OblatixAdVariable.AD_TOKENS_LOAD_TIME.get()
                    ?: 0L)
                adLog("$TAG, requestSplashAd 获取tokens信息 duration:$timeDuration")
                if (timeDuration in 0..500) {
                    mainHandler.postDelayed({
                        val adSDKTokens = JSONArray()
                        SdkBiddingManager.getLocalBiddingTokens(adSDKTokens, adSDKBiddingTokens)
                        requestAd(adSDKTokens, totaltimeout, width, height, needCache)
                    }, 500 - timeDuration)
                } else {
                    val adSDKTokens = JSONArray()
                    SdkBiddingManager.getLocalBiddingTokens(adSDKTokens, adSDKBiddingTokens)
                    requestAd(adSDKTokens, totaltimeout, width, height, needCache)
                }
            } else {
                // Warm starts fetch tokens remotely and give the fetch at most 500 ms.
                requestBiddingAd(OblatixAdType.AD_TYPE_SPLASH, adSDKBiddingTokens, totaltimeout, 500L, width, height, needCache, false)
            }
        } else {
            adLog("$TAG, requestSplashAd requestAd")
            // Without bidding config the request carries no tokens.
            requestAd(null, totaltimeout, width, height, needCache)
        }

        //加入全局超时控制
        monitorTotalTimeout(totaltimeout)
    }

    /* 请求广告 */
    private fun requestBannerAd(width: Int, height: Int) {
        // Banner and reward use a 5000 ms request limit and a 2000 ms token limit, and neither
        // starts the total-timeout timer here.
        val adSDKBiddingTokens = OblatixAdConfigManager.getAdBannerSDKBiddingArray()
        if (adSDKBiddingTokens != null && adSDKBiddingTokens.length() > 0) {
            adLog("$TAG, requestBannerAd 获取tokens信息")
            logTracker.adRequestTokens(adSDKBiddingTokens.toString())
            requestBiddingAd(OblatixAdType.AD_TYPE_BANNER, adSDKBiddingTokens, 5 * 1000L, 2 * 1000L, width, height, false, false)
        } else {
            adLog("$TAG, requestBannerAd requestAd")
            requestAd(null, 5 * 1000L, width, height, false)
        }
    }

    /* 请求广告 */
    private fun requestRewardAd(width: Int, height: Int) {
        val adSDKBiddingTokens = OblatixAdConfigManager.getAdRewardSDKBiddingArray()
        if (adSDKBiddingTokens != null && adSDKBiddingTokens.length() > 0) {
            adLog("$TAG, requestRewardAd 获取tokens信息")
            logTracker.adRequestTokens(adSDKBiddingTokens.toString())
            requestBiddingAd(OblatixAdType.AD_TYPE_REWARD, adSDKBiddingTokens, 5 * 1000L, 2 * 1000L, width, height, false, false)
        } else {
            adLog("$TAG, requestRewardAd requestAd")
            requestAd(null, 5 * 1000L, width, height, false)
        }
    }

    /* 请求广告 */
    private fun requestBiddingAd(type: OblatixAdType, adSDKBiddingArray: JSONArray, totaltimeout: Long,
                                 tokentimeout: Long, width: Int, height: Int, needCache: Boolean, coldMode: Boolean) {
        // 向服务端请求竞价信息
        val adSDKTokens = JSONArray()
        // The call fills adSDKTokens; whether the fetch fails, hits the tokentimeout limit or
        // completes, requestAd follows with the tokens gathered so far, so the ad request waits no
        // longer than the token limit.
        val observable = SdkBiddingManager.getRemoteBiddingTokens(type, param, adSDKTokens, adSDKBiddingArray, coldMode)
        if (observable != null) {
            adLog("$TAG, requestBiddingAd 获取tokens信息")
            val loadStartTime = System.currentTimeMillis()
            subscribeAsync(
                observable.timeout(tokentimeout, TimeUnit.MILLISECONDS),
                {},
                {
                    adLog("$TAG, requestBiddingAd tokens error, duration:${System.currentTimeMillis() - loadStartTime}")
                    requestAd(adSDKTokens, totaltimeout, width, height, needCache)
                },
                {
                    adLog("$TAG, requestBiddingAd tokens complete, duration:${System.currentTimeMillis() - loadStartTime}")
                    requestAd(adSDKTokens, totaltimeout, width, height, needCache)
                }
            )
        } else {
            // With no remote fetch available, the locally held tokens are used right away.
            SdkBiddingManager.getLocalBiddingTokens(adSDKTokens, adSDKBiddingArray)
            requestAd(adSDKTokens, totaltimeout, width, height, needCache)
        }
    }

    /**
     * An empty token array is sent as no tokens at all, and a serialisation error is logged and
     * the request goes out without tokens.
     */
    private fun requestAd(adSDKTokens: JSONArray?, totaltimeout: Long, width: Int, height: Int, needCache: Boolean) {
        adLog("$TAG, requestAd 获取tokens:${adSDKTokens?.length()} totaltimeout:$totaltimeout needCache:$needCache")
        var adSDKTokenString: String? = null
        try {
            if (adSDKTokens != null && adSDKTokens.length() > 0) {
                adSDKTokenString = adSDKTokens.toString()
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        request?.requestAd(width, height, adSDKTokenString, totaltimeout, needCache)
    }

    /**
     * Ignored after the total timeout. If the failure comes with an ad, that single ad is loaded
     * as a one-item list; otherwise the caller hears of the failure.
     */
    override fun onAdRequestFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo?) {
        adLog("$TAG, onAdRequestFail, totalTimeout: $totalTimeout, code: $errorCode, msg: $errorMsg")
        if (totalTimeout) return
        logTracker.adRequestFail(adInfo, errorCode, errorMsg)
        if (valid && adInfo != null) {
            //广告加载失败后加载缓存广告
            advertisementInfoList = arrayListOf(adInfo)
            createBannerApiAdInfoList(advertisementInfoList)
            advertisementInfo = adInfo
            adIndex = 0
            startLoad()
        } else {
            onAdFail(errorCode, errorMsg)
        }
    }

    /**
     * Ignored after the total timeout. A fallback ad is loaded like a one-item list; with none,
     * loadOut is set and both empty callbacks fire without calling release.
     */
    override fun onAdRequestEmpty(adInfo: AdvertisementInfo?) {
        adLog("$TAG, onAdRequestEmpty, totalTimeout: $totalTimeout")
        if (totalTimeout) return
        logTracker.adRequestEmpty(adInfo)
        adInfo?.let {
            advertisementInfoList = arrayListOf(adInfo)
            createBannerApiAdInfoList(advertisementInfoList)
            advertisementInfo = adInfo
            adIndex = 0
            startLoad()
        }?:let {
            adLog("$TAG, onAdRequestEmpty, loadOut: $loadOut")
            loadOut = true
            param.adSdkCallBack?.onAdEmpty()
            param.nativeAdLoadCallback?.onNoAdData()
        }
    }

    /**
     * Ignored after the total timeout. The cover ad is cached for the slot, marked defaultAdv 1 so
     * RTB callbacks treat it as RTB, and its material is preloaded. A non-empty list then loads
     * from its first entry; an empty list goes to processReward for reward ads, and otherwise to
     * the cover ad or the empty callbacks.
     */
    override fun onAdRequestSuccess(adInfoList: List<AdvertisementInfo>, defaultAdInfo: AdvertisementInfo?) {
        adLog("$TAG, onAdRequestSuccess, size: ${adInfoList.size} totalTimeout: $totalTimeout")
        if (totalTimeout) return
        if (adInfoList.isNotEmpty()) {
            // isBannerPager reads the split made for the previous list, because
            // createBannerApiAdInfoList for this list runs further down.
            if (isBannerPager()) {
                logTracker.adRequestSuccess(adInfoList[0])
            } else {
                logTracker.adListRequestSuccess(adInfoList)
            }
        }

        if (defaultAdInfo != null) {
            AdUtils.cacheAd(param.adSlot, defaultAdInfo)
            defaultAdInfo.defaultAdv = 1
            logTracker.adRequestSuccess(defaultAdInfo)
            //加载兜底广告物料
            rtbLevelManager?.loadCoverAd(type, defaultAdInfo, false)
        }
        if (adInfoList.isNotEmpty()) {
            advertisementInfoList = adInfoList.toMutableList()
            createBannerApiAdInfoList(advertisementInfoList)
            advertisementInfo = adInfoList[0]
            adIndex = 0
            startLoad()
        } else if (type == OblatixAdType.AD_TYPE_REWARD) {
            processReward()
        } else {
            if (rtbLevelManager?.hasCoverAd() == true) {
                //展示兜底广告
                adLog("$TAG, RTB展示兜底广告")
                loadOut = true
                rtbLevelManager?.showCoverAd(getActivity())
            } else {
                adLog("$TAG, 无兜底广告")
                loadOut = true
                param.adSdkCallBack?.onAdEmpty()
                param.nativeAdLoadCallback?.onNoAdData()
            }
        }
    }

    /**
     * Ignored after the total timeout. Each non-empty level is recorded and its ads are stamped:
     * in mixed mode by parallelFlag into the parallel layer (level 1, type 2) or the serial layer
     * (level 0, type 1) whatever their server level; otherwise with the level key, the level's
     * bidding type and its ecmpPrice as basePrice.
     */
    override fun onRtbInfoRequestSuccess(rtbInfo: RtbInfo) {
        adLog("$TAG, onRtbInfoRequestSuccess, grayTypeFlag:${rtbInfo.grayTypeFlag} totalTimeout: $totalTimeout")
        if (totalTimeout) return
        rtbAdsMap = rtbInfo.adsMap
        curRtbIndex = 0
        grayTypeFlag = rtbInfo.grayTypeFlag
        logTracker.grayTypeFlag = grayTypeFlag
        val allAdsList = arrayListOf<AdvertisementInfo>()
        rtbAdsMap?.let {
            for((key, value) in it) {
                adLog("$TAG, onRtbInfoRequestSuccess, biddingLevel:$key biddingType:${value.adBiddingType}")
                val adsList = value.adsList
                if (adsList != null && adsList.isNotEmpty()) {
                    rtbLevelList.add(key)
                    adsList.forEach { rtbAdInfo ->
                        if(grayTypeFlag == 2){
                            if(rtbAdInfo.parallelFlag){
                                rtbAdInfo.biddingLevel = 1
                                rtbAdInfo.biddingType = 2
                                rtbAdInfo.adBiddingType = value.adBiddingType
                                parallelAdsList.add(rtbAdInfo)
                            }else{
                                rtbAdInfo.biddingLevel = 0
                                rtbAdInfo.biddingType = 1
                                rtbAdInfo.adBiddingType = value.adBiddingType
                                serialAdsList.add(rtbAdInfo)
                            }
                        } else {
                            rtbAdInfo.biddingLevel = key
                            rtbAdInfo.biddingType = value.adBiddingType
                            rtbAdInfo.adBiddingType = value.adBiddingType
                            rtbAdInfo.basePrice = value.ecmpPrice
                        }
                    }
                    allAdsList.addAll(adsList)
                }
            }
        }
        logTracker.adListRequestSuccess(allAdsList)

        // The cover ad is cached and marked the same way as in onAdRequestSuccess; a reward ad
        // without one gets a default cover from OblatixRewardAdManager.createDefaultAdInfo.
        val coverAd = rtbInfo.adDefaultInfo
        if(coverAd != null){
            AdUtils.cacheAd(param.adSlot, coverAd)
            coverAd.defaultAdv = 1
            logTracker.adRequestSuccess(coverAd)
        }
        if (coverAd != null) {
            //加载兜底广告物料
            rtbLevelManager?.loadCoverAd(type, coverAd)
        } else {
            if(type == OblatixAdType.AD_TYPE_REWARD){
                //加载激励视频默认兜底广告
                rtbLevelManager?.loadCoverAd(type, OblatixRewardAdManager.createDefaultAdInfo())
            }
        }

        // Example: 2 serial and 3 parallel ads give 2 layers; only parallel ads give 1 layer, and
        // index 0 then runs RTB because the serial list is empty.
        if(grayTypeFlag == 2){  //混合竞价: 串行、并行各占一层
            if(serialAdsList.isNotEmpty()){
                rtbLevelSize += 1
                adLog("$TAG, 混合竞价串行层, 广告数:${serialAdsList.size}")
            }
            if(parallelAdsList.isNotEmpty()){
                rtbLevelSize += 1
                adLog("$TAG, 混合竞价并行层, 广告数:${parallelAdsList.size}")
            }
            adLog("$TAG, 当前广告为混合竞价模式，共${rtbLevelSize}层")
        } else {
            rtbLevelList.sort()
            rtbLevelSize = rtbLevelList.size
            adLog("$TAG, 当前广告为RTB竞价模式，共${rtbLevelSize}层")
        }
        // Bidding starts at index 0 only after every level and the cover ad are set up.
        dispatchAdRTB()
    }

    /**
     * Called by rtbLevelManager after an RTB level and by onAdLoadFail when a serial list runs
     * out; after the total timeout no further level starts.
     */
    override fun onRtbNextLevel() {
        if (totalTimeout) {
            adLog("$TAG, 已触发全局5s超时，不进行后续轮次比价")
            return
        }
        adLog("$TAG, RTB竞价共${rtbLevelSize}层，后续为第${curRtbIndex}层")
        curRtbIndex++
        dispatchAdRTB()
    }

    /**
     * At an RTB layer or for the cover ad, only SDK ads are reported here and loadOut is set;
     * other layers go through onAdSdkExpose. The detector started on the view then handles later
     * exposure and click checks, and the loading dialog and reward countdown stop in every case.
     */
    override fun onRtbLoadDetectExposed(adView: View?, adInfo: AdvertisementInfo) {
        if (biddingType == 2 || adInfo.defaultAdv == 1) {
            adLog("$TAG, RTB(${adInfo.adInfo()})广告曝光")
            loadOut = true
            // 汇总sdk广告曝光
            if (adInfo.isSdkAd) {
                SdkBiddingManager.setBaiduWinAdExpose(adInfo)
                setAdViewSize(adView, adInfo)
                logTracker.adExposed(adInfo, adViewWidth, adViewHeight)
                param.adSdkCallBack?.onAdExposed()
                reportAdExposeLog()
            }
        } else {
            onAdSdkExpose()
        }

        adView?.let {
            startDetect(it)
        }

        rewardAdManager?.stopCountDown()
        dismissLoading()
    }

    override fun onRtbAdSkip(adInfo: AdvertisementInfo) {
        adLog("$TAG, onRtbAdSkip RTB(${adInfo.adInfo()})点击跳过")
        onAdSkip(adInfo)
    }

    override fun onRtbAdCountDownFinish(adInfo: AdvertisementInfo) {
        adLog("$TAG, RTB(${adInfo.adInfo()})倒计时结束")
        onAdCountDownFinish(adInfo)
    }

    override fun onRtbAdClick(adInfo: AdvertisementInfo) {
        adLog("$TAG, onRtbAdClick RTB(${adInfo.adInfo()})点击")
        onAdSdkClick(adInfo)
    }

    /**
     * At an RTB layer or for the cover ad this is only logged as an RTB start; otherwise it is
     * handled as a regular loader start, so logging stays in one place. The success and failure
     * callbacks below split the same way.
     */
    override fun onRtbAdLoadStart(adInfo: AdvertisementInfo) {
        if (biddingType == 2 || adInfo.defaultAdv == 1) {
            adLog("$TAG, RTB(${adInfo.adInfo()})广告请求开始")
            logTracker.adLoadRtbStart(adInfo)
        } else {
            onAdLoadStart()
        }
    }

    /**
     * At an RTB layer a load success is only logged; the ad is shown later when rtbLevelManager
     * calls onRtbAdShow.
     */
    override fun onRtbAdLoadSuccess(adView: View?, adInfo: AdvertisementInfo) {
        if (biddingType == 2 || adInfo.defaultAdv == 1) {
            adLog("$TAG, onRtbAdLoadSuccess, info:${adInfo.adInfo()}, totalTimeout:$totalTimeout")
            if (totalTimeout) return
            if(adInfo.isSdkAd){
                logTracker.sdkAdLoadSuccess(adInfo)
            }else{
                logTracker.apiAdLoadSuccess(adInfo)
            }
        } else {
            onAdLoadSuccess(adView)
        }
    }

    /**
     * At an RTB layer a failure is only logged, and rtbLevelManager decides what comes next;
     * otherwise it moves the candidate list on like onAdLoadFail.
     */
    override fun onRtbAdLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo) {
        if (biddingType == 2 || adInfo.defaultAdv == 1) {
            adLog("$TAG, onRtbAdLoadFail, totalTimeout:$totalTimeout code: $errorCode, msg: $errorMsg")
            if (totalTimeout) return
            logTracker.adLoadRtbFail(errorCode, errorMsg, adInfo)
        } else {
            onAdLoadFail(errorCode, errorMsg)
        }
    }

    /**
     * Takes over the winning loader and clears the previous one, so close, host and show calls
     * reach the ad on screen. The show is logged only when displaying now; load-only ads log it in
     * showAd.
     */
    override fun onRtbAdShow(adLoader: OblatixAdLoader?, adInfo: AdvertisementInfo?) {
        adLog("$TAG, RTB竞价成功展示, loadOut:$loadOut")
        loadOut = true
        loader?.clear()
        loader = adLoader
        advertisementInfo = adInfo
        isLoaded = true
        param.adSdkCallBack?.onAdLoaded()
        if(!loadOnly){
            logTracker.adShow(advertisementInfo)
        }
    }

    /**
     * Skips reporting when load-only and the current ad is missing or not an SDK ad. For
     * SplashBaiduAdLoader the expected price is the salePrice of the candidate before the current
     * one: adIndex 2 passes entry 1's price, while adIndex 0 passes no ad and 0.0.
     */
    override fun onAdSdkExpose() {
        adLog("$TAG, onAdSdkExpose, loadOut: $loadOut")
        loadOut = true
        if(!(loadOnly && (advertisementInfo == null || !advertisementInfo!!.isSdkAd))){
            if (loader is SplashBaiduAdLoader) {    //百度开屏广告优化竞价
                val adInfo = if (adIndex > 0) advertisementInfoList?.get(adIndex - 1) else null
                val expectedPrice = adInfo?.salePrice ?: 0.0
                (loader as SplashBaiduAdLoader).onBiddingAdWin(expectedPrice, adInfo)
            }
            SdkBiddingManager.setBaiduWinAdExpose(advertisementInfo)
            setAdViewSize(detector?.adView, advertisementInfo)
            logTracker.adExposed(advertisementInfo, adViewWidth, adViewHeight)
            param.adSdkCallBack?.onAdExposed()
            reportAdExposeLog()
        }
        rewardAdManager?.stopCountDown()
        dismissLoading()
    }

    /**
     * For SDK ads the touch is only logged as a sub-click, with no caller callback. Other ads take
     * the full path: countdown stops, the click is logged and reported, the direct action runs,
     * and a splash that opened no deeplink tells the caller the splash is closed.
     */
    override fun onAdClickDetect(downXY: IntArray, upXY: IntArray, width: Int, height: Int, clickType: Int) {
        adLog("$TAG, onAdClickDetect, loadOut: $loadOut, info: ${advertisementInfo?.adInfo()}")
        if (advertisementInfo!=null && advertisementInfo!!.isSdkAd) {
            logTracker.sdkAdSubClick(advertisementInfo, downXY, upXY, width, height)
        } else {
            SdkBiddingManager.setBaiduWinAdClick(advertisementInfo)
            loader?.stopCountDown()
            logTracker.adClick(advertisementInfo, downXY, upXY, width, height, clickType)
            param.adSdkCallBack?.onAdClick()
            advertisementInfo?.let {
                val isDeeplink = AdUtils.handleAdClickDirect(logTracker, it, type == OblatixAdType.AD_TYPE_SPLASH)
                param.adSdkCallBack?.onDeeplinkCallback(isDeeplink)
                //未拉起deeplink时，发送关闭开屏广告事件
                if (!isDeeplink && type == OblatixAdType.AD_TYPE_SPLASH) {
                    param.adSdkCallBack?.onSplashAdClose()
                }
            }
        }
    }

    override fun onAdSkip() {
        adLog("$TAG, onAdSkip")
        onAdSkip(advertisementInfo)
    }

    /**
     * A caller that returns true from onAdClose handles closing itself; otherwise the close is
     * logged and the ad view is closed and released.
     */
    override fun onAdClose(view: View?) {
        if (param.adSdkCallBack?.onAdClose(view) != true) {
            logTracker.adClose(advertisementInfo)
            closeAdView()
        }
    }

    override fun onAdCountDownFinish() {
        adLog("$TAG, onAdCountDownFinish start")
        onAdCountDownFinish(advertisementInfo)
    }

    /**
     * The loader returns true when it handled the shake; false is reported as a click with type 2
     * and the last measured view size, while no loader (null) does nothing.
     */
    override fun onAdVibrateDetect(downXY: IntArray, upXY: IntArray) {
        val flag = loader?.onVibrateEvent()
        adLog("$TAG, 收到摇一摇事件, flag: $flag")
        if (flag == false) {
            //加载器未处理摇一摇时按点击上报
            onAdClickDetect(downXY, upXY, adViewWidth, adViewHeight, 2)
        }
    }

    /**
     * The caller hears of every position, but the current ad and the detector only move when the
     * position is inside the list: with 3 ads, position 3 is ignored.
     */
    override fun onAdItemChecked(position: Int) {
        param.adSdkCallBack?.onAdItemChecked(position)
        if (position< advertisementInfoList?.size ?: 0) {
            advertisementInfo = advertisementInfoList?.get(position)
            detector?.setPosition(position)
        }
    }

    /**
     * Sets loadOut; SDK ads are only logged as a sub-exposure, other ads get the full exposure
     * log, callback and splash counters.
     */
    override fun onAdExposeDetect() {
        adLog("$TAG, onAdExposeDetect, loadOut: $loadOut, info: ${advertisementInfo?.adInfo()}")
        loadOut = true
        if (advertisementInfo != null && advertisementInfo!!.isSdkAd) {
            logTracker.sdkAdSubExposed(advertisementInfo)
        } else {
            SdkBiddingManager.setBaiduWinAdExpose(advertisementInfo)
            setAdViewSize(detector?.adView, advertisementInfo)
            logTracker.adExposed(advertisementInfo, adViewWidth, adViewHeight)
            param.adSdkCallBack?.onAdExposed()
            reportAdExposeLog()
        }
    }

    override fun onAdSdkClick() {
        adLog("$TAG, onAdSdkClick")
        onAdSdkClick(advertisementInfo)
    }

    /**
     * A banner pager skips per-ad start logging; the same rule holds for success and failure logs.
     */
    override fun onAdLoadStart() {
        if(!isBannerPager()){
            if (advertisementInfo?.isSdkAd == true) {
                logTracker.sdkAdLoadStart(advertisementInfo!!)
            } else {
                logTracker.apiAdLoadStart(advertisementInfo)
            }
        }
    }

    /**
     * Ignored after the total timeout. The show time and show log are only set when displaying
     * now, since showAd does both for load-only ads. Detection runs through View.post, which
     * queues it on the UI thread until the view is attached.
     */
    override fun onAdLoadSuccess(adView: View?) {
        adLog("$TAG, onAdLoadSuccess, totalTimeout:$totalTimeout loadOut:$loadOut")
        if (totalTimeout) return
        loadOut = true
        if(!loadOnly) {
            advertisementInfo?.showTime = System.currentTimeMillis()
        }
        if(!isBannerPager()){
            if (advertisementInfo?.isSdkAd == true) {
                logTracker.sdkAdLoadSuccess(advertisementInfo!!)
            } else {
                logTracker.apiAdLoadSuccess(advertisementInfo)
            }
            if(!loadOnly){
                logTracker.adShow(advertisementInfo)
            }
        }

        isLoaded = true
        param.adSdkCallBack?.onAdLoaded()
        if (!loadOnly && adView != null) {
            adView.post {
                startDetect(adView)
            }
        }
    }

    /**
     * Final failure report: loadOut keeps the timeout timer quiet, both callback styles hear the
     * code, and the countdown and dialog stop, but the engine is not released here.
     */
    private fun onAdFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, onAdFail errorCode:$errorCode errorMsg:$errorMsg loadOut:$loadOut")
        loadOut = true
        param.adSdkCallBack?.onAdFail(errorCode, errorMsg)
        param.nativeAdLoadCallback?.onError(errorCode, errorMsg)
        rewardAdManager?.stopCountDown()
        dismissLoading()
    }

    /**
     * Non-reward ads fall back in order. Example with [A, B, C]: A fails and adIndex becomes 1, so
     * B loads; when C fails adIndex is 3, not below 3, so the next bidding level is tried if
     * levels exist, else the cover ad, else the failure goes to the caller. Reward ads, or a
     * released engine, fail at once.
     */
    override fun onAdLoadFail(errorCode: Int, errorMsg: String) {
        adLog("$TAG, onAdLoadFail, totalTimeout:$totalTimeout errorCode:$errorCode errorMsg:$errorMsg")
        if (totalTimeout) return
        val isBannerApi = isBannerPager()
        if(!isBannerApi){
            if (advertisementInfo != null && advertisementInfo?.isSdkAd == true) {
                logTracker.sdkAdLoadFail(advertisementInfo, errorCode, errorMsg)
            } else {
                logTracker.apiAdLoadFail(advertisementInfo, errorCode, errorMsg)
            }
        }
        if (valid && type != OblatixAdType.AD_TYPE_REWARD) {
            adIndex++
            val listSize = advertisementInfoList?.size ?: 0
            if (adIndex < listSize) {
                adLog("$TAG, onAdLoadFail, startLoad adIndex:$adIndex/$listSize")
                advertisementInfo = advertisementInfoList?.get(adIndex)
                startLoad()
            } else {
                if (rtbLevelSize > 0) {
                    onRtbNextLevel()
                } else {
                    if (rtbLevelManager?.hasCoverAd() == true) {
                        //展示兜底广告
                        adLog("$TAG, onAdLoadFail 展示兜底广告")
                        loadOut = true
                        rtbLevelManager?.showCoverAd(getActivity())
                    } else {
                        onAdFail(errorCode, errorMsg)
                    }
                }
            }
        } else {
            onAdFail(errorCode, errorMsg)
        }
    }

    /**
     * Ignored after the total timeout. A render failure does not try the next candidate; it goes
     * straight to the cover ad or a failure, and reward ads always fail.
     */
    override fun onAdRenderFail(adInfo: AdvertisementInfo?, errorCode: Int, errorMsg: String) {
        adLog("$TAG, onAdRenderFail totalTimeout:$totalTimeout errorCode:$errorCode errorMsg:$errorMsg")
        if (totalTimeout) return
        loader?.stopCountDown()
        logTracker.sdkAdRenderFail(adInfo, errorCode, errorMsg)
        if (valid && type != OblatixAdType.AD_TYPE_REWARD) {
            if (rtbLevelManager?.hasCoverAd() == true) {
                //展示兜底广告
                adLog("$TAG, onAdRenderFail 展示兜底广告")
                loadOut = true
                rtbLevelManager?.showCoverAd(getActivity())
            } else {
                onAdFail(errorCode, errorMsg)
            }
        } else {
            onAdFail(errorCode, errorMsg)
        }
    }

    //竞价结果上报
    override fun onBiddingResult(adInfo: AdvertisementInfo, success: Boolean, result: Boolean, message: String, extra: String?) {
        // The result flag is logged as 1 or 0, in the success or failure log chosen by success.
        if (success) {
            logTracker.biddingSuccessResult(adInfo, if (result) 1 else 0, message, extra)
        } else {
            logTracker.biddingFailResult(adInfo, if (result) 1 else 0, message, extra)
        }
    }

    /**
     * The reward manager takes the whole candidate list and picks loaders itself, reporting each
     * through onRewardLoader; when its countdown runs out, the timeout is logged with code 0 and
     * the current loader is cleared.
     */
    private fun processReward() {
        adLog("$TAG, processReward start")
        rewardAdManager = OblatixRewardAdManager(
            activity, param, logTracker, this,
            this, loadOnly
        )
        rewardAdManager?.startCountDown(object: OblatixRewardAdManager.OnLoadTimeOutListener{
            override fun onTimeOut() {
                adLog("$TAG, rewardAdManager onTimeOut")
                logTracker.rewardAdTimeout(advertisementInfo, 0)
                loader?.clear()
                loader = null
            }
        })
        rewardAdManager?.processReward(advertisementInfoList, object: OblatixRewardAdManager.OnRewardLoaderListener{
            override fun onRewardLoader(adLoader: OblatixAdLoader?, adInfo: AdvertisementInfo?) {
                adLog("$TAG, rewardAdManager onRewardLoader $adInfo")
                loader?.clear()
                loader = adLoader
                advertisementInfo = adInfo
            }
        })
    }

    /**
     * A splash needs a container unless it is load-only, or it fails with code 3. When no loader
     * can be built, the cover ad is shown if one is ready, else the load fails with code 9.
     */
    private fun processSplash(adInfo: AdvertisementInfo) {
        val adConfig = param.splashAdConfig
        if (loadOnly || container != null) {
            loader = if (adInfo.isSdkAd) {
                getSdkSplashLoader(activity, adInfo, container, adConfig, this, this, this)
            } else {
                getApiSplashLoader(activity, adInfo, container, adConfig, this, this, this)
            }
            if (loader == null) {
                if (rtbLevelManager?.hasCoverAd() == true) {
                    //展示兜底广告
                    adLog("$TAG, 展示兜底广告")
                    loadOut = true
                    rtbLevelManager?.showCoverAd(getActivity())
                } else {
                    adLog("$TAG, processSplash, load is null, loadOut: $loadOut")
                    logTracker.adNotNeeded("广告类型不支持")
                    onAdFail(9, "广告类型不支持")
                }
            }
        } else {
            logTracker.adNotNeeded("广告容器为空")
            onAdFail(3, "广告容器为空")
        }
    }

    /**
     * Same container rule as splash, but a banner with no loader fails with code 9 and does not
     * fall back to the cover ad.
     */
    private fun processBanner(adInfo: AdvertisementInfo) {
        if (loadOnly || container != null) {
            loader = if (adInfo.isSdkAd) {
                getSdkBannerLoader(activity, adInfo, container, param.bannerSize)
            } else {
                getApiBannerLoader(activity, adInfo, container, param.bannerSize)
            }
            if (loader == null) {
                logTracker.adNotNeeded("广告类型不支持")
                onAdFail(9, "广告类型不支持")
            }
        } else {
            logTracker.adNotNeeded("广告容器为空")
            onAdFail(3, "广告容器为空")
        }
    }

    /**
     * Only API ads get a native loader; startLoad has already cleared the loader, so an SDK ad
     * always ends as unsupported with code 9.
     */
    private fun processNative(adInfo: AdvertisementInfo) {
        if (container != null) {
            if (!adInfo.isSdkAd) {
                loader = getApiNativeLoader(activity, adInfo, container)
            }
            if (loader == null) {
                logTracker.adNotNeeded("广告类型不支持")
                onAdFail(9, "广告类型不支持")
            }
        } else {
            logTracker.adNotNeeded("广告容器为空")
            onAdFail(3, "广告容器为空")
        }
    }

    /**
     * Draw ads always use DrawNativeCsjAdLoader; feed ads with adType 20 use
     * FeedNativeExpressCsjAdLoader and any other adType NativeApiAdLoader; any other nativeAdType
     * gets no loader and fails with code 9.
     */
    private fun processNewNative(adInfo: AdvertisementInfo){
        loader = when(param.nativeAdType){
            NativeAdType.DRAW_AD -> {
                DrawNativeCsjAdLoader(activity, adInfo, this, param.nativeAdLoadCallback, logTracker.bid, getWidth(), getHeight(), loadOnly)
            }
            NativeAdType.FEED_AD -> {
                if(adInfo.adType == OblatixAdConstants.AD_SOURCE_CSJ){
                    FeedNativeExpressCsjAdLoader(activity, adInfo, this, param.nativeAdLoadCallback, logTracker.bid, getWidth(), getHeight(), loadOnly)
                }else{
                    NativeApiAdLoader(activity, adInfo, this, param.nativeAdLoadCallback, logTracker.bid, getWidth(), getHeight(), loadOnly)
                }
            }
            else -> {
                null
            }
        }

        if (loader == null) {
            logTracker.adNotNeeded("广告类型不支持")
            onAdFail(9, "广告类型不支持")
        }
    }



    /**
     * The previous loader is cleared before the next is built, so only one is ever active. Reward
     * ads go through processReward on the whole list; other formats need a current ad, and do
     * nothing without one.
     */
    private fun startLoad() {
        adLog("$TAG, startLoad, type: $type")
        loader?.clear()
        loader = null
        if (type == OblatixAdType.AD_TYPE_REWARD) {
            processReward()
            return
        }
        advertisementInfo?.let {
            when (type) {
                OblatixAdType.AD_TYPE_SPLASH -> {
                    processSplash(it)
                    adLog("$TAG, ${it.adTitle} 广告加载开始")
                }
                OblatixAdType.AD_TYPE_BANNER -> processBanner(it)
                OblatixAdType.AD_TYPE_NATIVE -> processNative(it)
                OblatixAdType.AD_TYPE_NEW_NATIVE -> processNewNative(it)
                else -> {
                    logTracker.adNotNeeded("广告类型不支持")
                    onAdFail(9, "广告类型不支持")
                }
            }
            // Skipped when the factory built nothing, because the failure has already been
            // reported.
            loader?.loadAd()
        }
    }

    private fun onAdCountDownFinish(adInfo: AdvertisementInfo?) {
        loader?.stopCountDown()
        logTracker.adCountDownFinish(adInfo)
        param.adSdkCallBack?.onAdCountDownFinish()
    }

    /**
     * SDK clicks carry no touch data, so the click is logged with zero coordinates and click type
     * -1.
     */
    private fun onAdSdkClick(adInfo: AdvertisementInfo?) {
        SdkBiddingManager.setBaiduWinAdClick(adInfo)
        loader?.stopCountDown()
        logTracker.adClick(adInfo, intArrayOf(0, 0), intArrayOf(0, 0), 0, 0, -1)
        param.adSdkCallBack?.onAdClick()
    }

    /**
     * Besides the callback, splash skips are counted per slot through reportAdSkipLog.
     */
    private fun onAdSkip(adInfo: AdvertisementInfo?) {
        loader?.stopCountDown()
        logTracker.adSkip(adInfo)
        param.adSdkCallBack?.onAdSkip()
        reportAdSkipLog()
    }

    override fun onSplashAdClose(jumpToMain: Boolean) {
        param.adSdkCallBack?.onSplashAdClose(jumpToMain)
    }

    /**
     * True only for a banner with more than one API ad whose current ad has hasVideo 0. Example: 2
     * API ads and hasVideo 0 gives true; a missing ad reads as -1 and gives false.
     */
    private fun isBannerPager(): Boolean{
        val count = bannerApiAdInfoList?.size ?: 0
        val isVideo = advertisementInfo?.hasVideo ?: -1
        return type == OblatixAdType.AD_TYPE_BANNER && count > 1 && isVideo == 0
    }

    /**
     * The old detector is always cleared, but a new one is only made when the type and an Activity
     * are both known.
     */
    private fun startDetect(adView: View) {
        detector?.clear()
        if (type != null && getActivity() != null) {
            detector = AdViewDetector(type!!, getActivity()!!, adView, this)
            detector?.startDetect()
        }
    }

    /**
     * Closing touches views, so it runs on the main thread. Off the main thread it is posted
     * through the Activity, and with no Activity nothing is closed or released. The order is close
     * the ad, stop the reward countdown, dismiss the dialog, then release.
     */
    private fun closeAdView() {
        //主线程直接执行
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (biddingType == 2) {
                rtbLevelManager?.closeAd()
            } else {
                loader?.closeAd()
            }
            //停止激励视频倒计时
            rewardAdManager?.stopCountDown()
            dismissLoading()
            release()
        } else if (getActivity() != null) {
            // 在子线程则post到主线程执行
            getActivity()!!.runOnUiThread {
                if (biddingType == 2) {
                    rtbLevelManager?.closeAd()
                } else {
                    loader?.closeAd()
                }
                //停止激励视频倒计时
                rewardAdManager?.stopCountDown()
                dismissLoading()
                release()
            }
        }
    }

    /* 开屏广告曝光后记录曝光时间及当日曝光次数 */
    private fun reportAdExposeLog() {
        if (type == OblatixAdType.AD_TYPE_SPLASH) {
            val adSlotKey = param.adSlot.toString()
            OblatixAdVariable.AD_EXPOSE_TIME.set(adSlotKey, System.currentTimeMillis())
            var actionInfo = OblatixAdVariable.AD_ACTION_INFO.get(adSlotKey)
            if (actionInfo == null || !actionInfo.isToday()) {
                actionInfo = AdDayActionInfo()
            }
            actionInfo.exposeCount = actionInfo.exposeCount + 1
            OblatixAdVariable.AD_ACTION_INFO.set(adSlotKey, actionInfo)
        }
    }

    /* 开屏广告点击跳过后记录跳过时间及当日跳过次数 */
    private fun reportAdSkipLog() {
        if (type == OblatixAdType.AD_TYPE_SPLASH) {
            val adSlotKey = param.adSlot.toString()
            OblatixAdVariable.AD_SKIP_TIME.set(adSlotKey, System.currentTimeMillis())
            var actionInfo = OblatixAdVariable.AD_ACTION_INFO.get(adSlotKey)
            if (actionInfo == null || !actionInfo.isToday()) {
                actionInfo = AdDayActionInfo()
            }
            actionInfo.skipCount = actionInfo.skipCount + 1
            OblatixAdVariable.AD_ACTION_INFO.set(adSlotKey, actionInfo)
        }
    }

    /**
     * Only for banners with more than one ad. Example: [S1, A1, S2, A2] gives the waterfall [S1,
     * A1, S2] and the API list [A1, A2], so the first API ad holds one slot and its loader gets
     * every API ad. Other cases leave both lists as they were.
     */
    private fun createBannerApiAdInfoList(adInfoList: List<AdvertisementInfo>?) {
        if(type == OblatixAdType.AD_TYPE_BANNER && adInfoList != null && adInfoList.size > 1){
            var flag = false
            val sdkAdInfoList = arrayListOf<AdvertisementInfo>()
            val apiAdInfoList = arrayListOf<AdvertisementInfo>()
            adInfoList.forEachIndexed { _, adInfo ->
                if(adInfo.isSdkAd){
                    sdkAdInfoList.add(adInfo)
                }else{
                    apiAdInfoList.add(adInfo)
                    if(!flag){
                        sdkAdInfoList.add(adInfo)
                        flag = true
                    }
                }
            }
            bannerApiAdInfoList = apiAdInfoList
            advertisementInfoList = sdkAdInfoList
        }
    }

    /**
     * A positive param size always wins; otherwise splash and banner use their own AdUtils
     * defaults and other formats use the screen size.
     */
    private fun getHeight(): Int {
        return when(type){
            OblatixAdType.AD_TYPE_SPLASH -> if (param.height > 0) param.height else AdUtils.getSplashHeight()
            OblatixAdType.AD_TYPE_BANNER -> if (param.height > 0) param.height else AdUtils.getBannerHeight(activity, param.bannerSize)
            else -> if (param.height > 0) param.height else LocalInfo.getInstance().screenHeight
        }
    }

    private fun getWidth(): Int {
        return when(type){
            OblatixAdType.AD_TYPE_SPLASH -> if (param.width > 0) param.width else AdUtils.getSplashWidth()
            OblatixAdType.AD_TYPE_BANNER -> if (param.width > 0) param.width else AdUtils.getBannerWidth(activity, param.bannerSize)
            else -> if (param.width > 0) param.width else LocalInfo.getInstance().screenWidth
        }
    }

    /**
     * Measures the real view; if either side is 0, splash falls back to AdUtils sizes for the
     * container, telling it whether the ad is a non-SDK one with template type 2 or 3, and other
     * formats fall back to the container size.
     */
    private fun setAdViewSize(adView: View?, adInfo: AdvertisementInfo?) {
        adViewWidth = adView?.width ?: 0
        adViewHeight = adView?.height ?: 0
        if (adViewWidth == 0 || adViewHeight == 0) {
            if (type == OblatixAdType.AD_TYPE_SPLASH) {
                val needShow = (adInfo != null && !adInfo.isSdkAd && (adInfo.adTemplateType == 2 || adInfo.adTemplateType == 3))
                adViewWidth = AdUtils.getSplashWidth(container)
                adViewHeight = AdUtils.getSplashHeight(container, needShow)
            } else {
                adViewWidth = container?.width ?: 0
                adViewHeight = container?.height ?: 0
            }
        }
        adLog("$TAG, setAdViewSize adViewWidth:$adViewWidth adViewHeight:$adViewHeight")
    }

    /**
     * With no split list only this ad is used. The display loader is built when showing now into a
     * container, the Rtb variant otherwise; a throwing constructor is logged and null is returned.
     */
    private fun getApiBannerLoader(activity: Context, adInfo: AdvertisementInfo, container: ViewGroup?, bannerSize: BannerSize): OblatixAdLoader? {
        var apiAdInfoList = bannerApiAdInfoList
        if(apiAdInfoList == null){
            apiAdInfoList = arrayListOf(adInfo)
        }
        if (apiAdInfoList.isNotEmpty() ) {
            try {
                if (!loadOnly && container != null) {
                    return BannerApiAdLoader(activity, apiAdInfoList[0], apiAdInfoList, container,
                        bannerSize, this, this, param.displayType)
                } else {
                    return RtbBannerApiAdLoader(activity, apiAdInfoList[0], apiAdInfoList, container,
                        bannerSize, this, this, null, param.displayType)
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        adLog("$TAG, getApiBannerLoader return null")
        return null
    }

    /**
     * Same choice between display and Rtb loader as for banners, and the listeners passed in go to
     * whichever is built.
     */
    private fun getApiSplashLoader(activity: Context, adInfo: AdvertisementInfo, container: ViewGroup?,
                                   splashAdLoadConfig: SplashAdLoadConfig, loadListener: AdLoaderListener,
                                   detectorListener: AdDetectorListener, downloadListener: AdVideoDownloadListener): OblatixAdLoader? {
        var adLoader: OblatixAdLoader? = null
        try {
            adLoader = if (!loadOnly && container != null) {
                SplashApiAdLoader(activity, adInfo, container, splashAdLoadConfig, param.coldMode, loadListener, detectorListener, downloadListener)
            } else {
                RtbSplashApiAdLoader(activity, adInfo, container, splashAdLoadConfig, param.coldMode, loadListener, detectorListener, downloadListener, null, false)
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        if (adLoader == null) {
            adLog("$TAG, getApiSplashLoader return null")
        }
        return adLoader
    }

    /**
     * Only ads with adPositionType 3, 4, 5 or 6 get CommonApiAdLoader; anything else returns null.
     */
    private fun getApiNativeLoader(activity: Context, adInfo: AdvertisementInfo, container: ViewGroup?): OblatixAdLoader? {
        var adLoader: OblatixAdLoader? = null
        if (adInfo.adPositionType == 5 ||
            adInfo.adPositionType == 6 ||
            adInfo.adPositionType == 3 ||
            adInfo.adPositionType == 4) {
            try {
                adLoader = CommonApiAdLoader(activity, adInfo, container ?: return null, this, param.displayType)
            } catch(t : Throwable){
                t.printStackTrace()
            }
        }
        if(adLoader == null) {
            adLog("$TAG, getApiNativeLoader return null")
        }
        return adLoader
    }

    /**
     * adType picks the loader, and each branch first checks that the matching SDK is available;
     * adType 6 also needs an Activity, adType 50 never gets a loader, and an unknown adType
     * returns null.
     */
    private fun getSdkBannerLoader(activity: Context, adInfo: AdvertisementInfo, container: ViewGroup?, bannerSize: BannerSize): OblatixAdLoader? {
        var adLoader: OblatixAdLoader? = null
        try {
            when (adInfo.adType) {
                OblatixAdConstants.AD_SOURCE_GDT -> {
                    val hostActivity = getActivity()
                    if (SdkClientManager.isSupportGdt() && hostActivity != null) {
                        adLoader = if (!loadOnly && container != null) {
                            BannerGdtAdLoader(hostActivity, adInfo, container, bannerSize, this)
                        } else {
                            RtbBannerGdtAdLoader(hostActivity, adInfo, container, bannerSize, this, null)
                        }
                    }
                }
                OblatixAdConstants.AD_SOURCE_CSJ -> {
                    if (SdkClientManager.isSupportCsj()) {
                        adLoader = if (!loadOnly && container != null) {
                            BannerCsjAdLoader(activity, adInfo, container, bannerSize, this)
                        } else {
                            RtbBannerCsjAdLoader(activity, adInfo, container, bannerSize, this, null)
                        }
                    }
                }
                OblatixAdConstants.AD_SOURCE_BAIDU -> {
                    return null
                }
                OblatixAdConstants.AD_SOURCE_UBIX -> {
                    if (SdkClientManager.isSupportCsj()) {
                        adLoader = if (!loadOnly && container != null) {
                            BannerUbixAdLoader(activity, adInfo, container, bannerSize, this)
                        } else {
                            RtbBannerUbixAdLoader(activity, adInfo, container, bannerSize, this, null)
                        }
                    }
                }
                OblatixAdConstants.AD_SOURCE_GOOGLE -> {
                    if (SdkClientManager.isSupportAdMob()) {
                        adLoader = if (!loadOnly && container != null) {
                            BannerGoogleAdLoader(activity, adInfo, container, bannerSize, this)
                        } else {
                            RtbBannerGoogleAdLoader(activity, adInfo, container, bannerSize, this, null)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        if (adLoader == null) {
            adLog("$TAG, getSdkBannerLoader return null")
        }
        return adLoader
    }

    //项目里使用的sdk
    private fun getSdkSplashLoader(activity: Context, adInfo: AdvertisementInfo, container: ViewGroup?, splashAdLoadConfig: SplashAdLoadConfig,
                                   loadListener: AdLoaderListener, detectorListener: AdDetectorListener, downloadListener: AdVideoDownloadListener): OblatixAdLoader? {
        var adLoader: OblatixAdLoader? = null
        try {
            when (adInfo.adType) {
                OblatixAdConstants.AD_SOURCE_GDT -> {    //优量汇
                    if (SdkClientManager.isSupportGdt()) {
                        adLoader = if (loadOnly || container == null) {
                            RtbSplashGdtAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener, null)
                        } else {
                            SplashGdtAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener)
                        }
                    }
                }
                OblatixAdConstants.AD_SOURCE_CSJ -> {    //穿山甲
                    if (SdkClientManager.isSupportCsj()) {
                        adLoader = if (loadOnly || container == null) {
                            RtbSplashCsjAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener, null)
                        } else {
                            SplashCsjAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener)
                        }
                    }
                }
                OblatixAdConstants.AD_SOURCE_KS -> {   //快手
                    if (SdkClientManager.isSupportKs()) {
                        val hostActivity = getActivity()
                        adLoader = if (loadOnly || container == null || hostActivity == null) {
                            RtbSplashKsNativeAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener, downloadListener, null)
                        } else {
                            SplashKsNativeAdLoader(hostActivity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener, downloadListener)
                        }
                    }
                }
                OblatixAdConstants.AD_SOURCE_BAIDU -> {  //百度开屏广告
                    if (SdkClientManager.isSupportBaidu()) {
                        adLoader = if (loadOnly || container == null) {
                            RtbSplashBaiduAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener, null)
                        } else {
                            SplashBaiduAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener)
                        }
                    }
                }
                OblatixAdConstants.AD_SOURCE_UBIX -> {   //ubix
                    if (SdkClientManager.isSupportUbix()) {
                        val hostActivity = getActivity()
                        adLoader = if (loadOnly || container == null || hostActivity == null) {
                            RtbSplashUbixAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener, null)
                        } else {
                            SplashUbixAdLoader(hostActivity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener)
                        }
                    }
                }
                OblatixAdConstants.AD_SOURCE_JD -> { //京东开屏广告
                    if (SdkClientManager.isSupportJd()) {
                        adLoader = if (loadOnly || container == null) {
                            RtbSplashJdAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener, null)
                        } else {
                            SplashJdAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener)
                        }
                    }
                }
                OblatixAdConstants.AD_SOURCE_GOOGLE -> { //google开屏
                    if (SdkClientManager.isSupportAdMob()) {
                        val hostActivity = getActivity()
                        adLoader = if (loadOnly || container == null || hostActivity == null) {
                            RtbSplashGoogleAdLoader(activity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener, null)
                        } else {
                            SplashGoogleAdLoader(hostActivity, adInfo, container, splashAdLoadConfig, loadListener, detectorListener)
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        if (adLoader == null) {
            adLog("$TAG, getSdkSplashLoader return null")
        }
        return adLoader
    }

    /**
     * Created once and reused until dismissLoading drops it.
     */
    private fun showLoading() {
        adLog("$TAG, showLoading")
        if (loadingView == null && activity is Activity) {
            loadingView = RewardWaitDialog(activity)
            loadingView!!.setWaitText(activity.getString(R.string.ad_reward_loading))
        }
        loadingView?.show()
    }

    /**
     * The dialog reference is dropped on dismiss, so a later showLoading builds a fresh one.
     */
    private fun dismissLoading() {
        if (loadingView != null) {
            adLog("$TAG, dismissLoading")
            loadingView?.dismiss()
            loadingView = null
        }
    }

    /**
     * Third-party bid price of the current ad, or 0.0 when there is none.
     */
    fun getECPM(): Double{
        return advertisementInfo?.thirdMediaBidPrice ?: 0.0
    }

    fun isAdReady(): Boolean {
        return isLoaded
    }

    fun showAd(container: ViewGroup, adSdkCallBack: AdSdkCallBack? = null) {
        adLog("$TAG, showAd container")
        showAd(null, container, adSdkCallBack)
    }

    fun showAd(activity: Activity, adSdkCallBack: AdSdkCallBack? = null) {
        adLog("$TAG, showAd activity")
        showAd(activity, null, adSdkCallBack)
    }

    /**
     * Only acts in load-only mode, and should follow isAdReady. It takes the new callback and
     * container, registers lifecycle handling, lets the reward manager show its ad, gives the
     * loader the container if any, then calls showAd and logs the show time. Ads loaded for
     * display at once are already shown, so here nothing happens.
     */
    fun showAd(activity: Activity?, container: ViewGroup?, adSdkCallBack: AdSdkCallBack? = null) {
        if(loadOnly){
            param.adSdkCallBack = adSdkCallBack
            this.container = container

            var curActivity = activity
            if(curActivity == null){
                curActivity = getActivity()
            }
            adLog("$TAG, showAd activity:${curActivity?.localClassName}")

            curActivity?.let {
                AdLifeCycleManager.registerAdManger(it, this)
                AdLifeCycleManager.activityStart(it)
            }
            AdLifeCycleManager.registerAdManger(container, this)

            if(type == OblatixAdType.AD_TYPE_REWARD){
                rewardAdManager?.showAd()
            }

            container?.let {
                loader?.showRtbAd(curActivity, it)
            }
            loader?.showAd(curActivity)
            advertisementInfo?.showTime = System.currentTimeMillis()
            logTracker.adShow(advertisementInfo)
        }else{
            adLog("$TAG, showAd loadOnly:$loadOnly return")
        }
    }
    /**
     * The extra map is turned into JSON and logged against the current ad; the loss and win
     * notices below do the same.
     */
    fun sendDisplayNotification(extra: Map<String, Any>?) { //广告展示通知
        val adInfo = advertisementInfo
        val extraData = JsonUtils.toJson(extra)
        logTracker.adBiddingDisplay(adInfo, extraData)
    }

    fun sendLossNotification(extra: Map<String, Any>?) { //广告竞价失败
        val adInfo = advertisementInfo
        val extraData = JsonUtils.toJson(extra)
        logTracker.adBiddingLoss(adInfo, extraData)
    }

    fun sendWinNotification(extra: Map<String, Any>?) { //广告竞价成功
        val adInfo = advertisementInfo
        val extraData = JsonUtils.toJson(extra)
        logTracker.adBiddingWin(adInfo, extraData)
    }
}
