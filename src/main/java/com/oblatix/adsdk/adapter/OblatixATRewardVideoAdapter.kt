/*
 * Adapts the Oblatix ad SDK's reward video loading and playback to AnyThink's custom reward video
 * adapter. Both loadCustomNetworkAd and startBiddingRequest read app_id and slot_id through
 * initParam. They then call loadRewardAd, which runs on the main thread, initialises OblatixAdSdk if
 * needed, reuses or creates one OblatixAdEngine and requests an ad. Load outcomes come back through
 * adSdkCallBack. If startBiddingRequest stored a bidding listener, a positive eCPM becomes a
 * client-side bid result; otherwise the load listener is told the cache loaded. Playback events
 * are forwarded to mImpressionListener, and destory releases the engine.
 */
package com.oblatix.adsdk.adapter

import android.app.Activity
import android.app.Application
import android.content.Context
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.rewardvideo.unitgroup.api.CustomRewardVideoAdapter
import com.oblatix.adsdk.app.OblatixAdSdk
import com.oblatix.adsdk.biz.core.OblatixAdEngine
import com.oblatix.adsdk.biz.loader.RewardAdListener
import com.oblatix.adsdk.biz.param.OblatixAdParam
import com.oblatix.adsdk.callback.AdSdkCallBack
import com.oblatix.adsdk.ext.adLog
import java.util.UUID

/**
 * 激励视频广告网络适配器
 */
class OblatixATRewardVideoAdapter : CustomRewardVideoAdapter() {
    /**
     * Created lazily in loadRewardAd and reused across loads. While it is null, show does nothing,
     * isAdReady reports false and an eCPM of 0.0 is read.
     */
    private var oblatixAdEngine: OblatixAdEngine? = null
    /**
     * Set only by startBiddingRequest. Whether it is non-null decides if onAdLoaded reports a bid
     * or a plain cache load.
     */
    private var mATBiddingListener: ATBiddingListener? = null;
    private var appId: String? = ""
    /**
     * Keeps its current value when slot_id cannot be parsed as an Int. It is also returned as the
     * network placement id.
     */
    private var slotId: Int = 952

    companion object {
        private const val TAG = "OblatixATRewardVideoAdapter"
    }

    /**
     * 广告加载结果的回调
     */
    private val adSdkCallBack: AdSdkCallBack = object : AdSdkCallBack() {
        override fun onAdLoaded() {
            if (mATBiddingListener != null) {
                // 是否存在广告可执行上报
                val ecpm = oblatixAdEngine?.getECPM() ?: 0.0
                // A missing engine or a non-positive eCPM fails the bid with code "22". A value
                // such as 150.0 is reported as 150 RMB cents, with a fresh random UUID as the
                // token.
                if (ecpm > 0) {
                    adLog("$TAG, onAdLoaded onC2SBiddingResultWithCache success")
                    // The current engine instance is handed to the notice object that travels with
                    // the bid result.
                    val biddingNotice = OblatixATBiddingNotice(oblatixAdEngine)
                    mATBiddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(
                            ecpm, UUID.randomUUID().toString(), biddingNotice, ATAdConst.CURRENCY.RMB_CENT
                        ),
                        null
                    )
                } else {
                    adLog("$TAG, onAdLoaded onC2SBiddingResultWithCache bidding fail")
                    notifyATLoadFail("22", "Ad bidding fail")
                }
            } else {
                // Non-bidding path: loadCustomNetworkAd only needs the cache-loaded signal.
                adLog("$TAG, onAdLoaded onAdCacheLoaded")
                mLoadListener?.onAdCacheLoaded()
            }
        }

        override fun onAdFail(errorCode: Int, errorMsg: String) {
            adLog("$TAG, onAdFail errorCode:$errorCode errorMsg:$errorMsg")
            // The numeric SDK code becomes a string because notifyATLoadFail takes string codes.
            notifyATLoadFail(errorCode.toString(), errorMsg)
        }

        override fun onAdEmpty() {
            adLog("$TAG, onAdEmpty")
            notifyATLoadFail("21", "AdSdk load is empty!")
        }
    }

    /**
     * 构建广告回调参数
     */
    private fun createOblatixAdParam(position: Int, adSdkCallBack: AdSdkCallBack? = null): OblatixAdParam {
        // The ad slot comes from the position argument, and load results go to the given callback.
        // Playback events are wired to the AnyThink impression listener.
        return OblatixAdParam.Builder(
            position
        ).callBack(adSdkCallBack).setRewardAdListener(object : RewardAdListener {
            override fun onReward(adRequestId: String?) {
                adLog("$TAG, onReward")
                mImpressionListener?.onReward()
            }

            override fun onADLoad() {
                adLog("$TAG, onADLoad")
            }

            override fun onADClick() {
                adLog("$TAG, onADClick")
                mImpressionListener?.onRewardedVideoAdPlayClicked()
            }

            override fun onVideoComplete() {
                adLog("$TAG, onVideoComplete")
                mImpressionListener?.onRewardedVideoAdPlayEnd()
            }

            override fun onVideoStart() {
                adLog("$TAG, onVideoStart")
                mImpressionListener?.onRewardedVideoAdPlayStart()
            }

            // Skipping and closing both report onRewardedVideoAdClosed.
            override fun onVideoSkip() {
                adLog("$TAG, onVideoSkip")
                mImpressionListener?.onRewardedVideoAdClosed()
            }

            override fun onVideoFailed(errorCode: Int, errorMsg: String?) {
                adLog("$TAG, onVideoFailed $errorCode $errorMsg")
                mImpressionListener?.onRewardedVideoAdPlayFailed(errorCode.toString(), errorMsg)
            }

            override fun onADClose(adRequestId: String?) {
                adLog("$TAG, onADClose")
                mImpressionListener?.onRewardedVideoAdClosed()
            }

            override fun onDeeplinkCallback(result: Boolean) {
                adLog("$TAG, onDeeplinkCallback $result")
                mImpressionListener?.onDeeplinkCallback(result)
            }

            // Exposure, load and error events are only logged and are not forwarded.
            override fun onADExpose() {
                adLog("$TAG, onADExpose")
            }

            override fun onError(code: Int, message: String?) {
                adLog("$TAG, onError $code $message")
            }
        }).build()
    }

    /**
     * 参数校验
     */
    private fun initParam(serverExtra: Map<String, Any>?): Boolean {
        // Returns false when the map is null or lacks either key. app_id is cast directly to
        // String?.
        if (serverExtra == null || !serverExtra.containsKey("app_id")) {
            return false
        } else {
            appId = serverExtra["app_id"] as String?
        }
        if (!serverExtra.containsKey("slot_id")) {
            return false
        } else {
            try {
                // Int 1234 and String "1234" both become 1234 through toString().toInt(). "abc"
                // throws, the throwable is caught and slotId keeps its previous value, and
                // initParam still returns true.
                slotId = serverExtra["slot_id"].toString().toInt()
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
        adLog("$TAG, initParam appId:$appId, slotId:$slotId")
        return true
    }

    /**
     * 销毁资源
     */
    override fun destory() {
        adLog("$TAG, destory")
        oblatixAdEngine?.destory()
        // Clearing the reference makes the next loadRewardAd build a new engine.
        oblatixAdEngine = null
    }

    /**
     * 加载广告(网络加载)
     */
    override fun loadCustomNetworkAd(
        context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?
    ) {
        adLog("$TAG, loadCustomNetworkAd")
        try {
            val isCanLoad = initParam(serverExtra)
            if (!isCanLoad) {
                // Missing parameters fail with code "5" before any SDK work is done.
                notifyATLoadFail("5", "app_id or slot_id is empty!")
            } else {
                loadRewardAd(context)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            notifyATLoadFail("5", e.toString())
        }
    }

    /**
     * 展示广告
     */
    override fun show(activity: Activity) {
        adLog("$TAG, show")
        // The SDK call is posted to the main thread, and adSdkCallBack is passed again for
        // show-time results.
        postOnMainThread {
            oblatixAdEngine?.showAd(activity, adSdkCallBack)
        }
    }

    /**
     * 激励视频的网盟名称
     */
    override fun getNetworkName(): String {
        return "oblatix"
    }

    /**
     * 激励视频的广告位ID
     */
    override fun getNetworkPlacementId(): String {
        return slotId.toString()
    }

    /**
     * 激励视频网络层的sdk版本号
     */
    override fun getNetworkSDKVersion(): String {
        return OblatixAdSdk.getSdkVersion()
    }

    /**
     * 激励视频是否准备就绪
     */
    override fun isAdReady(): Boolean {
        return oblatixAdEngine?.isAdReady() ?: false
    }

    /**
     * 激励视频的--- 竞价请求
     */
    override fun startBiddingRequest(
        context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?, biddingListener: ATBiddingListener?
    ): Boolean {
        adLog("$TAG, startBiddingRequest")
        mATBiddingListener = biddingListener
        val isCanLoad = initParam(serverExtra)
        if (!isCanLoad) {
            notifyATLoadFail("5", "app_id or slot_id is empty!")
        } else {
            loadRewardAd(context)
        }
        // Always returns true. The real outcome arrives later through the bidding listener or
        // notifyATLoadFail.
        return true
    }

    /**
     * 加载激励视频资源
     */
    private fun loadRewardAd(context: Context) {
        postOnMainThread {
            // The local copy lets appId smart-cast to a non-null String after the isNullOrEmpty
            // check.
            val appId = appId
            // The SDK is initialised only once, and only with a non-empty appId and an Application
            // context. The second isInitSuccess check catches an init that did not succeed.
            if (!OblatixAdSdk.isInitSuccess() && !appId.isNullOrEmpty() && (context.applicationContext is Application)) {
                val config = OblatixAdSdk.createOblatixAdConfig(appId)
                OblatixAdSdk.init(context.applicationContext as Application, config)
            }
            if (OblatixAdSdk.isInitSuccess()) {
                if (oblatixAdEngine == null) {
                    oblatixAdEngine = OblatixAdEngine(context)
                }
                // The request uses slotId as the position and routes load results to
                // adSdkCallBack.
                oblatixAdEngine?.loadRewardAd(createOblatixAdParam(slotId, adSdkCallBack))
            } else {
                notifyATLoadFail("5", "AdSdk is not init success!")
            }
        }
    }
}
