/*
 * Runs a tiered real-time bidding round for splash, banner or reward ads. startRtb builds one
 * loader per bidder of a level, and each loader reports back through the AdLoaderListener and
 * RTBBiddingAdListener callbacks this class implements. Every finished bid advances adIndex and is
 * priced against the best bid seen across all levels. When every bidder has finished, or the level
 * timer fires, postSdkShow either asks the caller for the next level or shows the winner, and
 * showCoverAd can show a separately loaded cover ad instead. maxAdInfo, lossAdInfo and the timeout
 * flags persist across levels; adLoaders, adIndex and the per-level lists are reset by each
 * startRtb, and clear ends the session.
 */
package com.oblatix.adsdk.rtb

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.detector.AdDetectorListener
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.api.RewardApiAdLoader
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.loader.sdk.reward.RewardBaiduAdLoader
import com.oblatix.adsdk.biz.loader.sdk.reward.RewardCsjAdLoader
import com.oblatix.adsdk.biz.loader.sdk.reward.RewardGdtAdLoader
import com.oblatix.adsdk.biz.loader.sdk.reward.RewardUbixAdLoader
import com.oblatix.adsdk.biz.logger.CommonAdLogger
import com.oblatix.adsdk.biz.manager.OblatixAdConfigManager
import com.oblatix.adsdk.biz.manager.PreLoadAdLoader
import com.oblatix.adsdk.biz.manager.PreLoadState
import com.oblatix.adsdk.biz.manager.PreLoadStateListener
import com.oblatix.adsdk.biz.manager.SdkBiddingManager
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.biz.param.OblatixAdParam
import com.oblatix.adsdk.constant.OblatixAdConstants
import com.oblatix.adsdk.constant.OblatixAdType
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.res.AdResourceLoadListener
import com.oblatix.adsdk.res.AdVideoDownloadListener
import com.oblatix.adsdk.rtb.banner.RtbBannerApiAdLoader
import com.oblatix.adsdk.rtb.banner.RtbBannerCsjAdLoader
import com.oblatix.adsdk.rtb.banner.RtbBannerGdtAdLoader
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
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import java.util.concurrent.TimeUnit
import kotlin.math.max

/**
 * 层级竞价.
 */
class RtbLevelManager(
    private val activity: Context,
    private val container: ViewGroup?,
    private val param: OblatixAdParam,
    private val loaderListener: AdLoaderListener?,
    private var resourceLoadListener: AdResourceLoadListener?,
    private var detectorListener: AdDetectorListener?,
    private var preLoadStateListener: PreLoadStateListener?,
    private val logTracker: CommonAdLogger,
    private val mainHandler: Handler,
    private val adVideoDownloadListener: AdVideoDownloadListener
) : BaseTaskManager(), AdLoaderListener, RTBBiddingAdListener {

    companion object {
        private const val TAG = "RtbLevelManager"
    }

    /**
     * Set by startRtb; selects which loader family statLoad builds, and whether showRtbAd uses
     * showAd (reward) or onRtbAdShow.
     */
    private var rtbType: OblatixAdType? = null // 竞价类型
    // 所有层级竞价成功广告中的最高价广告.
    private var maxAdInfo: AdvertisementInfo? = null
    /**
     * Ad passed to the last showRtbAd call; onAdRenderFail and clear reset it so that a later show
     * is accepted.
     */
    private var showAdInfo: AdvertisementInfo? = null // 当前已展示的广告.
    /**
     * Loader that produced maxAdInfo, found in adLoaders by the same type-id key; clearRtbLevel,
     * closeAd and the timeout notices skip it, so the winning loader outlives the level it won in.
     */
    private var maxAdLoader: OblatixAdLoader? = null

    // 兜底广告.
    private var coverType: OblatixAdType? = null
    /**
     * Set by loadCoverAd; showRtbAd lets a shown cover be replaced, unlike a shown bidding winner.
     */
    private var defaultAdInfo: AdvertisementInfo? = null
    private var coverLoader: OblatixAdLoader? = null

    /**
     * Level number passed to startRtb; here it only appears in log lines.
     */
    private var rtbIndex = 0 // 当前竞价层级.
    /**
     * Counts bidders of the current level that finished loading, failed, or got no loader;
     * postSdkShow runs once it reaches advertisementInfos.size.
     */
    private var adIndex = 0 // 当前层级已结束加载的广告数.

    // 每层级超时机制标志位.
    private var levelTimeout = false

    // 全局超时机制标志位.
    private var totalTimeout = false

    // 当前层级超时机制.
    private var levelTimeoutDisposable: Disposable? = null

    // 当前层级加载成功的广告信息.
    private var adInfoLoadedList: MutableList<AdvertisementInfo> =
        mutableListOf()

    /**
     * Set by postSdkShow and reset by startRtb; once true, a level timer that fires later does
     * nothing.
     */
    private var loadOut = false // 加载完成

    /**
     * Bidders of the current level left after startRtb drops those sharing the current best's
     * adType; its size is the target for adIndex.
     */
    private var advertisementInfos: MutableList<AdvertisementInfo> =
        mutableListOf()

    /**
     * Highest-priced losing bid so far, across levels; its salePrice is the price reported to the
     * winner in showMaxRtbAd.
     */
    private var lossAdInfo: AdvertisementInfo? = null

    // 广告加载器缓存.
    private var adLoaders: MutableMap<String, OblatixAdLoader> =
        mutableMapOf()

    /**
     * Ends the session: disposes the timer and clears every non-winning loader through
     * clearRtbLevel, then drops the cover loader; it does nothing when the base-class valid flag
     * is false.
     */
    fun clear() {
        if (!valid) {
            return
        }

        release()
        clearRtbLevel()
        showAdInfo = null
        lossAdInfo = null

        coverLoader?.clear()
        coverLoader = null
        val rtbAdInfo = maxAdInfo
        // The winning loader is cleared later on the main handler, not now: after 30000 ms when
        // the best bid is an SDK ad, and after 5000 ms otherwise, including when there is no best
        // bid. The lambda reads maxAdLoader when it runs, not when it is posted.
        mainHandler.postDelayed({
            maxAdLoader?.clear()
            maxAdLoader = null
        }, if (rtbAdInfo == null || !rtbAdInfo.isSdkAd) 5_000 else 30_000)

        SdkBiddingManager.destroySplashAd(logTracker)
    }

    /**
     * 清除当前层级.
     */
    private fun clearRtbLevel() {
        // Disposes the level timer, then clears every level loader except maxAdLoader. Losers get
        // onRtbLevelTimeout first only if a level or global timeout has fired. Emptying adLoaders
        // leaves the winner reachable only through maxAdLoader.
        adLog("$TAG, clearRtbLevel levelTimeout:$levelTimeout totalTimeout:$totalTimeout")
        levelTimeoutDisposable?.dispose()
        levelTimeoutDisposable = null

        adLoaders.forEach { (_, adLoader) ->
            if (adLoader != maxAdLoader) {
                if (levelTimeout || totalTimeout) {
                    adLoader.onRtbLevelTimeout()
                }
                adLoader.clear()
            }
        }
        adLoaders.clear()
    }

    /**
     * Only raises the flag, and nothing here resets it. After it is set, bid callbacks are
     * reported as failures, the level timer stops acting, and hasCoverAd needs a finished cover
     * preload.
     */
    fun onTotalTimeout() {
        totalTimeout = true
    }

    /**
     * 关闭广告.
     */
    fun closeAd() {
        // Closes the winner, the cover and every level loader, skipping the winner inside the map
        // so it is not closed twice.
        adLog("$TAG closeAd")
        maxAdLoader?.closeAd()
        coverLoader?.closeAd()

        adLoaders.forEach {
            if (it.value != maxAdLoader) {
                it.value.closeAd()
            }
        }
    }


    fun getCoverAdInfo(): AdvertisementInfo? {
        return defaultAdInfo
    }

    /**
     * 比价并更新当前最高价信息.
     */
    private fun compareMaxPrice(curLevelAdInfo: AdvertisementInfo) {
        // Runs for each successful bid. With no best yet, the bid becomes best. A strictly higher
        // price makes the old best lose at the new price, clears its loader and stores it as
        // lossAdInfo. Otherwise the new bid loses at the best price and becomes lossAdInfo if it
        // beats the stored loss price. Example: best 5.0, then a bid of 8.0 takes over and 5.0
        // becomes lossAdInfo; a later 3.0 loses and lossAdInfo stays at 5.0. Equal prices keep the
        // earlier best.
        val maxAdPrice: Double = maxAdInfo?.salePrice ?: 0.00
        val curAdPrice = curLevelAdInfo.salePrice

        // Same type-id key that statLoad uses; if no loader is stored under it, a new best leaves
        // maxAdLoader null and hasMaxAd returns false.
        val loader = adLoaders["${curLevelAdInfo.adType}-${curLevelAdInfo.adId}"]
        if (null == maxAdInfo) {
            adLog("$TAG, 当前第${rtbIndex}层比价, 所有层级竞价最高广告位空，默认赋值为当前层级竞价成功广告")
            maxAdInfo = curLevelAdInfo
            maxAdLoader = loader

        } else if (curAdPrice > maxAdPrice) {
            adLog("$TAG, 当前第${rtbIndex}层比价, 当前层级竞价成功广告:当前价大于最高价, 重新赋值")

            onBiddingAdLoss(
                maxAdLoader,
                curAdPrice,
                curLevelAdInfo
            )
            lossAdInfo = maxAdInfo
            maxAdLoader?.clear()
            maxAdInfo = curLevelAdInfo
            maxAdLoader = loader

        } else if (curAdPrice <= maxAdPrice) {
            onBiddingAdLoss(loader, maxAdPrice, maxAdInfo)

            // 保存竞价失败的最高价广告信息.
            if (curAdPrice > (lossAdInfo?.salePrice ?: 0.00)) {
                lossAdInfo = curLevelAdInfo
            }
        }
        adLog("$TAG, 当前第${rtbIndex}层比价, 最高价广告：${maxAdInfo?.adInfo()}, 当前层级竞价成功广告：${curLevelAdInfo.adInfo()}")
    }

    /**
     * Notifies a losing loader only if it implements RTBBiddingAdListener; other loaders and null
     * are ignored.
     */
    private fun onBiddingAdLoss(
        lossAdLoader: OblatixAdLoader?,
        winPrice: Double,
        winAdInfo: AdvertisementInfo?
    ) {
        val rtbAdLoader = lossAdLoader
        if (rtbAdLoader is RTBBiddingAdListener) {
            rtbAdLoader.onBiddingAdLoss(1, winPrice, winAdInfo)
        }
    }

    // 层级竞价超时时长 = max(并行超时时长, 配置的层级超时秒数 * 1000), 单位毫秒.
    private fun monitorLevelTimeout() {
        // Resets the level flag for the new level. The timer length is the larger of
        // param.parallelTimeout and the adLevelTimeOut config (default 3) times 1000. Example:
        // parallelTimeout 2000 with config 3 gives max(2000, 3000) = 3000 ms.
        levelTimeout = false

        val rtbTime = max(
            param.parallelTimeout,
            1000 * OblatixAdConfigManager.getAdIntConfig("adLevelTimeOut", 3)
                .toLong()
        )

        adLog("$TAG, RTB竞价超时设置: $rtbTime 秒")
        // On firing, the timer concludes the level only if it is not already concluded and no
        // global timeout happened. It then sets levelTimeout so later bid callbacks are rejected,
        // and postSdkShow decides from the bids that finished in time.
        levelTimeoutDisposable =
            subscribeAsync(Observable.timer(rtbTime, TimeUnit.MILLISECONDS)) {
                if (loadOut) { // 当前层级不再处理超时
                    return@subscribeAsync
                }

                if (totalTimeout) {
                    adLog("$TAG, 已触发全局超时，不再进行后续比价操作.")
                    return@subscribeAsync
                }
                levelTimeout = true
                adLog("$TAG, RTB竞价超时，当前第${rtbIndex}层")
                postSdkShow()
            }
    }

    /**
     * 返回最高广告信息.
     */
    fun getMaxAdInfo(): AdvertisementInfo? {
        return maxAdInfo
    }

    /**
     * Prefers the latest successful bid of the current level, then the first bidder of the level;
     * it returns the argument only when both lists are empty.
     */
    fun getRtbAdInfo(adInfo: AdvertisementInfo?): AdvertisementInfo? {
        var adv = adInfo
        if (adInfoLoadedList.isNotEmpty()) {
            adv = adInfoLoadedList[adInfoLoadedList.size - 1]
        } else if (advertisementInfos.isNotEmpty()) {
            adv = advertisementInfos[0]
        }
        return adv
    }

    /**
     * True when a cover ad and its loader exist and either the loader is a PreLoadAdLoader whose
     * preload succeeded or the global timeout has not fired yet.
     */
    fun hasCoverAd(): Boolean {
        val loader = coverLoader
        return defaultAdInfo != null && loader != null && ((loader is PreLoadAdLoader
            && loader.getPreLoadState() == PreLoadState.LOAD_SUCCESS) || !totalTimeout)
    }

    /**
     * 返回是否有最高广告.
     */
    fun hasMaxAd(): Boolean {
        return maxAdInfo != null && maxAdLoader != null
    }

    /**
     * 返回当前超时标记, true代表当前已完成超时.
     */
    fun isLevelTimeout(): Boolean {
        return levelTimeout
    }

    /**
     * 加载兜底广告
     */
    fun loadCoverAd(type: OblatixAdType?, coverAdInfo: AdvertisementInfo?, isRTB: Boolean = true) {
        // A null cover leaves any earlier coverLoader and defaultAdInfo in place.
        if (coverAdInfo == null) {
            adLog("$TAG, 没有兜底广告预加载")
            return
        }

        // Any earlier cover loader is cleared before it is replaced; isRTB reaches only the splash
        // API loader.
        coverLoader?.clear()

        adLog("$TAG, 加载兜底广告, coverType:$type, isRTB:${isRTB}, info: ${coverAdInfo.adInfo()}")
        coverType = type
        defaultAdInfo = coverAdInfo
        // Cover ads always use the API loaders. An unsupported type leaves coverLoader null while
        // defaultAdInfo is still set, so hasCoverAd and showCoverAd find no cover.
        coverLoader = when (type) {
            OblatixAdType.AD_TYPE_SPLASH -> getRtbSplashApiAdLoader(coverAdInfo, container, param.splashAdConfig, isRTB)
            OblatixAdType.AD_TYPE_BANNER -> getRtbBannerApiAdLoader(coverAdInfo, container, param.bannerSize)
            OblatixAdType.AD_TYPE_REWARD -> getRtbRewardApiAdLoader(coverAdInfo)
            else -> {
                adLog("$TAG, 兜底广告预加载类型不支持")
                null
            }
        }

        coverLoader?.loadAd()
    }

    /**
     * The plain AdLoaderListener callbacks from the loaders are forwarded unchanged to
     * loaderListener, and dropped when it is null.
     */
    override fun onAdClose(view: View?) {
        loaderListener?.onAdClose(view)
    }

    override fun onAdCountDownFinish() {
        loaderListener?.onAdCountDownFinish()
    }

    override fun onAdItemChecked(position: Int) {
        loaderListener?.onAdItemChecked(position)
    }

    override fun onAdLoadFail(errorCode: Int, errorMsg: String) {
        loaderListener?.onAdLoadFail(errorCode, errorMsg)
    }

    override fun onAdLoadStart() {
        loaderListener?.onAdLoadStart()
    }

    override fun onAdLoadSuccess(adView: View?) {
        loaderListener?.onAdLoadSuccess(adView)
    }

    override fun onAdSdkClick() {
        adLog("$TAG, onAdSdkClick")
        loaderListener?.onAdSdkClick()
    }

    override fun onAdSdkExpose() {
        adLog("$TAG, onAdSdkExpose")
        loaderListener?.onAdSdkExpose()
    }

    override fun onAdSdkLoaded(adInfo: AdvertisementInfo) {
        loaderListener?.onAdSdkLoaded(adInfo)
    }

    override fun onAdSdkPlayComplete() {
        loaderListener?.onAdSdkPlayComplete()
    }

    override fun onAdSdkPlayStart() {
        loaderListener?.onAdSdkPlayStart()
    }

    override fun onAdSdkReward() {
        loaderListener?.onAdSdkReward()
    }

    override fun onAdSkip() {
        loaderListener?.onAdSkip()
    }

    override fun onBiddingResult(
        adInfo: AdvertisementInfo,
        success: Boolean,
        result: Boolean,
        message: String,
        extra: String?
    ) {
        adLog("$TAG, onBiddingResult, success:$success result: $result, msg: $message")
        loaderListener?.onBiddingResult(adInfo, success, result, message, extra)
    }

    override fun onAdRenderFail(adInfo: AdvertisementInfo?, errorCode: Int, errorMsg: String) {
        adLog("$TAG, onAdRenderFail, code: $errorCode, msg: $errorMsg")
        // Clearing showAdInfo lets showRtbAd accept another ad, such as the cover, after a render
        // failure.
        showAdInfo = null

        loaderListener?.onAdRenderFail(adInfo, errorCode, errorMsg)
    }

    override fun onRtbAdClick(adInfo: AdvertisementInfo) {
        adLog("$TAG, onRtbAdClick")

        loaderListener?.onRtbAdClick(adInfo)

        // 激励广告直接走点击逻辑.
        if (rtbType == OblatixAdType.AD_TYPE_REWARD) {
            // Only for reward ads, the click is also handled here and its result goes to
            // onDeeplinkCallback.
            val result = AdUtils.handleAdClickDirect(logTracker, adInfo, false)
            loaderListener?.onDeeplinkCallback(result)
        }
    }

    override fun onRtbAdCountDownFinish(adInfo: AdvertisementInfo) {
        adLog("$TAG, onRtbAdCountDownFinish")
        loaderListener?.onRtbAdCountDownFinish(adInfo)
    }

    override fun onRtbAdLoadFail(errorCode: Int, errorMsg: String, adInfo: AdvertisementInfo) {
        // Entries with defaultAdv 1 take the cover path: the cached ad for the slot is removed and
        // the failure is forwarded without touching the bidding counters.
        if (adInfo.defaultAdv == 1) {
            adLog("$TAG, 兜底广告预加载失败, code: $errorCode, msg: $errorMsg, adInfo: ${adInfo.adInfo()}")
            AdUtils.removeCacheAd(param.adSlot)
            loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, adInfo)
        } else {
            adLog("$TAG, RTB竞价加载失败, code: $errorCode, msg: $errorMsg, adInfo: ${adInfo.adInfo()}")
            // After a timeout the level has already been concluded, so the failure is forwarded
            // and adIndex is not advanced.
            if (levelTimeout || totalTimeout) {
                adLog("$TAG, RTB竞价加载失败,触发超时机制. levelTimeout:$levelTimeout, totalTimeout:$totalTimeout")
                loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, adInfo)
                return
            }

            // Within time, a failure still counts as a finished bid, so the level can complete
            // without it.
            loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, adInfo)
            onSdkRtbFinish(adInfo, false)
        }
    }

    override fun onRtbAdLoadStart(adInfo: AdvertisementInfo) {
        adLog("$TAG, RTB竞价层加载开始, adInfo: ${adInfo.adInfo()}")
        loaderListener?.onRtbAdLoadStart(adInfo)
    }

    override fun onRtbAdLoadSuccess(adView: View?, adInfo: AdvertisementInfo) {
        if (adInfo.defaultAdv == 1) {
            // A cover preload success is forwarded only; it never enters the price comparison.
            adLog("$TAG, 兜底广告预加载成功, adInfo: ${adInfo.adInfo()}")
            loaderListener?.onRtbAdLoadSuccess(adView, adInfo)

        } else {
            adLog("$TAG, RTB竞价加载成功, adInfo: ${adInfo.adInfo()}")

            // A bid that succeeds after a timeout is reported as a load failure with code 18 and
            // is not priced, because the level result is already fixed.
            if (levelTimeout || totalTimeout) {
                adLog("$TAG, RTB竞价成功但触发超时机制, levelTimeout:$levelTimeout, totalTimeout:$totalTimeout")
                loaderListener?.onRtbAdLoadFail(18, "rtb ad load timeout", adInfo)
                return
            }
            loaderListener?.onRtbAdLoadSuccess(adView, adInfo)
            // The listener hears of the success before onSdkRtbFinish, which may conclude the
            // level and trigger a show.
            onSdkRtbFinish(adInfo, true)
        }
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        // The failure is logged only when the current winner's loader takes bid notices and the
        // loss reason is 1.
        if (maxAdLoader is RTBBiddingAdListener && adInfo.biddingLossReason == 1) {
            logTracker.adBiddingFailed(adInfo)
        }
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        logTracker.adBiddingSuccess(adInfo)
    }

    override fun onRtbAdSkip(adInfo: AdvertisementInfo) {
        adLog("$TAG, onRtbAdSkip")
        loaderListener?.onRtbAdSkip(adInfo)
    }

    override fun onSplashAdClose(jumpToMain: Boolean) {
        loaderListener?.onSplashAdClose(jumpToMain)
    }

    override fun onRtbLoadDetectExposed(adView: View?, adInfo: AdvertisementInfo) {
        adLog("$TAG, RTB竞价层曝光检测回调, adInfo: ${adInfo.adInfo()}")
        // Marks the stored win as exposed; showMaxRtbAd resets this flag to 0 whenever it records
        // a new win.
        OblatixAdVariable.AD_BIDDING_WIN_EXPOSED.set(1) // 设置缓存标记
        loaderListener?.onRtbLoadDetectExposed(adView, adInfo)
    }

    /**
     * 单个广告竞价加载结束.
     */
    private fun onSdkRtbFinish(adInfo: AdvertisementInfo, loadStatus: Boolean) {
        // Only successful bids join adInfoLoadedList and the price comparison, but both outcomes
        // advance adIndex. Example: of three bidders, one gets no loader, so statLoad leaves
        // adIndex at 1; the second finishing callback brings it to 3 and calls postSdkShow.
        if (loadStatus) {
            adInfoLoadedList.add(adInfo)
            adLog(
                "$TAG, 当前第${rtbIndex}层, ${adInfo.adInfo()} 获取价格结束, 加载状态成功, 共计:${adInfoLoadedList.size}"
            )
            compareMaxPrice(adInfo)

        } else {
            adLog(
                "$TAG, 当前第${rtbIndex}层, ${adInfo.adInfo()} 获取价格结束, 加载状态失败"
            )
        }

        adIndex++
        adLog("$TAG, 当前第${rtbIndex}层, adIndex:$adIndex adSize:${advertisementInfos.size}")

        // RTB所有请求结束, 触发展示.
        if (adIndex >= advertisementInfos.size) {
            postSdkShow()
        }
    }

    private fun postSdkShow() {
        // loadOut is set first, so a timer that fires afterwards ignores this level. The best bid
        // is shown only when its base price is positive and its sale price is at least the base
        // price. Example: sale 4.0 against base 5.0, or base 0, requests the next level, and
        // maxAdInfo is kept for the later levels.
        loadOut = true
        val rtbAdInfo = maxAdInfo
        if (null == rtbAdInfo ||
            rtbAdInfo.basePrice <= 0 ||
            rtbAdInfo.salePrice < rtbAdInfo.basePrice
        ) {
            adLog("$TAG, 当前第${rtbIndex}层比价失败或者最高价低于底价，进行下一层级比价")
            loaderListener?.onRtbNextLevel()

        } else {
            adLog("$TAG, 当前第${rtbIndex}层比价成功且最高竞价高于底价，展示: ${rtbAdInfo.adType}")

            // The context is passed as an Activity only if it is one; otherwise null goes through
            // and showRtbAd logs instead of showing.
            showMaxRtbAd(activity as? Activity)
        }
    }

    /**
     * 展示兜底广告.
     */
    fun showCoverAd(activity: Activity?) {
        val loader = coverLoader
        if (defaultAdInfo == null || loader == null) {
            adLog("$TAG, 兜底广告为空")
            return
        }

        // Stops the level timer and, if a timeout fired, notifies the level loaders other than the
        // winner before the cover is handled.
        onRtbLevelTimeout()
        // 兜底广告未加载完成时, 等待预加载结果再展示.
        val status =
            if (loader is PreLoadAdLoader) loader.getPreLoadState() else PreLoadState.DEFAULT
        if (status == PreLoadState.LOAD_FAIL) {
            // 预加载失败，通知上层逻辑
            if (loader is PreLoadAdLoader) {
                adLog("$TAG, 兜底广告预加载失败：${loader.getPreLoadCode()} ${loader.getPreLoadMsg()}")
                preLoadStateListener?.onPreLoadFail(
                    loader.getPreLoadCode(), "预加载失败: ${loader.getPreLoadMsg()}"
                )
            }

        } else if (status == PreLoadState.LOAD_SUCCESS) {
            adLog("$TAG, 兜底广告预加载已成功")
            showRtbAd(activity, loader, defaultAdInfo)

        } else {
            adLog("$TAG, 兜底广告预加载未完成")
            // Waiting replaces the loader's preInitListener; the cover is shown from
            // onPreLoadSuccess, while a failure is only passed on.
            loader.setPreInitListener(object : PreLoadStateListener {
                override fun onPreLoadFail(errorCode: Int, errorMsg: String) {
                    adLog("$TAG, onPreLoadFail：${errorCode} ${errorMsg}")
                    preLoadStateListener?.onPreLoadFail(errorCode, errorMsg)
                }

                override fun onPreLoadSuccess(view: View) {
                    adLog("$TAG, onPreLoadSuccess")
                    preLoadStateListener?.onPreLoadSuccess(view)
                    showRtbAd(activity, loader, defaultAdInfo)
                }
            })
        }
    }

    /**
     * 展示最高价广告.
     */
    fun showMaxRtbAd(activity: Activity?) {
        val rtbAdInfo = maxAdInfo
        val rtbAdLoader = maxAdLoader
        if (rtbAdInfo == null || rtbAdLoader == null) {
            adLog("$TAG, RTB比价展示最高价为空")
            return
        }

        if(rtbAdLoader is RTBBiddingAdListener){
            //1. 触发rtb广告返回胜利
            var salePrice = lossAdInfo?.salePrice ?: 0.00
            if (salePrice <= 0.00) {
                salePrice = rtbAdInfo.salePrice - 0.01
            }

            rtbAdLoader.onBiddingAdWin(salePrice, lossAdInfo)

            // 2. 缓存竞胜广告信息
            val variable = OblatixAdVariable
            // Stores the win's adType, its salePrice truncated to Int, the current time and an
            // unexposed flag in the shared OblatixAdVariable cache.
            variable.AD_BIDDING_WIN_SOURCE.set(rtbAdInfo.adType)
            variable.AD_BIDDING_WIN_ECPM.set(rtbAdInfo.salePrice.toInt())
            variable.AD_BIDDING_WIN_TIME.set(System.currentTimeMillis())
            variable.AD_BIDDING_WIN_EXPOSED.set(0)
        }

        onRtbLevelTimeout() // 调度最高价展示时，通知其它渠道竞价结果通知.

        showRtbAd(activity, maxAdLoader, rtbAdInfo)
    }

    /**
     * 展示RTB广告.
     */
    private fun showRtbAd(
        activity: Activity?, adLoader: OblatixAdLoader?, adInfo: AdvertisementInfo?
    ) {
        // Two guards: the same ad is never shown twice, and once a non-cover ad is shown nothing
        // replaces it. Only a shown cover can give way to a winner.
        if (showAdInfo != null && showAdInfo == adInfo) {
            adLog("$TAG, RTB当前广告已展示:${showAdInfo?.adInfo()}")
            return
        }

        if (showAdInfo != null && showAdInfo != defaultAdInfo) {
            adLog("$TAG, RTB竞胜广告已展示:${showAdInfo?.adInfo()}")
            return
        }

        adLog("$TAG, RTB展示广告:${adInfo?.adInfo()}")

        // Recorded before the show attempt, so it blocks later calls even when neither branch
        // below shows anything.
        showAdInfo = adInfo
        // Reward ads need only an Activity and use showAd; splash and banner ads also need the
        // container and use onRtbAdShow. showTime is stamped only in these two branches.
        if (rtbType == OblatixAdType.AD_TYPE_REWARD && null != activity) {
            adLoader?.showAd(activity)
            adInfo?.also { // 记录广告展示时间
                it.showTime = System.currentTimeMillis()
            }

        } else if (container != null && activity != null) {
            adLoader?.onRtbAdShow(activity)
            adInfo?.also { // 记录广告展示时间
                it.showTime = System.currentTimeMillis()
            }

        } else {
            adLog("$TAG, RTB未展示广告, activity:${activity}, container:${container}")
        }
        // Reached whenever the guards pass, including when nothing was shown.
        loaderListener?.onRtbAdShow(adLoader, adInfo) // 通知外层展示完毕
    }

    /**
     * 竞价处理流程.
     */
    fun startRtb(
        type: OblatixAdType?, index: Int, adsList: List<AdvertisementInfo>?,
        grayTypeFlag: Int
    ) {
        // A null adsList only updates rtbType and rtbIndex; the previous level's loaders and
        // counters stay as they were.
        this.rtbType = type
        this.rtbIndex = index

        // 竞价加载.
        if (adsList != null) {
            val list: MutableList<AdvertisementInfo> = mutableListOf()
            // 如果有最高价, 则过滤所有与最高价类型相同广告组.
            adsList.forEach { ads ->
                if (maxAdInfo?.adType != ads.adType) {
                    list.add(ads)
                }
            }

            // 1. 清除缓存信息, 释放资源.
            clearRtbLevel()

            adIndex = 0
            loadOut = false
            adInfoLoadedList.clear()
            advertisementInfos.clear()
            advertisementInfos.addAll(list)
            list.forEachIndexed { index, ads ->
                adLog(
                    "$TAG, RTB竞价开始，当前第${rtbIndex}层，第${index}个参与竞价的广告信息:${ads.adInfo()}"
                )
            }

            // With grayTypeFlag 2 no timer starts, and levelTimeout keeps the value the previous
            // level left; the level then completes only through onSdkRtbFinish.
            if (grayTypeFlag != 2) {
                // 2. 竞价超时机制.
                monitorLevelTimeout()
            }

            // 3. RTB加载.
            statLoad()
        }
    }

    /**
     * 开始加载.
     */
    private fun statLoad() {
        // Builds one loader per bidder according to rtbType and isSdkAd, stores it under the key
        // adType-adId so that compareMaxPrice can find it, and starts loading.
        adLog("$TAG, RTB竞价开始加载，rtbType:${rtbType}，当前第${rtbIndex}层，共${advertisementInfos.size}家参与竞价")
        advertisementInfos.forEach { ads ->

            // 根据不同广告类型初始化相关广告加载器.
            val adLoader = when (rtbType) {
                OblatixAdType.AD_TYPE_SPLASH -> {
                    if (!ads.isSdkAd) {
                        // API bidders get defaultAdv 0 so that their callbacks take the bidding
                        // path rather than the cover path; the banner and reward branches do the
                        // same.
                        ads.defaultAdv = 0
                        // api
                        getRtbSplashApiAdLoader(
                            ads, container, param.splashAdConfig
                        )
                    } else {
                        // sdk
                        getRtbSplashSdkAdLoader(
                            ads, container, param.splashAdConfig
                        )
                    }
                }
                OblatixAdType.AD_TYPE_BANNER -> {
                    if (!ads.isSdkAd) {
                        ads.defaultAdv = 0
                        // api
                        getRtbBannerApiAdLoader(
                            ads, container, param.bannerSize
                        )
                    } else {
                        // sdk
                        getRtbBannerSdkAdLoader(
                            ads, container, param.bannerSize
                        )
                    }
                }
                OblatixAdType.AD_TYPE_REWARD -> {
                    if (!ads.isSdkAd) {
                        ads.defaultAdv = 0
                        // api
                        getRtbRewardApiAdLoader(ads)
                    } else {
                        // sdk
                        getRtbRewardSdkAdLoader(ads)
                    }
                }
                else -> {
                    adLog("$TAG, RTB竞价加载类型不支持")
                    null
                }
            }

            if (adLoader != null) {
                adLog("$TAG, RTB竞价加载渠道:${adLoader.javaClass.simpleName}")

                // A loader already stored under the same key is cleared before it is replaced.
                val loader = adLoaders["${ads.adType}-${ads.adId}"]
                loader?.clear()

                adLoaders["${ads.adType}-${ads.adId}"] = adLoader
                adLoader.loadAd()

            } else {
                // A bidder whose loader could not be built counts as finished at once.
                adIndex++
            }
        }

        adLog("$TAG, 当前第${rtbIndex}层, adIndex:$adIndex adSize:${advertisementInfos.size}")
        // RTB初始化失败时推动往下走
        if (adIndex >= advertisementInfos.size) {
            // This also covers an empty level: adIndex 0 meets size 0, and the level concludes
            // immediately.
            postSdkShow()
        }
    }

    private fun getRtbBannerApiAdLoader(
        ads: AdvertisementInfo,
        container: ViewGroup?,
        bannerSize: BannerSize
    ): OblatixAdLoader? {
        // Any Throwable from the constructor becomes null, which statLoad counts as a finished
        // bid.
        return try {
            RtbBannerApiAdLoader(
                activity,
                ads,
                arrayListOf(ads),
                container,
                bannerSize,
                this,
                resourceLoadListener,
                this,
                param.displayType
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            adLog("$TAG, getRtbBannerApiAdLoader return null")
            null
        }
    }

    private fun getRtbBannerSdkAdLoader(
        ads: AdvertisementInfo,
        container: ViewGroup?,
        bannerSize: BannerSize
    ): OblatixAdLoader? {
        // Returns null when the adType has no branch, when the SdkClientManager check fails, or
        // when construction throws. adType 6 also requires the context to be an Activity.
        try {
            when (ads.adType) {
                OblatixAdConstants.AD_SOURCE_GDT -> {
                    if (SdkClientManager.isSupportGdt() && activity is Activity) {
                        return RtbBannerGdtAdLoader(
                            activity, ads,
                            container, bannerSize, this, this
                        )
                    }
                }
                OblatixAdConstants.AD_SOURCE_CSJ -> {
                    if (SdkClientManager.isSupportCsj()) {
                        return RtbBannerCsjAdLoader(
                            activity,
                            ads, container, bannerSize,
                            this,
                            this
                        )
                    }
                }
                // 百度不加载Banner广告
                OblatixAdConstants.AD_SOURCE_BAIDU -> return null
                OblatixAdConstants.AD_SOURCE_UBIX -> {
                    if (SdkClientManager.isSupportUbix()) {
                        return RtbBannerUbixAdLoader(activity, ads, container, bannerSize, this, this)
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        adLog("$TAG, getRtbBannerSdkAdLoader return null")
        return null
    }

    private fun getRtbRewardApiAdLoader(ads: AdvertisementInfo): OblatixAdLoader? {
        // Reward loaders take no container; showRtbAd later shows them through showAd with the
        // Activity.
        return try {
            RewardApiAdLoader(
                activity,
                logTracker, ads, this, null,
                true,
                true
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            adLog("$TAG, getRtbRewardApiAdLoader return null")
            null
        }
    }

    private fun getRtbRewardSdkAdLoader(ads: AdvertisementInfo): OblatixAdLoader? {
        // Unlike the splash and banner factories, this one makes no SdkClientManager support
        // check; an unknown adType or a thrown error gives null.
        try {
            return when (ads.adType) {
                OblatixAdConstants.AD_SOURCE_CSJ -> {
                    RewardCsjAdLoader(
                        activity,
                        ads, logTracker, this, null, this,
                        true,
                        true
                    )
                }
                OblatixAdConstants.AD_SOURCE_GDT -> {
                    RewardGdtAdLoader(
                        activity,
                        ads,
                        logTracker,
                        this,
                        null,
                        this,
                        true,
                        true
                    )
                }
                OblatixAdConstants.AD_SOURCE_BAIDU -> {
                    RewardBaiduAdLoader(
                        activity,
                        ads,
                        logTracker,
                        this,
                        null,
                        this,
                        true,
                        true
                    )
                }
                OblatixAdConstants.AD_SOURCE_UBIX -> {
                    RewardUbixAdLoader(
                        activity,
                        ads,
                        logTracker, this,
                        null,
                        this,
                        true,
                        true
                    )
                }
                else -> {
                    adLog("$TAG, getRtbRewardSdkAdLoader 类型不支持")
                    null
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
            adLog("$TAG, getRtbRewardSdkAdLoader return null")
        }
        return null
    }

    private fun getRtbSplashApiAdLoader(
        ads: AdvertisementInfo,
        container: ViewGroup?,
        adConfig: SplashAdLoadConfig,
        isRTB: Boolean = true
    ): OblatixAdLoader? {
        // isRTB defaults to true for bidders; loadCoverAd passes its own value for the cover.
        return try {
            RtbSplashApiAdLoader(
                activity,
                ads,
                container,
                adConfig,
                param.coldMode,
                this,
                detectorListener,
                adVideoDownloadListener,
                this,
                isRTB
            )
        } catch (t: Throwable) {
            t.printStackTrace()
            adLog("$TAG, getRtbSplashApiAdLoader return null")
            null
        }
    }

    private fun getRtbSplashSdkAdLoader(
        ads: AdvertisementInfo,
        container: ViewGroup?,
        adConfig: SplashAdLoadConfig
    ): OblatixAdLoader? {
        // Each adType branch builds its loader only when SdkClientManager reports support.
        // Otherwise, for unknown types, or when construction throws, it returns null.
        try {
            when (ads.adType) {
                OblatixAdConstants.AD_SOURCE_CSJ -> {
                    if (SdkClientManager.isSupportCsj()) {
                        return RtbSplashCsjAdLoader(
                            activity,
                            ads,
                            container,
                            adConfig,
                            this,
                            detectorListener,
                            this
                        )
                    }
                }
                OblatixAdConstants.AD_SOURCE_GDT -> {
                    if (SdkClientManager.isSupportGdt()) {
                        return RtbSplashGdtAdLoader(
                            activity,
                            ads,
                            container,
                            adConfig,
                            this,
                            detectorListener,
                            this
                        )
                    }
                }
                OblatixAdConstants.AD_SOURCE_KS -> {
                    if (SdkClientManager.isSupportKs()) {
                        return RtbSplashKsNativeAdLoader(
                            activity,
                            ads,
                            container,
                            adConfig,
                            this,
                            detectorListener,
                            adVideoDownloadListener,
                            this
                        )
                    }
                }
                OblatixAdConstants.AD_SOURCE_GOOGLE -> {
                    if (SdkClientManager.isSupportAdMob()) {
                        return RtbSplashGoogleAdLoader(
                            activity,
                            ads,
                            container,
                            adConfig,
                            this,
                            detectorListener,
                            this
                        )
                    }
                }
                OblatixAdConstants.AD_SOURCE_BAIDU -> {
                    if (SdkClientManager.isSupportBaidu()) {
                        return RtbSplashBaiduAdLoader(
                            activity,
                            ads,
                            container,
                            adConfig,
                            this,
                            detectorListener,
                            this
                        )
                    }
                }
                OblatixAdConstants.AD_SOURCE_JD -> {
                    if (SdkClientManager.isSupportJd()) {
                        return RtbSplashJdAdLoader(
                            activity,
                            ads,
                            container,
                            adConfig,
                            this,
                            detectorListener,
                            this
                        )
                    }
                }
                OblatixAdConstants.AD_SOURCE_UBIX -> {
                    if (SdkClientManager.isSupportUbix()) {
                        return RtbSplashUbixAdLoader(
                            activity,
                            ads,
                            container,
                            adConfig,
                            this,
                            detectorListener,
                            this
                        )
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        adLog("$TAG, getRtbSplashSdkAdLoader return null")
        return null
    }

    private fun onRtbLevelTimeout() {
        // Unlike clearRtbLevel, this keeps the loaders in adLoaders. The notice reaches the
        // non-winning loaders only when a level or global timeout has fired.
        adLog("$TAG, onRtbLevelTimeout levelTimeout:$levelTimeout totalTimeout:$totalTimeout")
        levelTimeoutDisposable?.dispose()
        levelTimeoutDisposable = null
        if (levelTimeout || totalTimeout) {
            adLoaders.forEach { (_, adLoader) ->
                if (adLoader != maxAdLoader) {
                    adLoader.onRtbLevelTimeout()
                }
            }
        }
    }
}
