/*
 * Loads and plays a Baidu rewarded video ad, forwarding SDK callbacks to loaderListener, or to its
 * RTB variants when isRTB, and to rewardAdListener. loadAd first tries a cached ad for the same
 * id, then initializes the SDK; initSuccess creates the ad and starts either a normal or a bidding
 * load. onAdLoaded caches the ad and shows it at once unless preloading; otherwise showAd shows it
 * later. The flags loadIn, loadOut and isShow order these steps. adLoadFail and clear end the
 * loader's life.
 */
package com.oblatix.adsdk.biz.loader.sdk.reward

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.RewardAdListener
import com.oblatix.adsdk.biz.logger.CommonAdLogger
import com.oblatix.adsdk.biz.manager.SdkBiddingManager
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import org.json.JSONObject

/**
 * 百度-激励视频
 */
class RewardBaiduAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val loggerTracker: CommonAdLogger,
    private var loaderListener: AdLoaderListener? ,
    private var rewardAdListener: RewardAdListener? = null,
    private val biddingListener: RTBBiddingAdListener? = null,
    private var preload: Boolean = false,
    private val isRTB: Boolean = false
) : BaseTaskManager(), OblatixAdLoader, RTBBiddingAdListener {

    companion object {
        private const val TAG = "RewardBaiduAdLoader"

        /**
         * Shared by every instance and keyed by advertisementInfo.id, or an empty string when that
         * id is null. A later loader for the same id can show a loaded ad without reloading it.
         * Entries are removed once shown.
         */
        private val map = LinkedHashMap<String, RewardVideoAd>()
    }

    // 参与竞价，竞价失败原因
    private var biddingLossReason = 0

    // 参与竞价，竞胜时记录的落败方出价
    private var biddingLossPrice = 0.0

    // 参与竞价，竞败时记录的胜出方出价
    private var biddingWinPrice = 0.0

    /**
     * Set once loadAd passes its guards, so repeated loadAd calls do nothing.
     */
    private var loadIn = false

    /**
     * Becomes true when an ad loads or a load failure is reported. adLoadFail uses it to tell a
     * load failure from a later render failure.
     */
    private var loadOut = false

    /**
     * Keeps show from calling the SDK's show more than once.
     */
    private var isShow = false

    private var rewardVideoAd: RewardVideoAd? = null

    /**
     * Always created at init, but it only becomes rewardVideoAd when a bidding adid is found.
     */
    private var biddingRewardAd: RewardVideoAd? = null

    // 是否触发全局超时，超时则不再执行后续广告请求
    private var rtbLevelTimeout = false

    /**
     * Guards against a repeated SDK success callback creating and loading a second ad.
     */
    private var isInitSuccess = false

    /**
     * Both the normal and the bidding ad objects get this one listener, so their callbacks are
     * handled the same way.
     */
    private val rewardVideoAdListener = object : RewardVideoAd.RewardVideoAdListener {
        override fun onAdClick() {
            adLog("RewardBaiduAdLoader, onAdClick")
            if (isRTB) {
                loaderListener?.onRtbAdClick(advertisementInfo)
            } else {
                loaderListener?.onAdSdkClick()
            }
            rewardAdListener?.onADClick()
        }

        override fun onAdClose(playScale: Float) {
            adLog("RewardBaiduAdLoader, onAdClose $playScale")
            rewardAdListener?.onADClose(loggerTracker.bid)
            loaderListener?.onAdClose(null)
        }

        override fun onAdFailed(reason: String?) {
            adLog("RewardBaiduAdLoader, onAdFailed reason:$reason")
            // A load failure also counts as bidding loss reason 4. That loss is only recorded in
            // preload mode, after loadAd, and if no earlier loss was recorded.
            onBiddingAdLoss(4,0.0, null)
            adLoadFail(7, "bd onAdFailed reason:$reason")
        }

        override fun onAdLoaded() {
            adLog("RewardBaiduAdLoader, onAdLoaded")
            // Works on whichever ad object rewardVideoAd holds when the callback arrives; if it
            // was nulled by clear, nothing happens.
            rewardVideoAd?.run {
                val adId = advertisementInfo.id ?: ""
                // 加载的广告设置缓存
                map[adId] = this
                loadOut = true

                // 竞价参数
                try {
                    // The SDK's request_id is copied onto the ad info. Values that are not a
                    // String are ignored, and exceptions are swallowed so the success path still
                    // runs.
                    val dataForKey = getAdDataForKey("request_id")
                    if (dataForKey is String) {
                        advertisementInfo.requestId = dataForKey
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                reportRewardLoadSuccess(isRTB, advertisementInfo, loaderListener, rewardAdListener)

                // Showing automatically needs the constructor Context to be an Activity. Otherwise
                // the ad stays cached until showAd.
                if (!preload) {
                    if (activity is Activity) {
                        this@RewardBaiduAdLoader.show(activity)
                        map.remove(adId)
                    }
                }
            }
        }

        override fun onAdShow() {
            adLog("RewardBaiduAdLoader, onAdShow")
            loaderListener?.onAdSdkPlayStart()
            rewardAdListener?.onVideoStart()
            if (isRTB) {
                loaderListener?.onRtbLoadDetectExposed(null, advertisementInfo)
            } else {
                loaderListener?.onAdSdkExpose()
            }
            rewardAdListener?.onADExpose()
        }

        override fun onAdSkip(playScale: Float) {
            adLog("RewardBaiduAdLoader, onAdSkip $playScale")
            if (isRTB) {
                loaderListener?.onRtbAdSkip(advertisementInfo)
            } else {
                loaderListener?.onAdSkip()
            }
            rewardAdListener?.onVideoSkip()
        }

        override fun onRewardVerify(rewardVerify: Boolean) {
            adLog("RewardBaiduAdLoader, onRewardVerify $rewardVerify")
            loaderListener?.onAdSdkReward()
            rewardAdListener?.onReward(loggerTracker.bid)
        }

        override fun onVideoDownloadFailed() {
            adLog("RewardBaiduAdLoader, onVideoDownloadFailed")
            adLoadFail(22, "bd onVideoDownloadFailed")
        }

        override fun playCompletion() {
            adLog("RewardBaiduAdLoader, playCompletion")
            // 激励广告播放完毕的回调。
            loaderListener?.onAdSdkPlayComplete()
            rewardAdListener?.onVideoComplete()
        }

        override fun onVideoDownloadSuccess() {
            adLog("RewardBaiduAdLoader, onVideoDownloadSuccess")
            // 物料缓存成功
        }
    }

    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        // If loadOut is already true, the failure came after a load and is reported as a render
        // failure. If the loader is not valid and loadOut is false, nothing is reported. Otherwise
        // it is the first load failure, reported once. Example: onVideoDownloadFailed after
        // onAdLoaded gives onAdRenderFail with code 22.
        if (!valid || loadOut) {
            if (loadOut) {
                loaderListener?.onAdRenderFail(advertisementInfo, errorCode, errorMsg)
                rewardAdListener?.onError(errorCode, errorMsg)
            }
        } else {
            loadOut = true
            if (isRTB) {
                loaderListener?.onRtbAdLoadFail(errorCode, errorMsg, advertisementInfo)
            } else {
                loaderListener?.onAdLoadFail(errorCode, errorMsg)
            }
            rewardAdListener?.onError(errorCode, errorMsg)
        }
        // Listeners are dropped on every branch, so later SDK callbacks reach no one.
        loaderListener = null
        rewardAdListener = null
        // 广告Error出错误后，释放资源
        release()
    }

    private fun initSuccess() {
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true
        var biddingId: String? = null
        // 提前创建竞价广告对象
        biddingRewardAd = SdkBiddingManager.createBaiduRewardAd(activity.applicationContext, advertisementInfo.adId, rewardVideoAdListener)
        // The bidding path needs both biddingFlag and a non-null bidding ad. biddingInfo is parsed
        // as JSON, and a parse error only logs.
        if (advertisementInfo.biddingFlag && biddingRewardAd != null) {
            advertisementInfo.biddingInfo?.let { bidding ->
                if (bidding.isNotEmpty()) {
                    try {
                        // 参与竞价：取竞价adid
                        val adid = JSONObject(bidding).optString("adid")
                        adLog("RewardBaiduAdLoader, biddingInfo adid:$adid")
                        if (adid != null) {
                            biddingId = adid
                        }
                    } catch (e: Throwable) {
                        adLog("RewardBaiduAdLoader, biddingInfo ${e.message}")
                    }
                }
            }
        }

        if (biddingId.isNullOrEmpty()) {
            val ad = RewardVideoAd(activity.applicationContext, advertisementInfo.adId, rewardVideoAdListener)
            rewardVideoAd = ad
            // The ad object is assigned before the timeout check, so isAdReady can still query it,
            // but no request is sent.
            if (rtbLevelTimeout) {
                adLog("RewardBaiduAdLoader, 触发全局超时，不再执行后续广告请求")
                return
            }
            ad.load()
            adLog("RewardBaiduAdLoader, load")
        } else {
            rewardVideoAd = biddingRewardAd
            if (rtbLevelTimeout) {
                adLog("RewardBaiduAdLoader, 触发全局超时，不再执行后续广告请求")
                return
            }
            biddingRewardAd?.loadBiddingAd(biddingId)
            adLog("RewardBaiduAdLoader, loadBiddingAd")
        }
    }

    /**
     * Reports a render failure with code 7. Unlike adLoadFail, it leaves loadOut unchanged and
     * does not call release.
     */
    private fun onShowError(msg: String?) {
        adLog("RewardBaiduAdLoader onShowError msg:$msg")
        loaderListener?.onAdRenderFail(advertisementInfo,
            7, "bd onShowError msg:$msg")
        rewardAdListener?.onError(7, "bd onShowError msg:$msg")
        loaderListener = null
        rewardAdListener = null
    }

    private fun show(activity: Activity) {
        adLog("RewardBaiduAdLoader, show, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        if (!valid) return
        // A call before loading finishes does nothing. If preload is false, onAdLoaded shows the
        // ad later.
        if (loadOut && !isShow) {
            isShow = true
            try {
                rewardVideoAd?.show(activity)
            } catch (e: Throwable) {
                e.printStackTrace()
                onShowError(e.message)
            }
        }
    }

    override fun clear() {
        adLog("RewardBaiduAdLoader, clear, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        // Clearing while a load is in flight first reports failure code 2 through adLoadFail.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }
        loaderListener = null
        rewardAdListener = null
        rewardVideoAd = null
        // The map is shared, so this drops cached ads of every loader, not just this one.
        map.clear()
        release()
    }

    override fun closeAd() {
    }

    override fun isAdReady(): Boolean {
        // 容错捕获
        return try {
            // isReady may throw; any Throwable counts as not ready.
            rewardVideoAd?.isReady ?: false
        } catch (e: Throwable) {
            e.printStackTrace()
            false
        }
    }

    override fun loadAd() {
        adLog("RewardBaiduAdLoader, loadAd, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        if (loadIn) return
        if (!valid) return
        loadIn = true
        if (isRTB){
            loaderListener?.onRtbAdLoadStart(advertisementInfo)
        } else {
            loaderListener?.onAdLoadStart()
        }

        val adId = advertisementInfo.id ?: ""
        // In preload mode a cached ad does not stop a fresh load; initSuccess later replaces
        // rewardVideoAd with a new object.
        rewardVideoAd = map[adId]
        // 非预加载且有已就绪的缓存广告时直接展示
        if (!preload && rewardVideoAd != null && isAdReady()) {
            loadOut = true
            // A cached bidding ad calls back the listener registered for its adId, from now on
            // this loader's, as initSuccess registers it; a plain one calls back its builder's.
            SdkBiddingManager.createBaiduRewardAd(activity.applicationContext, advertisementInfo.adId, rewardVideoAdListener)
            reportRewardLoadSuccess(isRTB, advertisementInfo, loaderListener, rewardAdListener)
            if (activity is Activity) {
                show(activity)
                map.remove(adId)
            }
            return
        }
        // A missing appId or adId fails with code 5 before SDK init is attempted.
        if (TextUtils.isEmpty(advertisementInfo.appId) || TextUtils.isEmpty(advertisementInfo.adId)) {
            adLoadFail(5, "adId is empty")
            return
        }
        SdkClientManager.initBaiduSdk(advertisementInfo.appId, object: BDAdConfig.BDAdInitListener{
            override fun fail() {
                adLog("RewardBaiduAdLoader, baidu init fail")
                adLoadFail(7, "bd init fail")
            }

            override fun success() {
                adLog("RewardBaiduAdLoader, baidu init success")
                try {
                    // Exceptions while creating or loading the ad become load failures with code
                    // 7.
                    initSuccess()
                } catch (e: Throwable) {
                    adLoadFail(7, "bd loadAd error msg:${e.message}")
                }
            }
        })
    }

    override fun showAd(activity: Activity?) {
        if (activity == null) {
            adLog("RewardBaiduAdLoader, showAd return, activity is null")
            return
        }
        // Clearing preload makes a later onAdLoaded show automatically through the constructor
        // Context. The activity passed here covers an ad that is already loaded.
        preload = false
        val adId = advertisementInfo.id ?: ""
        show(activity)
        map.remove(adId)
    }

    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        // 只记录并上报第一次竞败
        if (preload && loadIn && biddingLossReason == 0) {
            adLog("RewardBaiduAdLoader, onBiddingAdLoss reason:$reason")
            biddingLossReason = reason
            biddingWinPrice = winPrice
            reportBiddingFailed(advertisementInfo)
        }
    }

    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // 已记录过落败方出价则不再上报
        if (biddingLossPrice != 0.0) return
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        adLog("RewardBaiduAdLoader, onBiddingAdWin")
        reportBiddingSuccess(advertisementInfo)
    }

    override fun onRtbLevelTimeout() {
        adLog("RewardBaiduAdLoader, onRtbLevelTimeout")
        rtbLevelTimeout = true
        // Setting the flag first also stops initSuccess from sending a request if it has not yet
        // run.
        onBiddingAdLoss(2, 0.0, null)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("RewardBaiduAdLoader, reportBiddingFailed reason:$biddingLossReason")
        // Writes the recorded reason onto the ad info before forwarding it to biddingListener.
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("RewardBaiduAdLoader, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

}
