/*
 * Loads a rewarded video ad through one of two Ubix SDK paths and relays each SDK lifecycle event
 * to an AdLoaderListener and an optional RewardAdListener. loadAd picks the path. A bidding load
 * goes through UBiXRewardVideoManager when biddingFlag is set and biddingInfo is non-empty;
 * otherwise a plain UMNRewardAd load is used. Loaded ads are parked in shared companion maps keyed
 * by advertisementInfo.id, so a later loader for the same id can show them without reloading; a
 * non-preload load shows at once and drops its entry. The flags loadIn, loadOut and isShow make
 * starting, finishing and showing each happen once, and adLoadFail or clear detach the listeners
 * and call release.
 */
package com.oblatix.adsdk.biz.loader.sdk.reward

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.RewardAdListener
import com.oblatix.adsdk.biz.logger.CommonAdLogger
import com.oblatix.adsdk.biz.manager.SdkBiddingManager
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.Utils
import com.ubix.ssp.open.AdError
import com.ubix.ssp.open.video.UBiXRewardVideoAdListener
import com.ubix.ssp.open.video.UBiXRewardVideoManager
import com.ubixnow.adtype.reward.api.UMNRewardAd
import com.ubixnow.adtype.reward.api.UMNRewardListener
import com.ubixnow.adtype.reward.api.UMNRewardParams
import com.ubixnow.core.api.UMNError
import com.ubixnow.core.bean.UMNAdInfo
import io.reactivex.Observable
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * Auto-show and cached show happen only when the context is an Activity. With preload true the
 * loaded ad stays cached until showAd is called. With isRTB set, every load, expose, click and
 * skip callback goes to its Rtb variant, which carries advertisementInfo.
 */
class RewardUbixAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val loggerTracker: CommonAdLogger,
    private var loaderListener: AdLoaderListener?,
    private var rewardAdListener: RewardAdListener? = null,
    private val biddingListener: RTBBiddingAdListener? = null,
    private var preload: Boolean = false,
    private val isRTB: Boolean = false,
) : BaseTaskManager(),
    OblatixAdLoader, RTBBiddingAdListener {
    companion object {
        private const val TAG = "RewardUbixAdLoader"

        /**
         * Shared by all instances: UMN ads that finished loading, keyed by advertisementInfo.id,
         * so all loaders with a null id share one key.
         */
        private val UMNRewardMap = LinkedHashMap<String, UMNRewardAd>()

        /**
         * Shared cache for the bidding path, with the same keying; clear() on any instance empties
         * both maps.
         */
        private val UBiXRewardMap = LinkedHashMap<String, UBiXRewardVideoManager>()
    }

    /**
     * Set when loadAd starts a request; it blocks a second loadAd, and onBiddingAdLoss needs it
     * before recording a loss.
     */
    private var loadIn = false
    /**
     * Set once a load has ended, by success, a ready cached ad or failure; show requires it, and
     * adLoadFail uses it to choose between load-fail and render-fail reporting.
     */
    private var loadOut = false
    /**
     * Makes show call the SDK at most once per instance.
     */
    private var isShow = false
    private var rewardAd: UMNRewardAd? = null
    private var rewardVideoManager: UBiXRewardVideoManager? = null

    /**
     * Checked inside the deferred load; when true the SDK request is skipped and the observable
     * emits false.
     */
    private var rtbLevelTimeout = false

    // 竞价失败原因，0 表示未失败
    private var biddingLossReason = 0

    // 竞价失败时回调的胜出方价格
    private var biddingWinPrice = 0.0

    // 竞价胜出时回调的失败方价格
    private var biddingLossPrice = 0.0

    /**
     * Callbacks for the non-bidding UMNRewardAd path.
     */
    private val UMNRewardAdListener: UMNRewardListener = object : UMNRewardListener {
        override fun onError(errorInfo: UMNError?) {
            adLog("RewardUbixAdLoader, onError $errorInfo")
            // Records loss reason 4 before failing; onBiddingAdLoss ignores it unless this is a
            // preload with a load started and no loss recorded yet.
            onBiddingAdLoss(4)

            // A missing or non-numeric SDK code maps to 7, and a numeric one is offset by 200000;
            // for example "1003" becomes 201003.
            val errorCode = if (errorInfo?.code.isNullOrEmpty() || !TextUtils.isDigitsOnly(errorInfo?.code)) {
                7
            } else {
                200000 + (errorInfo?.code?.toInt() ?: 0)
            }

            adLoadFail(errorCode, "ubix onError $errorInfo")
        }

        override fun onAdLoadSuccess(adInfo: UMNAdInfo?) {
            adLog("RewardUbixAdLoader, onAdLoadSuccess")
            // Success is handled only when this instance holds rewardAd, which loadUMNRewardAd
            // assigns before calling loadAd.
            if (rewardAd != null) {
                val adId = advertisementInfo.id ?: ""
                // The ad is cached before the listeners are told, so a preloaded ad can later be
                // found by a loader for the same id.
                UMNRewardMap[adId] = rewardAd!!
                loadOut = true

                if (isRTB) {
                    loaderListener?.onRtbAdLoadSuccess(null, advertisementInfo)
                } else {
                    loaderListener?.onAdLoadSuccess(null)
                }

                rewardAdListener?.onADLoad()

                // loadOut was set just above, so show can proceed; the cache entry is then dropped
                // because the ad has been used.
                if (!preload && activity is Activity) {
                    // 非预加载时直接展示
                    show(activity)
                    UMNRewardMap.remove(adId)
                }
            }
        }

        override fun onAdShow() {
            adLog("RewardUbixAdLoader, onAdShow")
            if (isRTB) {
                loaderListener?.onRtbLoadDetectExposed(null, advertisementInfo)
            } else {
                loaderListener?.onAdSdkExpose()
            }

            rewardAdListener?.onADExpose()
        }

        // Passes the tracker's bid so the reward listener can tie the close to this request.
        override fun onAdDismiss() {
            adLog("RewardUbixAdLoader, onAdDismiss")
            rewardAdListener?.onADClose(loggerTracker.bid)
            loaderListener?.onAdClose(null)
        }

        override fun onAdClicked() {
            adLog("RewardUbixAdLoader, onAdClicked")
            if (isRTB) {
                loaderListener?.onRtbAdClick(advertisementInfo)
            } else {
                loaderListener?.onAdSdkClick()
            }

            rewardAdListener?.onADClick()
        }

        override fun onVideoPlayStart() {
            adLog("RewardUbixAdLoader, onVideoPlayStart")
        }

        override fun onVideoPlayComplete() {
            adLog("RewardUbixAdLoader, onVideoPlayComplete")
            loaderListener?.onAdSdkPlayComplete()
            rewardAdListener?.onVideoComplete()
        }

        // Reported as a render failure only; unlike onError it does not call adLoadFail, so the
        // listeners stay attached.
        override fun onVideoPlayError(errorInfo: UMNError?) {
            adLog("RewardUbixAdLoader, onVideoPlayError $errorInfo")
            val errorCode = if (errorInfo?.code.isNullOrEmpty() || !TextUtils.isDigitsOnly(errorInfo?.code)) {
                7
            } else {
                200000 + (errorInfo?.code?.toInt() ?: 0)
            }

            loaderListener?.onAdRenderFail(advertisementInfo, errorCode, "ubix onVideoPlayError $errorInfo")
            rewardAdListener?.onVideoFailed(errorCode, "ubix onVideoPlayError $errorInfo")
        }

        override fun onVideoSkip() {
            adLog("RewardUbixAdLoader, onVideoSkip")
            if (isRTB) {
                loaderListener?.onRtbAdSkip(advertisementInfo)
            } else {
                loaderListener?.onAdSkip()
            }

            rewardAdListener?.onVideoSkip()
        }

        // Forwards the reward with the same tracker bid used on close.
        override fun onRewardVerify() {
            // 发放奖励
            adLog("RewardUbixAdLoader, onRewardVerify")
            loaderListener?.onAdSdkReward()
            rewardAdListener?.onReward(loggerTracker.bid)
        }
    }

    /**
     * Callbacks for the bidding UBiXRewardVideoManager path; they mirror the UMN listener, but
     * this path also reports video play start.
     */
    private val UBiXRewardListener: UBiXRewardVideoAdListener = object : UBiXRewardVideoAdListener {
        override fun onAdLoadSucceed() {
            adLog("RewardUbixAdLoader, onAdLoadSucceed price:${rewardVideoManager?.price}")
            if (rewardVideoManager != null) {
                val adId = advertisementInfo.id ?: ""
                UBiXRewardMap[adId] = rewardVideoManager!!
                loadOut = true

                if (isRTB) {
                    loaderListener?.onRtbAdLoadSuccess(null, advertisementInfo)
                } else {
                    loaderListener?.onAdLoadSuccess(null)
                }

                rewardAdListener?.onADLoad()

                if (!preload && activity is Activity) {
                    // 非预加载时直接展示
                    show(activity)
                    UBiXRewardMap.remove(adId)
                }
            }
        }

        override fun onAdExposed() {
            adLog("RewardUbixAdLoader, onAdExposed")
            if (isRTB) {
                loaderListener?.onRtbLoadDetectExposed(null, advertisementInfo)
            } else {
                loaderListener?.onAdSdkExpose()
            }

            rewardAdListener?.onADExpose()
        }

        override fun onAdClosed() {
            adLog("RewardUbixAdLoader, onAdClosed")
            rewardAdListener?.onADClose(loggerTracker.bid)
            loaderListener?.onAdClose(null)
        }

        override fun onVideoPlayStarted() {
            adLog("RewardUbixAdLoader, onVideoPlayStarted")
            loaderListener?.onAdSdkPlayStart()
            rewardAdListener?.onVideoStart()
        }

        override fun onVideoPlayCompleted() {
            adLog("RewardUbixAdLoader, onVideoPlayCompleted")
            loaderListener?.onAdSdkPlayComplete()
            rewardAdListener?.onVideoComplete()
        }

        override fun onVideoSkipped() {
            adLog("RewardUbixAdLoader, onVideoSkip")
            if (isRTB) {
                loaderListener?.onRtbAdSkip(advertisementInfo)
            } else {
                loaderListener?.onAdSkip()
            }

            rewardAdListener?.onVideoSkip()
        }

        override fun onVideoRewarded() {
            // 发放奖励
            adLog("RewardUbixAdLoader, onVideoRewarded")
            loaderListener?.onAdSdkReward()
            rewardAdListener?.onReward(loggerTracker.bid)
        }

        override fun onVideoClicked() {
            adLog("RewardUbixAdLoader, onVideoClicked")
            if (isRTB) {
                loaderListener?.onRtbAdClick(advertisementInfo)
            } else {
                loaderListener?.onAdSdkClick()
            }

            rewardAdListener?.onADClick()
        }

        override fun onVideoCached() {
            adLog("RewardUbixAdLoader, onVideoCached")
        }

        override fun onError(error: AdError?) {
            adLog("RewardUbixAdLoader, onError code:${error?.errorCode} msg:${error?.errorMessage}")
            onBiddingAdLoss(4)

            // The SDK error code is offset by 200000, for example 15 becomes 200015; a null error
            // maps to 7.
            val errorCode = if (error != null) {
                200000 + error.errorCode
            } else {
                7
            }

            adLoadFail(errorCode, "ubix onError $error")
        }
    }

    private fun loadUBiXRewardAd(biddingInfo: String) {
        val adId = advertisementInfo.id ?: ""
        // The cached manager is taken into the field even on preload, and is replaced at creation
        // when a fresh load goes ahead.
        rewardVideoManager = UBiXRewardMap[adId]
        val cachedAd = rewardVideoManager
        // A cached, ready ad is reused without a new request only when showing now; isAdReady()
        // decides readiness.
        if (!preload && cachedAd != null && isAdReady()) {
            loadOut = true
            // The cached manager calls back the listener registered for its adId, from now on
            // this loader's, as a fresh load registers it below.
            SdkBiddingManager.createUbixRewardAd(activity.applicationContext, advertisementInfo.adId, UBiXRewardListener)
            reportRewardLoadSuccess(isRTB, advertisementInfo, loaderListener, rewardAdListener)
            if (activity is Activity) {
                show(activity)
                UBiXRewardMap.remove(adId)
            }

            return
        }

        // Both the SDK app id and the slot id are needed, so either being empty fails with code 5
        // and no SDK call is made.
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }

        // The setup runs only when subscribeAsync subscribes, and it emits right after
        // loadBiddingAd is called. The timeout therefore bounds only this setup; load results
        // arrive through UBiXRewardListener.
        val observable = Observable.defer {
            SdkClientManager.initUbixSDK(advertisementInfo.appId, true)

            rewardVideoManager = SdkBiddingManager.createUbixRewardAd(activity.applicationContext, advertisementInfo.adId, UBiXRewardListener)

            // JSONObject throws on malformed biddingInfo, and that error reaches onError below; a
            // missing adm key yields an empty string.
            val adm = JSONObject(biddingInfo).optString("adm")
            adLog("$TAG, loadBiddingAd adm:$adm")

            if (rtbLevelTimeout) {
                adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
                return@defer Observable.just(false)
            } else {
                rewardVideoManager?.loadBiddingAd(adm)
            }

            return@defer Observable.just(true)
        }.timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS);

        // Any exception in the setup, or a timeout, is reported as load failure code 7.
        subscribeAsync(observable, onError = {
            adLoadFail(7, "ubix loadAd error msg:${it.message}")
        })
    }

    /**
     * Same flow as the bidding path, but it builds a UMNRewardAd sized from the screen instead of
     * loading an adm.
     */
    private fun loadUMNRewardAd() {
        val adId = advertisementInfo.id ?: ""
        rewardAd = UMNRewardMap[adId]
        val cachedAd = rewardAd
        if (!preload && cachedAd != null && isAdReady()) {
            loadOut = true
            reportRewardLoadSuccess(isRTB, advertisementInfo, loaderListener, rewardAdListener)
            if (activity is Activity) {
                show(activity)
                UMNRewardMap.remove(adId)
            }

            return
        }

        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }

        val observable = Observable.defer {
            SdkClientManager.initUbixSDK(advertisementInfo.appId, false)

            // Screen width is converted from pixels to dp, and the height is 1.5 times that; for
            // example 360 dp wide gives 540 dp high.
            val px2dip = Utils.px2dip(activity, LocalInfo.getInstance().screenWidth)

            // 高度为宽度的 1.5 倍
            val adHeight = px2dip * 3 / 2

            // 构造广告位信息
            val params = UMNRewardParams.Builder()
                .setSlotId(advertisementInfo.adId)
                .setRewardHeight(adHeight)
                .setRewardWidth(px2dip)
                .build()
            rewardAd = UMNRewardAd(activity.applicationContext, params, UMNRewardAdListener)

            if (rtbLevelTimeout) {
                adLog("$TAG, 触发全局5s超时，不再执行后续广告请求")
                return@defer Observable.just(false)
            } else {
                rewardAd?.loadAd()
            }

            return@defer Observable.just(true)
        }.timeout(AdUtils.getAdLoadTimeOut(), TimeUnit.SECONDS);

        subscribeAsync(observable, onError = {
            adLoadFail(7, "ubix loadAd error msg:${it.message}")
        })
    }

    /**
     * The first failure before the load ends is reported as a load failure. A failure after
     * loadOut, such as an SDK error after success, is reported as a render failure. When the
     * loader is invalid and nothing has loaded, nothing is reported. In every case the listeners
     * are detached and release is called, so later SDK callbacks stay silent.
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        if (valid && !loadOut) {
            loadOut = true
            if (isRTB) {
                loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
            } else {
                loaderListener?.onAdLoadFail(errorCode, errorMsg)
            }

            rewardAdListener?.onError(errorCode, errorMsg)
        } else if (loadOut) {
            loaderListener?.onAdRenderFail(advertisementInfo, errorCode, errorMsg)
            rewardAdListener?.onError(errorCode, errorMsg)
        }

        loaderListener = null
        rewardAdListener = null

        release()
    }

    /**
     * Unlike adLoadFail it does not call release; it only reports code 7 and detaches the
     * listeners.
     */
    private fun onShowError(msg: String?) {
        adLog("$TAG onShowError msg:$msg")

        loaderListener?.onAdRenderFail(advertisementInfo, 7, "ubix onShowError msg:$msg")
        rewardAdListener?.onError(7, "ubix onShowError msg:$msg")

        loaderListener = null
        rewardAdListener = null
    }

    /**
     * When both SDK objects are set, the bidding manager is preferred. A throw from the SDK show
     * becomes a render failure through onShowError.
     */
    private fun show(activity: Activity) {
        adLog("$TAG, show, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        if (valid && loadOut && !isShow) {
            isShow = true
            try {
                val manager = rewardVideoManager
                if (manager != null) {
                    manager.showRewardVideo(activity)
                } else {
                    rewardAd?.show(activity)
                }
            } catch (e: Throwable) {
                e.printStackTrace()
                onShowError(e.message)
            }
        }
    }

    /**
     * Runs once per instance and only while valid; the start event fires before the path is
     * chosen.
     */
    override fun loadAd() {
        adLog("$TAG, loadAd, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        if (!loadIn && valid) {
            loadIn = true
            if (isRTB) {
                loaderListener?.onRtbAdLoadStart(advertisementInfo)
            } else {
                loaderListener?.onAdLoadStart()
            }

            // The bidding path needs both the flag and non-empty biddingInfo, because the adm is
            // parsed from that string.
            if (advertisementInfo.biddingFlag && !advertisementInfo.biddingInfo.isNullOrEmpty()) {
                loadUBiXRewardAd(advertisementInfo.biddingInfo!!)
            } else {
                loadUMNRewardAd()
            }
        }
    }

    /**
     * A load still in flight is failed with code 2, which also detaches the listeners and releases
     * the loader. Both SDK objects are destroyed, and the shared caches are emptied for every id,
     * which drops ads preloaded by other instances too.
     */
    override fun clear() {
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }

        loaderListener = null
        rewardAdListener = null
        try {
            rewardAd?.destroy()
            rewardAd = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            rewardVideoManager?.destroy()
            rewardVideoManager = null
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        UMNRewardMap.clear()
        UBiXRewardMap.clear()

        release()
    }

    /**
     * Clearing preload stops success callbacks still to come from caching the ad instead of
     * showing it. show does nothing unless loading has finished.
     */
    override fun showAd(activity: Activity?) {
        if (activity == null) {
            adLog("$TAG, showAd return, activity is null")
            return
        }

        preload = false
        val adId = advertisementInfo.id ?: ""

        show(activity)
        // rewardAd is checked first, so the UMN cache entry is removed whenever that field is set.
        if (rewardAd != null) {
            UMNRewardMap.remove(adId)
        } else if (rewardVideoManager != null) {
            UBiXRewardMap.remove(adId)
        }
    }

    override fun closeAd() {

    }

    /**
     * Only the first loss is recorded, and only for a preloaded load that has started; later calls
     * keep the first reason and win price.
     */
    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        if (!preload || !loadIn || biddingLossReason != 0) {
            return
        }

        adLog("$TAG, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // Once a nonzero loss price has been stored, later wins are ignored; a win resets the
        // recorded loss reason.
        if (biddingLossPrice != 0.toDouble()) {
            return
        }

        adLog("$TAG, onBiddingAdWin")
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        reportBiddingSuccess(advertisementInfo)
    }

    /**
     * The loss reason is written onto this loader's advertisementInfo before the call is forwarded
     * with the given adInfo.
     */
    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        advertisementInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    /**
     * A success clears the loss reason on advertisementInfo before the success is forwarded.
     */
    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        advertisementInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }
}
