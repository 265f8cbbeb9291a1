/*
 * Loads and shows one GDT rewarded video ad for an AdvertisementInfo, and reports its lifecycle to
 * an AdLoaderListener and an optional RewardAdListener. loadAd first tries an ad cached in the
 * shared companion map under the info's id. Otherwise it starts the SDK, and initSuccess builds
 * and loads a RewardVideoAD inside a timed Rx observable. The SDK callbacks in
 * rewardVideoADListener set loadOut, cache the loaded ad and show it at once unless preload is
 * set. Bidding results go to biddingListener and, when no bidding token was used, to the ad as win
 * or loss notifications.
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
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.constant.GdtAdConstants
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.rtb.RTBBiddingAdListener
import com.oblatix.adsdk.util.AdUtils
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.util.AdError
import io.reactivex.Observable
import java.util.HashMap
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * valid and release() are inherited and gate every report and show below. This loader is itself an
 * RTBBiddingAdListener, so a bidding coordinator can deliver win, loss and timeout results to it.
 */
class RewardGdtAdLoader(
    private val activity: Context,
    private val advertisementInfo: AdvertisementInfo,
    private val loggerTracker: CommonAdLogger,
    private var loaderListener: AdLoaderListener?,
    private var rewardAdListener: RewardAdListener? = null,
    private val biddingListener: RTBBiddingAdListener? = null,
    private var preload: Boolean = false,
    private val isRTB: Boolean = false
) : BaseTaskManager(), OblatixAdLoader, RTBBiddingAdListener {
    companion object {
        private const val TAG = "RewardGdtAdLoader"
        // Loaded ads kept by ad id, so a later loader can show a preloaded ad
        private val map = mutableMapOf<String, RewardVideoAD>()
    }

    private var isInitSuccess = false

    private var rewardVideoAD: RewardVideoAD? = null
    /**
     * loadIn is set once loadAd starts. loadOut is set once a load result exists, whether a loaded
     * ad or a reported failure. isShow keeps showAD to a single call.
     */
    private var loadOut = false
    private var loadIn = false
    private var isShow = false

    /**
     * A failure is reported as a load failure only once, while valid. If loadOut is already true,
     * the same error becomes a render failure. Either way both listeners are dropped and release()
     * runs, so later SDK callbacks reach no one.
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
     * If the SDK start success callback fires again, this guard stops a second ad from being
     * built.
     */
    private fun initSuccess() {
        if (isInitSuccess)
            return
        isInitSuccess = true
        // defer runs ad construction at subscription time, inside subscribeAsync. A "token" found
        // in the bidding JSON is passed as an extra argument. A parse error is only logged, and
        // the ad is then built without a token.
        val observable = Observable.defer {
            var buyerId: String? = null
            if (advertisementInfo.biddingFlag) {
                val biddingInfo = advertisementInfo.biddingInfo
                if (biddingInfo != null && biddingInfo.isNotEmpty()) {
                    try {
                        buyerId = JSONObject(biddingInfo).optString("token")
                        adLog("$TAG, biddingInfo token:$buyerId")
                    } catch (e: Throwable) {
                        adLog("$TAG, biddingInfo ${e.message}")
                    }
                }
            }
            rewardVideoAD = if (!buyerId.isNullOrEmpty()) {
                RewardVideoAD(activity.applicationContext, advertisementInfo.adId, rewardVideoADListener, false, buyerId)
            } else {
                RewardVideoAD(activity.applicationContext, advertisementInfo.adId, rewardVideoADListener, false)
            }
            // After onRtbLevelTimeout the ad object still exists, but loadAD is skipped and the
            // stream emits false, which is not treated as an error.
            if (rtbLevelTimeout) {
                adLog("$TAG, 触发全局超时，不再执行后续广告请求")
                return@defer Observable.just(false)
            }

            rewardVideoAD?.loadAD()
            adLog("$TAG, loadAD")
            Observable.just(true)
        }
            .timeout(AdUtils.getAdLoadTimeOut().toLong(), TimeUnit.SECONDS)
        subscribeAsync(observable, {}, {
            adLoadFail(7, "gdt loadAd error msg:${it.message}")
        })
    }

    private var rtbLevelTimeout = false
    override fun onRtbLevelTimeout() {
        adLog("$TAG, onRtbLevelTimeout")
        rtbLevelTimeout = true
        // Records loss reason 2 through onBiddingAdLoss, so it only takes effect for a preloaded
        // load that has already started.
        onBiddingAdLoss(2)
    }

    private var biddingLossPrice = 0.0
    override fun onBiddingAdLoss(reason: Int, winPrice: Double, winAdInfo: AdvertisementInfo?) {
        // A loss is reported only for a preloaded, started load, and only once. For example,
        // onError's reason 4 is stored first, so a later timeout with reason 2 is ignored.
        if (!preload || !loadIn || biddingLossReason != 0) {
            return
        }
        adLog("$TAG, onBiddingAdLoss reason:$reason")
        biddingLossReason = reason
        biddingWinPrice = winPrice
        reportBiddingFailed(advertisementInfo)
    }

    private var biddingLossReason: Int = 0
    private var biddingWinPrice = 0.0
    override fun onBiddingAdWin(lossPrice: Double, lossAdInfo: AdvertisementInfo?) {
        // The guard is a nonzero biddingLossPrice, so a win with lossPrice 0.0 leaves it open and
        // a repeat win reports again.
        if (biddingLossPrice != 0.0) {
            return
        }
        adLog("$TAG, onBiddingAdWin")
        biddingLossReason = 0
        biddingLossPrice = lossPrice
        reportBiddingSuccess(advertisementInfo)
    }

    override fun reportBiddingFailed(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingFailed reason:$biddingLossReason")
        adInfo.biddingLossReason = biddingLossReason
        biddingListener?.reportBiddingFailed(adInfo)
        // Ads requested with a bidding token (biddingFlag plus non-empty biddingInfo) notify only
        // biddingListener, and no SDK notification is sent.
        if (adInfo.biddingFlag && !adInfo.biddingInfo.isNullOrEmpty()) {
            return
        }
        try {
            val params = HashMap<String, Any>()
            params["lossReason"] = GdtAdConstants.getBiddingLossReason(biddingLossReason)
            // winPrice is sent only for reason 1 and is truncated to Int, so 12.9 becomes 12.
            if (biddingLossReason == 1) {
                params["winPrice"] = biddingWinPrice.toInt()
            }
            params["adnId"] = 2
            rewardVideoAD?.sendLossNotification(params)
            adLog("$TAG, sendLossNotification")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    override fun reportBiddingSuccess(adInfo: AdvertisementInfo) {
        adLog("$TAG, reportBiddingSuccess")
        adInfo.biddingLossReason = 0
        biddingListener?.reportBiddingSuccess(adInfo)
        if (adInfo.biddingFlag && !adInfo.biddingInfo.isNullOrEmpty()) {
            return
        }
        try {
            val params = HashMap<String, Any>()
            // Both prices are truncated with toInt before being sent to the SDK.
            params["expectCostPrice"] = adInfo.salePrice.toInt()
            params["highestLossPrice"] = biddingLossPrice.toInt()
            rewardVideoAD?.sendWinNotification(params)
            adLog("$TAG, sendWinNotification")
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Show failures are reported as render failures with code 7. The listeners are cleared, but
     * release() is not called here.
     */
    private fun onShowError(msg: String?) {
        adLog("$TAG onShowError msg:$msg")
        loaderListener?.onAdRenderFail(
            advertisementInfo,
            7,
            "bd onShowError msg:$msg"
        )
        rewardAdListener?.onError(7, "bd onShowError msg:$msg")

        loaderListener = null
        rewardAdListener = null
    }

    private fun show(activity: Activity) {
        adLog("$TAG, show, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")

        // Showing needs a load result, a valid loader and no earlier show.
        if (!valid || !loadOut || isShow) {
            return
        }
        isShow = true
        try {
            rewardVideoAD?.showAD(activity)
        } catch (e: Throwable) {
            e.printStackTrace()
            onShowError(e.message)
        }
    }

    override fun clear() {
        adLog("$TAG, clear, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")

        // A load still in flight is first reported as failure code 2. clear then drops the ad and
        // empties the shared map for every id, not just this one.
        if (loadIn && !loadOut) {
            adLoadFail(2, "ad biz error clear ")
        }

        loaderListener = null
        rewardAdListener = null

        rewardVideoAD = null

        map.clear()
        release()
    }

    override fun isAdReady(): Boolean {
        return try {
            // Any exception from the SDK's isValid counts as not ready.
            rewardVideoAD?.isValid ?: false
        } catch (e: Throwable) {
            e.printStackTrace()
            return false
        }
    }

    override fun loadAd() {
        adLog("$TAG, loadAd, loadIn: $loadIn, loadOut: $loadOut, valid: $valid")

        // Each instance loads at most once, and only while valid.
        if (loadIn || !valid) {
            return
        }
        loadIn = true
        if (isRTB) {
            loaderListener?.onRtbAdLoadStart(advertisementInfo)
        } else {
            loaderListener?.onAdLoadStart()
        }

        // Reuse an ad already loaded for this id
        val adPosId = advertisementInfo.id ?: ""
        // A cached, valid ad is shown right away when preload is off, with no SDK start. It leaves
        // the map only if the context is an Activity. With preload on, loading goes ahead and
        // initSuccess replaces rewardVideoAD.
        rewardVideoAD = map[adPosId]
        val adIns = rewardVideoAD
        if (!preload && adIns != null && isAdReady()) {
            loadOut = true
            reportRewardLoadSuccess(isRTB, advertisementInfo, loaderListener, rewardAdListener)
            val ctx = activity
            if (ctx is Activity) {
                show(ctx)
                map.remove(adPosId)
            }
            return
        }

        // A missing appId or adId fails with code 5 before the SDK is started.
        if (TextUtils.isEmpty(advertisementInfo.appId)
            || TextUtils.isEmpty(advertisementInfo.adId)) {
            val code = 5
            val msg = "adId is empty"
            adLoadFail(code, msg)
            return
        }
        SdkClientManager.initGdtSdk(activity, advertisementInfo.appId, object : GDTAdSdk.OnStartListener {
            override fun onStartFailed(e: Exception?) {
                adLoadFail(
                    7, "gdt loadAd error msg:${e?.message}"
                )
            }

            override fun onStartSuccess() {
                initSuccess()
            }
        })
    }

    private val rewardVideoADListener: RewardVideoADListener = object : RewardVideoADListener {
        override fun onADLoad() {
            adLog("$TAG, onADLoad")

            // If clear has already nulled the ad, the load result is ignored.
            val rewardAd = rewardVideoAD ?: return
            // Cached under the info's id so that another loader with the same id can show this ad
            // later.
            map[advertisementInfo.id ?: ""] = rewardAd
            loadOut = true
            try {
                var reqId = rewardAd.extraInfo["request_id"]
                if (reqId is String) {
                    advertisementInfo.requestId = reqId
                }
            } catch (tr: Throwable) {
                tr.printStackTrace()
            }
            reportRewardLoadSuccess(isRTB, advertisementInfo, loaderListener, rewardAdListener)

            // Auto-show after load needs the constructor context to be an Activity. Otherwise the
            // ad waits in the map until showAd is called.
            if (!preload && activity is Activity) {
                show(activity)
                map.remove(advertisementInfo.id ?: "")
            }
        }

        override fun onVideoCached() {
            adLog("$TAG, onVideoCached")
        }

        override fun onADShow() {
            adLog("$TAG, onADShow")
        }

        override fun onADExpose() {
            adLog("$TAG, onADExpose")

            loaderListener?.onAdSdkPlayStart()
            rewardAdListener?.onVideoStart()

            if (isRTB) {
                loaderListener?.onRtbLoadDetectExposed(null, advertisementInfo)
            } else {
                loaderListener?.onAdSdkExpose()
            }
            rewardAdListener?.onADExpose()
        }

        override fun onReward(map: MutableMap<String, Any>?) {
            adLog("$TAG, onReward")

            loaderListener?.onAdSdkReward()
            // The reward is reported with loggerTracker.bid. The parameter named map hides the
            // companion map inside this method.
            rewardAdListener?.onReward(loggerTracker.bid)
        }

        override fun onADClick() {
            adLog("$TAG, onADClick")

            if (isRTB) {
                loaderListener?.onRtbAdClick(advertisementInfo)
            } else {
                loaderListener?.onAdSdkClick()
            }
            rewardAdListener?.onADClick()
        }

        override fun onVideoComplete() {
            adLog("$TAG, onVideoComplete")

            loaderListener?.onAdSdkPlayComplete()
            rewardAdListener?.onVideoComplete()
        }

        override fun onADClose() {
            adLog("$TAG, onADClose")

            rewardAdListener?.onADClose(loggerTracker.bid)
            loaderListener?.onAdClose(null)
        }

        override fun onError(error: AdError?) {
            adLog("$TAG, onError code:${error?.errorCode} msg:${error?.errorMsg}")

            // The loss is recorded before the failure is reported. The loss only counts for a
            // preloaded, started load.
            onBiddingAdLoss(4)

            // SDK error codes are reported offset by 200000
            val code = error?.let {
                // For example, SDK error 5004 is reported as 205004, and a null error is reported
                // as 7.
                it.errorCode + 200000
            } ?: 7
            adLoadFail(
                code,
                "gdt onError code:${error?.errorCode} msg:${error?.errorMsg}"
            )
        }
    }

    override fun showAd(activity: Activity?) {
        if (activity == null) {
            adLog("$TAG, showAd return, activity is null")
            return
        }
        // Clearing preload marks the ad as shown on demand. The map entry is removed even when
        // show returns early.
        preload = false
        val adPosId = advertisementInfo.id ?: ""
        show(activity)
        map.remove(adPosId)
    }

    override fun closeAd() {
    }
}
