/*
 * Loads and shows a rewarded video from the bytedance open ad SDK for one ad placement, and passes
 * SDK events on to a loader listener, an optional reward listener and, for real-time bidding, a
 * bidding listener. loadAd first tries an ad already cached in the shared companion map under the
 * ad id. Otherwise it initialises the SDK, and initSuccess builds an AdSlot and sends the request.
 * The load callback stores the ad and either shows it at once or, when preloading, waits for
 * showAd. The loadIn, loadOut and isShow flags keep each load, result and show to once per
 * instance. adLoadFail and clear null the listeners and call release, so later callbacks reach no
 * one.
 */
package com.oblatix.adsdk.biz.loader.sdk.reward

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdInteractionListener
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.oblatix.adsdk.base.BaseTaskManager
import com.oblatix.adsdk.biz.loader.AdLoaderListener
import com.oblatix.adsdk.biz.loader.OblatixAdLoader
import com.oblatix.adsdk.biz.loader.RewardAdListener
import com.oblatix.adsdk.biz.logger.CommonAdLogger
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.RewardAdvancedInfo
import com.oblatix.adsdk.util.RewardBundleModel
import org.json.JSONArray
import org.json.JSONObject

/**
 * 穿山甲激励视频
 */
class RewardCsjAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val loggerTracker: CommonAdLogger,
    private var loaderListener: AdLoaderListener?,
    private var rewardAdListener: RewardAdListener? = null,
    private val biddingListener: RTBBiddingAdListener? = null,
    private var preload: Boolean = false,
    private val isRTB: Boolean = false
) : BaseTaskManager(), OblatixAdLoader, RTBBiddingAdListener {
    /**
     * Shared by every instance of this class. It holds loaded ads keyed by advertisementInfo.id,
     * using "" when the id is null. An ad is added on load and removed once shown, and clear()
     * removes only the entry under this instance's id.
     */
    companion object {
        private const val TAG = "RewardCsjAdLoader"
        private val map = mutableMapOf<String, TTRewardVideoAd>()
    }

    /**
     * isShow stops a second show; loadIn is set once loadAd passes its checks; loadOut is set once
     * an ad is held or a load failure has been reported.
     */
    private var isShow = false
    private var loadIn = false
    private var loadOut = false
    /**
     * Makes initSuccess run its request only once, even if the SDK init callback fires again.
     */
    private var isInitSuccess = false
    private var ttRewardVideoAd: TTRewardVideoAd? = null
    private var pendingShowActivity: Activity? = null

    /**
     * Created fresh on every show and dropped by clear(). It only receives reward data when
     * isEnableAdvancedReward is true.
     */
    private var mRewardAdvancedInfo: RewardAdvancedInfo? = null
    private var isEnableAdvancedReward: Boolean = false
    /**是否触发奖励*/
    private var isRewarded: Boolean = false

    /**竞价过程中是否触发等级超时*/
    private var rtbLevelTimeout = false

    /**
     * 广告失败回调
     * @param errorCode 错误码
     * @param errorMsg 错误msg
     */
    private fun adLoadFail(errorCode: Int, errorMsg: String) {
        // A failure before any result is reported as a load failure, using the RTB variant when
        // isRTB is set. Once loadOut is set, a failure is reported as a render failure instead.
        // When valid is false and nothing was loaded, nothing is reported, but the listeners are
        // still cleared.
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
            //播放失败回调
            rewardAdListener?.onError(errorCode, errorMsg) //直接回调外部播放失败
        }
        // Listeners are always dropped here and release() is called, so later SDK callbacks for
        // this instance become silent.
        loaderListener = null
        rewardAdListener = null
        release()
    }

    private fun getUserData(): String {
        val jsonArray = JSONArray()
        val jsonObject = JSONObject()
        try {
            jsonObject.put("name", "auth_reward_gold")
            jsonObject.put("value", "3000")
        } catch (e: Exception) {
            e.printStackTrace()
        }
        jsonArray.put(jsonObject)
        return jsonArray.toString()
    }

    private fun initSuccess() {
        if (isInitSuccess) {
            return
        }
        isInitSuccess = true
        // If the manager for this appId or the native loader is missing, the code records a
        // bidding loss and fails the load with code 7.
        val ttAdManager = SdkClientManager.getTTAdManager(advertisementInfo.appId)
        val ttAdNative = ttAdManager?.createAdNative(activity.applicationContext)
        if (ttAdNative == null) {
            onBiddingAdLoss(3)
            adLoadFail(
                7,
                "csj ttAdNative is null"
            )
            return
        }
        val reuse = AdSlot.Builder().setCodeId(advertisementInfo.adId)
            .setSupportDeepLink(true)
            .setImageAcceptedSize(
                LocalInfo.getInstance().screenWidth,
                LocalInfo.getInstance().screenHeight
            )
            .setOrientation(1)
            .setMediaExtra("media_extra")
        // For bidding ads, the "adm" field of the biddingInfo JSON is passed to withBid. If the
        // JSON cannot be parsed, the error is only logged and the request goes ahead without a
        // bid. If adm is absent, optString gives an empty string.
        if (advertisementInfo.biddingFlag) {
            val biddingInfo = advertisementInfo.biddingInfo
            if (!biddingInfo.isNullOrEmpty()) {
                try {
                    val info = JSONObject(biddingInfo)
                    val adm = info.optString("adm")
                    adLog("RewardCsjAdLoader, biddingInfo adm:$adm")
                    reuse.withBid(adm)
                } catch (e: Throwable) {
                    adLog("RewardCsjAdLoader, biddingInfo ${e.message}")
                }
            }
        }
        val adSlot = reuse.build()
        // This check runs after the slot is built. If the global RTB timeout has already fired, no
        // request is sent and no failure callback is made from here.
        if (rtbLevelTimeout) {
            adLog("RewardCsjAdLoader, 触发全局超时，不再执行后续广告请求")
            return
        }
        ttAdNative.loadRewardVideoAd(adSlot, rewardVideoAdListener)
    }

    private val rewardVideoAdListener = object : TTAdNative.RewardVideoAdListener {
        override fun onError(code: Int, message: String?) {
            adLog("RewardCsjAdLoader, onError code:$code msg:$message")
            onBiddingAdLoss(4)
            // SDK error codes are shifted by 200000, so an SDK code of 5 is reported as 200005.
            adLoadFail(
                200000 + code,
                "csj onError code:$code msg:$message"
            )
        }

        override fun onRewardVideoAdLoad(ttRewardVideoAd: TTRewardVideoAd?) {
            adLog("RewardCsjAdLoader, onRewardVideoAdLoad")
            // A null ad returns without any callback and leaves loadOut false. A later clear()
            // then treats the request as still running and reports failure code 2.
            if (ttRewardVideoAd == null) {
                return
            }
            val id = advertisementInfo.id ?: ""
            this@RewardCsjAdLoader.ttRewardVideoAd = ttRewardVideoAd
            // Caching the ad under its id lets a later loader with the same id reuse it in loadAd.
            map[advertisementInfo.id ?: ""] = ttRewardVideoAd
            loadOut = true
            try {
                // request_id is copied into advertisementInfo only when the SDK gives it as a
                // String. Any error here is swallowed so the success path still runs.
                val mediaExtraInfo = ttRewardVideoAd.mediaExtraInfo
                val requestId = mediaExtraInfo?.get("request_id")
                if (requestId is String) {
                    advertisementInfo.requestId = requestId
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            //广告请求回调
            reportRewardLoadSuccess(isRTB, advertisementInfo, loaderListener, rewardAdListener)
            // Shows at once only when not preloading and an Activity is known, either the context
            // or the one passed to showAd. Otherwise the ad stays cached until showAd is called.
            val target = activity as? Activity ?: pendingShowActivity
            if (!preload && target != null) {
                show(target)
                map.remove(id)
            }
        }

        override fun onRewardVideoCached() {
            adLog("RewardCsjAdLoader, onRewardVideoCached")
        }

        override fun onRewardVideoCached(ttRewardVideoAd: TTRewardVideoAd?) {
            adLog("RewardCsjAdLoader, onRewardVideoCached")
        }
    }

    private val rewardAdInteractionListener = object : TTRewardVideoAd.RewardAdInteractionListener {

        // Play start is reported before exposure. RTB loaders report exposure through the
        // RTB-specific callback.
        override fun onAdShow() {
            adLog("RewardCsjAdLoader, onAdShow")
            //广告曝光统计
            loaderListener?.onAdSdkPlayStart()
            rewardAdListener?.onVideoStart()

            if (isRTB) {
                loaderListener?.onRtbLoadDetectExposed(null, advertisementInfo)
            } else {
                loaderListener?.onAdSdkExpose()
            }
            rewardAdListener?.onADExpose()
        }

        override fun onAdVideoBarClick() {
            adLog("RewardCsjAdLoader, onAdVideoBarClick")
            if (isRTB) {
                loaderListener?.onRtbAdClick(advertisementInfo)
            } else {
                loaderListener?.onAdSdkClick()
            }
            rewardAdListener?.onADClick()
        }

        // Close goes to both listeners whether or not a reward was granted.
        override fun onAdClose() {
            adLog("RewardCsjAdLoader, onAdClose")
            //广告关闭统计
            rewardAdListener?.onADClose(loggerTracker.bid)
            loaderListener?.onAdClose(null)
            if (isEnableAdvancedReward && mRewardAdvancedInfo != null) {
                adLog("RewardCsjAdLoader, 本次奖励共发放：" + mRewardAdvancedInfo?.getRewardAdvancedAmount())
            }
        }

        override fun onVideoComplete() {
            adLog("RewardCsjAdLoader, onVideoComplete")
            loaderListener?.onAdSdkPlayComplete()
            rewardAdListener?.onVideoComplete()
        }

        // Reports a render failure with code 11. Unlike onShowError, it keeps the listeners, so
        // later events such as close still arrive.
        override fun onVideoError() {
            adLog("RewardCsjAdLoader, onVideoError")
            loaderListener?.onAdRenderFail(
                advertisementInfo,
                11,
                "csj onVideoError"
            )
            rewardAdListener?.onVideoFailed(11, "csj onVideoError")
        }

        // Both onRewardArrived and onRewardVerify can grant the reward. The isRewarded flag makes
        // onAdSdkReward and onReward fire only once per instance, whichever callback arrives
        // first.
        override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
            val model = RewardBundleModel(extraInfo)
            adLog("RewardCsjAdLoader, onRewardArrived 奖励是否有效：$isRewardValid 奖励类型：$rewardType 奖励名称：${model.rewardName} 奖励数量：${model.rewardAmount} 建议奖励百分比：${model.rewardPropose}")

            // An invalid reward only logs the server error and grants nothing.
            if (!isRewardValid) {
                adLog("RewardCsjAdLoader, 发送奖励失败 code：${model.serverErrorCode}msg：${model.serverErrorMsg}")
                return
            }
            if (!isRewarded) {
                loaderListener?.onAdSdkReward()
                rewardAdListener?.onReward(loggerTracker.bid)
                isRewarded = true
            }

            // Reward details go to mRewardAdvancedInfo only when advanced rewards are enabled.
            // Otherwise, a reward of type 0 is just logged.
            if (!isEnableAdvancedReward) {
                if (rewardType == 0) {
                    adLog("RewardCsjAdLoader, 普通奖励发放，name:${model.rewardName}amount:${model.rewardAmount}")
                }
            } else {
                mRewardAdvancedInfo?.proxyRewardModel(model, false)
            }
        }

        override fun onRewardVerify(
            rewardVerify: Boolean,
            rewardAmount: Int,
            rewardName: String?,
            errorCode: Int,
            errorMsg: String?
        ) {
            adLog("RewardCsjAdLoader, onRewardVerify rewardVerify:$rewardVerify rewardAmount:$rewardAmount rewardName:$rewardName errorCode:$errorCode errorMsg:$errorMsg")
            // A failed verify does nothing here. The error fields are only logged.
            if (rewardVerify) {
                if (!isRewarded) {
                    loaderListener?.onAdSdkReward()
                    rewardAdListener?.onReward(loggerTracker.bid)
                    isRewarded = true
                }
            }
        }

        override fun onSkippedVideo() {
            adLog("RewardCsjAdLoader, onSkippedVideo")
            if (isRTB) {
                loaderListener?.onRtbAdSkip(advertisementInfo)
            } else {
                loaderListener?.onAdSkip()
            }
            rewardAdListener?.onVideoSkip()
        }
    }

    /**
     * 授权回调
     */
    private val mInteractionListener: TTAdInteractionListener = object : TTAdInteractionListener {
        // Only event code 1 with a non-null map is handled, and it logs the open_uid entry.
        override fun onAdEvent(code: Int, map: Map<Any, Any>?) {
            if (code == 1) {
                if (map != null) {
                    adLog("RewardCsjAdLoader, 授权成功 --> uid：" + (map["open_uid"] as String?))
                }
            }
        }
    }

    /**
     * Used when showRewardVideoAd throws. It reports a render failure with code 7 and drops both
     * listeners, but it does not call release().
     */
    private fun onShowError(msg: String?) {
        adLog("RewardCsjAdLoader onShowError msg:$msg")
        //播放失败回调
        loaderListener?.onAdRenderFail(
            advertisementInfo,
            7,
            "csj onShowError msg:$msg"
        )
        rewardAdListener?.onError(7, "csj onShowError msg:$msg") //直接回调外部播放失败
        loaderListener = null
        rewardAdListener = null
    }

    /**
     * 展示
     */
    private fun show(activity: Activity) {
        adLog("RewardCsjAdLoader, show, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        // Showing needs a valid loader, a loaded ad (loadOut) and no earlier show. Any other call
        // is a silent no-op.
        if (!valid || !loadOut || isShow) {
            return
        }
        isShow = true
        mRewardAdvancedInfo = RewardAdvancedInfo()
        // The interaction listener is attached before showing, so the show and reward events reach
        // this loader.
        ttRewardVideoAd?.setRewardAdInteractionListener(rewardAdInteractionListener)
        try {
            ttRewardVideoAd?.showRewardVideoAd(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
            onShowError(e.message)
        }
    }

    override fun closeAd() {
    }

    override fun clear() {
        adLog("RewardCsjAdLoader, clear, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        // A request that has started but has no result yet is failed with code 2 before teardown.
        // That failure path also clears the listeners and calls release().
        if (loadIn && !loadOut) {
            //正在请求中的，回调广告错误，结束
            adLoadFail(2, "ad biz error clear ")
        }
        loaderListener = null
        rewardAdListener = null
        mRewardAdvancedInfo = null
        ttRewardVideoAd = null
        pendingShowActivity = null
        map.remove(advertisementInfo.id ?: "")
        release()
    }

    override fun loadAd() {
        adLog("RewardCsjAdLoader, loadAd, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")
        // loadAd runs at most once per instance and does nothing once the loader is no longer
        // valid.
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        if (isRTB) {
            loaderListener?.onRtbAdLoadStart(advertisementInfo)
        } else {
            loaderListener?.onAdLoadStart()
        }

        val id = advertisementInfo.id ?: ""
        ttRewardVideoAd = map[id]

        // A cached ad is used here only when not preloading and isAdReady() confirms it. When
        // preloading, a fresh request is always made.
        if (!preload && ttRewardVideoAd != null && isAdReady()) {
            loadOut = true
            reportRewardLoadSuccess(isRTB, advertisementInfo, loaderListener, rewardAdListener)
            val activity = activity
            // If the context is not an Activity, loadOut is set and the method returns after the
            // load callback. The cached ad stays in the map.
            if (activity is Activity) {
                show(activity)
                map.remove(id)
            }
            return
        }

        // Missing appId or adId fails the load with code 5 before the SDK is touched.
        if (advertisementInfo.appId.isNullOrEmpty() || advertisementInfo.adId.isNullOrEmpty()) {
            adLoadFail(
                5,
                "adId is empty"
            )
            return
        }
        SdkClientManager.initCsjSdk(
            activity, advertisementInfo.appId,
            object : TTAdSdk.Callback {
                override fun success() {
                    // Any exception thrown while building or sending the request is turned into
                    // load failure code 7.
                    try {
                        initSuccess()
                    } catch (e: Throwable) {
                        adLoadFail(
                            7,
                            "csj loadAd error msg:${e.message}"
                        )
                    }
                }

                override fun fail(code: Int, msg: String?) {
                    // SDK init failure codes use the same 200000 offset as request errors.
                    adLoadFail(
                        200000 + code,
                        "csj init fail code:$code msg:$msg"
                    )
                }
            })
    }

    /**
     * Stays 0.0 until a win is recorded, and onBiddingAdWin treats 0.0 as "no win reported yet".
     */
    private var biddingLossPrice = 0.0

    private var biddingWinPrice = 0.0

    private var biddingLossReason = 0

    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        // A loss is reported only for a preloaded request that has started, and only while no loss
        // reason is already recorded. Later losses are ignored.
        if (!preload || !loadIn || biddingLossReason != 0) {
            return
        }
        adLog("RewardCsjAdLoader, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(adInfo = advertisementInfo)
    }

    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // After a nonzero loss price is stored, later wins are ignored. A win also resets the loss
        // reason to 0, so a later loss can be reported again.
        if (biddingLossPrice != 0.0) return
        adLog("RewardCsjAdLoader, onBiddingAdWin")
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        reportBiddingSuccess(adInfo = advertisementInfo)
    }

    /**
     * 触发了全局超时
     */
    override fun onRtbLevelTimeout() {
        adLog("RewardCsjAdLoader, onRtbLevelTimeout")
        // Setting the flag first makes initSuccess skip the request if it has not yet run. The
        // loss is then reported with reason 2.
        rtbLevelTimeout = true
        onBiddingAdLoss(2)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("RewardCsjAdLoader, reportBiddingFailed reason:$biddingLossReason")
        // The recorded loss reason is written into the ad info before it is handed to the bidding
        // listener.
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("RewardCsjAdLoader, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
    }

    override fun showAd(activity: Activity?) {
        if (activity == null) {
            adLog("RewardCsjAdLoader, showAd return, activity is null")
            return
        }
        // Clearing preload means later bidding losses are ignored. It also means that if the ad is
        // still loading, the load callback will show it at once. If the ad is already loaded, it
        // is shown now and removed from the shared cache.
        preload = false
        pendingShowActivity = activity
        val id = advertisementInfo.id ?: ""
        show(activity)
        map.remove(id)
    }
}
