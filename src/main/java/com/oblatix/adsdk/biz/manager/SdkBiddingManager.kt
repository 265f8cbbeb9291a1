/*
 * Collects header-bidding tokens from several ad SDKs and keeps the Baidu and UBiX ad objects that
 * produced them, so the same object can be shown later. getRemoteBiddingTokens walks the
 * configured bidding array and builds one deferred fetch per supported source and position, then
 * merges them. Each fetch runs on Schedulers.io: it initialises its SDK, reads or polls for a
 * token, appends a JSON entry to the shared tokens array, caches the token per source and
 * position, and reports timing with a status of 0, 1 or 2. getLocalBiddingTokens fills the same
 * array from that cache without touching any SDK. Baidu and UBiX objects live in maps keyed by
 * position id, and each has a forwarding listener that routes SDK callbacks to whichever listener
 * is registered at that moment. destroySplashAd clears all of these maps, and reports Baidu
 * bidding losses first.
 */
package com.oblatix.adsdk.biz.manager

import android.content.Context
import android.text.TextUtils
import com.baidu.mobads.sdk.api.BDAdConfig
import com.baidu.mobads.sdk.api.RequestParameters
import com.baidu.mobads.sdk.api.RewardVideoAd
import com.baidu.mobads.sdk.api.SplashAd
import com.baidu.mobads.sdk.api.SplashAdListener
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdLoadType
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.oblatix.adsdk.app.OblatixAdDataInstance
import com.oblatix.adsdk.biz.logger.OblatixAdLogger
import com.oblatix.adsdk.biz.param.OblatixAdParam
import com.oblatix.adsdk.constant.BaiduAdConstants
import com.oblatix.adsdk.constant.OblatixAdConstants
import com.oblatix.adsdk.constant.OblatixAdType
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.data.model.AdvertisementInfo
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.ext.rxAsync
import com.oblatix.adsdk.util.AdUtils
import com.oblatix.adsdk.util.Utils
import com.oblatix.ezvizlog.JsonUtils
import com.kwad.sdk.api.KsAdSDK
import com.kwad.sdk.api.KsScene
import com.qq.e.comm.managers.GDTAdSdk
import com.qq.e.comm.managers.IGDTAdManager
import com.ubix.ssp.open.AdError
import com.ubix.ssp.open.manager.UBiXAdManager
import com.ubix.ssp.open.splash.UBiXSplashAdListener
import com.ubix.ssp.open.splash.UBiXSplashManager
import com.ubix.ssp.open.video.UBiXRewardVideoAdListener
import com.ubix.ssp.open.video.UBiXRewardVideoManager
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import org.json.JSONArray
import org.json.JSONObject

// adSource codes: 6 GDT, 20 CSJ, 33 KS, 50 Baidu, 53 UBiX
object SdkBiddingManager {
    private const val TAG = "SdkBiddingManager"
    /**
     * Baidu splash objects by position id. The map is also the lock for creating and destroying
     * them one at a time. addBaiduWinInfo checks it before it stores any win info.
     */
    private val baiduSplashAds: MutableMap<String, SplashAd> = mutableMapOf()
    /**
     * Win info keyed by the AdvertisementInfo it belongs to. getBaiduWinInfo finds an entry by
     * adId with a linear scan. The bulk Baidu destroy is the only code that clears this map, and
     * it does so after the losses have been reported.
     */
    private val baiduWinInfos: MutableMap<AdvertisementInfo, LinkedHashMap<String, Any>> =
        mutableMapOf()
    /**
     * Baidu reward objects by position id. The map is also the lock for createBaiduRewardAd and
     * for destroyBaiduRewardAd(adId).
     */
    private val baiduRewardAds: MutableMap<String, RewardVideoAd> = mutableMapOf()
    /**
     * The listener for each position is looked up each time a callback arrives. Replacing an entry
     * redirects the callbacks of an existing ad object without recreating it.
     */
    private val baiduRewardAdListeners: MutableMap<String, RewardVideoAd.RewardVideoAdListener> =
        mutableMapOf()
    /**
     * UBiX splash managers by position id. The map is also the lock for creating and destroying
     * them. The companion listener map below works like the Baidu one: callbacks go to whatever is
     * registered at the time they fire.
     */
    private val ubixSplashAds: MutableMap<String, UBiXSplashManager> = mutableMapOf()
    private val ubixSplashAdListeners: MutableMap<String, UBiXSplashAdListener> = mutableMapOf()
    /**
     * UBiX reward managers by position id, locked on this map. Their callbacks are routed through
     * ubixRewardAdListeners.
     */
    private val ubixRewardAds: MutableMap<String, UBiXRewardVideoManager> = mutableMapOf()
    private val ubixRewardAdListeners: MutableMap<String, UBiXRewardVideoAdListener> = mutableMapOf()


    /**
     * Decides whether position index j of a bidding entry applies to the requested slot. Splash
     * always passes. For other types, when ysSlotId is a JSONArray with an element at index, that
     * element must equal adSlot as a decimal string. For example, with adSlot 7 and ["5","7"],
     * index 0 fails and index 1 passes. A missing slotId, a non-array slotId, or one too short for
     * index also passes.
     */
    private fun hasSlotId(
        type: OblatixAdType, adSlot: Int, slotId: Any?, index: Int
    ): Boolean {
        if (type == OblatixAdType.AD_TYPE_SPLASH) {
            return true
        }
        if (slotId is JSONArray && slotId.length() > index) {
            return slotId.get(index) == adSlot.toString()
        }
        return true
    }

    /**
     * Tells a Baidu splash object that it lost the bid, passing it the stored win info map. The
     * SDK's result callback is forwarded to logTracker with lossNotice as 1 or 0, the message, and
     * the win info as JSON. Nothing happens unless the splash object, the ad info and the win info
     * are all present. Any throwable from the SDK is printed and swallowed, so the bulk destroy
     * loop that calls this goes on to the next entry.
     */
    private fun reportBaiduBiddingFail(
        splashAd: SplashAd?,
        adInfo: AdvertisementInfo?,
        winInfo: LinkedHashMap<String, Any>?,
        logTracker: OblatixAdLogger?
    ) {
        if (splashAd != null && adInfo != null && winInfo != null) {
            adLog("SdkBiddingManager, reportBaiduBiddingFail " + adInfo.adId)
            try {
                splashAd.biddingFail(winInfo) { lossNotice, msg, _ ->
                    adLog(
                        "SdkBiddingManager, baidu onBiddingResult-loss: " + lossNotice + " msg信息：" + msg
                    )
                    logTracker?.biddingFailResult(
                        adInfo, if (lossNotice) 1 else 0, msg, JsonUtils.toJson(winInfo)
                    )
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Stores a Baidu splash object that was created elsewhere under adId. Any earlier object for
     * that id is replaced and is not destroyed. A null or empty argument makes this a no-op.
     */
    fun addBaiduSplashAd(adId: String?, splashAd: SplashAd?) {
        if (!adId.isNullOrEmpty() && splashAd != null) {
            baiduSplashAds[adId] = splashAd
            adLog("SdkBiddingManager, " + adId + " addBaiduSplashAd: " + baiduSplashAds.size)
        }
    }

    /**
     * Win info is accepted only for a position that currently has a Baidu splash object, because
     * reportBaiduBiddingFail needs that object to send the loss. An equal AdvertisementInfo key
     * overwrites the earlier win info.
     */
    fun addBaiduWinInfo(adInfo: AdvertisementInfo?, winInfo: LinkedHashMap<String, Any>?) {
        if (adInfo != null && winInfo != null && baiduSplashAds[adInfo.adId] != null) {
            baiduWinInfos[adInfo] = winInfo
            adLog("SdkBiddingManager, " + adInfo.adId + " addBaiduWinInfo: " + baiduWinInfos.size)
        }
    }

    /**
     * Returns the cached reward object for adId, or creates and caches one, under the
     * baiduRewardAds lock so concurrent callers share one instance. A non-null adListener replaces
     * the registered listener. Passing null, as the token fetch does, leaves any registered
     * listener in place. A null context or empty adId returns null and changes nothing.
     */
    fun createBaiduRewardAd(
        context: Context?,
        adId: String?,
        adListener: RewardVideoAd.RewardVideoAdListener?
    ): RewardVideoAd? {
        if (context == null || adId.isNullOrEmpty()) {
            return null
        }
        synchronized(baiduRewardAds) {
            var baiduRewardAd = baiduRewardAds[adId]
            if (baiduRewardAd == null) {
                adLog("baidu RewardAd create $adId")
                // Forwards callbacks to the listener currently registered for this adId
                baiduRewardAd = RewardVideoAd(context, adId, object : RewardVideoAd.RewardVideoAdListener {
                    // Every override reads the map at call time. A callback that arrives while no
                    // listener is registered for adId is dropped.
                    override fun onAdClick() {
                        baiduRewardAdListeners[adId]?.onAdClick()
                    }

                    override fun onAdClose(duration: Float) {
                        baiduRewardAdListeners[adId]?.onAdClose(duration)
                    }

                    override fun onAdFailed(e: String?) {
                        baiduRewardAdListeners[adId]?.onAdFailed(e)
                    }

                    override fun onAdLoaded() {
                        baiduRewardAdListeners[adId]?.onAdLoaded()
                    }

                    override fun onAdShow() {
                        baiduRewardAdListeners[adId]?.onAdShow()
                    }

                    override fun onAdSkip(duration: Float) {
                        baiduRewardAdListeners[adId]?.onAdSkip(duration)
                    }

                    override fun onRewardVerify(rewardVerify: Boolean) {
                        baiduRewardAdListeners[adId]?.onRewardVerify(rewardVerify)
                    }

                    override fun onVideoDownloadFailed() {
                        baiduRewardAdListeners[adId]?.onVideoDownloadFailed()
                    }

                    override fun onVideoDownloadSuccess() {
                        baiduRewardAdListeners[adId]?.onVideoDownloadSuccess()
                    }

                    override fun playCompletion() {
                        baiduRewardAdListeners[adId]?.playCompletion()
                    }
                })
                baiduRewardAds[adId] = baiduRewardAd
            }
            if (adListener != null) {
                baiduRewardAdListeners[adId] = adListener
            }
            return baiduRewardAd
        }
    }

    /**
     * Same get-or-create pattern under the baiduSplashAds lock, but no caller listener is involved
     * and the SDK listener here only logs. The request size is the splash size from AdUtils
     * converted from px to dp. The type value 3 is passed to createRequestParameters, which sends
     * it as custom extra C.
     */
    fun createBaiduSplashAd(context: Context?, adId: String?): SplashAd? {
        if (context == null || adId.isNullOrEmpty()) {
            return null
        }
        synchronized(baiduSplashAds) {
            var baiduSplashAd = baiduSplashAds[adId]
            if (baiduSplashAd == null) {
                adLog("baidu SplashAd create $adId")
                // These are pixel sizes. They are logged as pixels and converted to dp only inside
                // the request parameters.
                val width = AdUtils.getSplashWidth()
                val height = AdUtils.getSplashHeight()
                adLog("$adId baidu SplashAd width:$width height:$height")
                baiduSplashAd = SplashAd(
                    context, adId, createRequestParameters(
                        Utils.px2dip(context, width), Utils.px2dip(context, height),
                        3
                    ), object : SplashAdListener {
                        /**
                         * SDK 获取广告failed
                         *
                         * @param message    : 失败消息
                         */
                        override fun onAdFailed(message: String?) {
                            adLog("$adId baidu onAdFailed:$message")
                        }

                        /**
                         * 广告加载成功
                         */
                        override fun onADLoaded() {
                            adLog("$adId baidu onADLoaded")
                        }
                    }
                )
                baiduSplashAds[adId] = baiduSplashAd
            }
            return baiduSplashAd
        }
    }

    /**
     * Builds Baidu request parameters: a load timeout of adLoadTimeOut times 1000 as a string (for
     * example 3 becomes "3000"), fixed display and click flags, and the width and height as the
     * caller passes them. When a bidding win was recorded within the last day, custom extras A, B,
     * C and S are added: the mapped win source, the stored win ECPM, the caller's type and the
     * stored exposed value.
     */
    fun createRequestParameters(
        width: Int, height: Int, type: Int
    ): RequestParameters {
        val params = RequestParameters.Builder()
            .addExtra("timeout", (AdUtils.getAdLoadTimeOut() * 1000).toString())
            .addExtra("fetchAd", "true")
            .addExtra("displayDownloadInfo", "true")
            .addExtra("use_dialog_frame", "false")
            .addExtra("display_region", "true")
            .addExtra("region_click", "true")
            .setWidth(width).setHeight(height)
        // 86400000 ms is 24 hours. A missing or non-positive win time skips the extras. For
        // example, a win time 25 hours before now gives a difference of 90000000, which fails the
        // check, so no extras are added.
        val winTime = OblatixAdVariable.AD_BIDDING_WIN_TIME.get()
        if ((winTime != null) && (winTime > 0) && (System.currentTimeMillis() - winTime) < 86400000) {
            val winSource = OblatixAdVariable.AD_BIDDING_WIN_SOURCE.get()
            val winSourceValue = when (winSource) {
                OblatixAdConstants.AD_SOURCE_CSJ -> 1
                OblatixAdConstants.AD_SOURCE_BAIDU -> 2
                OblatixAdConstants.AD_SOURCE_GDT -> 3
                OblatixAdConstants.AD_SOURCE_KS -> 4
                else -> 5
            }
            // B and S are built with string templates from the raw stored values, so a value that
            // was never stored is sent as the text "null".
            params.addCustExt("A", "$winSourceValue")
                .addCustExt("B", "${OblatixAdVariable.AD_BIDDING_WIN_ECPM.get()}")
                .addCustExt("C", "$type")
                .addCustExt("S", "${OblatixAdVariable.AD_BIDDING_WIN_EXPOSED.get()}")
        }
        return params.build()
    }

    /**
     * Get-or-create under the ubixRewardAds lock. The new manager calls loadRewardVideoAd straight
     * away, so loading has already begun when this returns, and its callbacks pass through
     * ubixRewardAdListeners. Context must be non-null here, unlike the Baidu variant. Only an
     * empty adId returns null. A non-null adListener replaces the registered listener.
     */
    fun createUbixRewardAd(
        context: Context, adId: String?, adListener: UBiXRewardVideoAdListener?
    ): UBiXRewardVideoManager? {
        if (adId.isNullOrEmpty()) {
            return null
        }
        synchronized(ubixRewardAds) {
            var ubixRewardAd = ubixRewardAds[adId]
            if (ubixRewardAd == null) {
                adLog("ubix RewardAd create $adId")
                ubixRewardAd = UBiXAdManager.createRewardVideoAd().apply {
                    // Forwards callbacks to the listener currently registered for this adId
                    loadRewardVideoAd(context, adId, object : UBiXRewardVideoAdListener {
                        override fun onAdClosed() {
                            ubixRewardAdListeners[adId]?.onAdClosed()
                        }

                        override fun onAdExposed() {
                            ubixRewardAdListeners[adId]?.onAdExposed()
                        }

                        override fun onAdLoadSucceed() {
                            ubixRewardAdListeners[adId]?.onAdLoadSucceed()
                        }

                        override fun onError(error: AdError?) {
                            ubixRewardAdListeners[adId]?.onError(error)
                        }

                        override fun onVideoCached() {
                            ubixRewardAdListeners[adId]?.onVideoCached()
                        }

                        override fun onVideoClicked() {
                            ubixRewardAdListeners[adId]?.onVideoClicked()
                        }

                        override fun onVideoPlayCompleted() {
                            ubixRewardAdListeners[adId]?.onVideoPlayCompleted()
                        }

                        override fun onVideoPlayStarted() {
                            ubixRewardAdListeners[adId]?.onVideoPlayStarted()
                        }

                        override fun onVideoRewarded() {
                            ubixRewardAdListeners[adId]?.onVideoRewarded()
                        }

                        override fun onVideoSkipped() {
                            ubixRewardAdListeners[adId]?.onVideoSkipped()
                        }
                    })
                }
                ubixRewardAds[adId] = ubixRewardAd
            }
            if (adListener != null) {
                ubixRewardAdListeners[adId] = adListener
            }
            return ubixRewardAd
        }
    }

    /**
     * Splash counterpart of createUbixRewardAd. createSpreadAd is followed at once by loadSplashAd
     * with a forwarding listener, and the manager is cached by adId under the ubixSplashAds lock.
     * A later call with a listener only swaps the listener and returns the cached manager.
     */
    fun createUbixSplashAd(
        context: Context, adId: String?, adListener: UBiXSplashAdListener?
    ): UBiXSplashManager? {
        if (adId.isNullOrEmpty()) {
            return null
        }
        synchronized(ubixSplashAds) {
            var ubixSplashAd = ubixSplashAds[adId]
            if (ubixSplashAd == null) {
                adLog("ubix SplashAd create $adId")
                ubixSplashAd = UBiXAdManager.createSpreadAd().apply {
                    // Forwards callbacks to the listener currently registered for this adId
                    loadSplashAd(context, adId, object : UBiXSplashAdListener {
                        /**
                         * 广告被点击
                         */
                        override fun onAdClicked() {
                            ubixSplashAdListeners[adId]?.onAdClicked()
                        }

                        /**
                         * 广告被关闭
                         */
                        override fun onAdClosed() {
                            ubixSplashAdListeners[adId]?.onAdClosed()
                        }

                        /**
                         * 广告展示失败
                         */
                        override fun onAdExposeFailed(error: AdError?) {
                            ubixSplashAdListeners[adId]?.onAdExposeFailed(error)
                        }

                        /**
                         * 广告曝光成功
                         */
                        override fun onAdExposed() {
                            ubixSplashAdListeners[adId]?.onAdExposed()
                        }

                        /**
                         * 广告请求失败
                         */
                        override fun onAdLoadFailed(error: AdError?) {
                            ubixSplashAdListeners[adId]?.onAdLoadFailed(error)
                        }

                        /**
                         * 广告请求成功
                         */
                        override fun onAdLoadSucceed() {
                            ubixSplashAdListeners[adId]?.onAdLoadSucceed()
                        }

                        /**
                         * 广告跳过
                         */
                        override fun onAdSkipped() {
                            ubixSplashAdListeners[adId]?.onAdSkipped()
                        }
                    })
                }
                ubixSplashAds[adId] = ubixSplashAd
            }
            if (adListener != null) {
                ubixSplashAdListeners[adId] = adListener
            }
            return ubixSplashAd
        }
    }

    /**
     * Drops the cached reward object and its listener, so the next createBaiduRewardAd builds a
     * fresh one. No SDK destroy call is made for Baidu reward objects.
     */
    fun destroyBaiduRewardAd(adId: String?) {
        if (adId.isNullOrEmpty()) {
            return
        }
        synchronized(baiduRewardAds) {
            baiduRewardAdListeners.remove(adId)
            baiduRewardAds.remove(adId)
        }
    }

    /**
     * Removes and destroys one Baidu splash object, printing any SDK throwable. Unlike the bulk
     * destroy, this sends no loss report and leaves any win info for this position in
     * baiduWinInfos.
     */
    fun destroyBaiduSplashAd(adId: String?) {
        if (adId.isNullOrEmpty()) {
            return
        }
        synchronized(baiduSplashAds) {
            val baiduSplashAd = baiduSplashAds.remove(adId)
            if (baiduSplashAd != null) {
                adLog("baidu SplashAd destroy $adId")
                try {
                    baiduSplashAd.destroy()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Bulk teardown, wrapped in Observable.defer so the work runs only when rxAsync subscribes.
     * Baidu splash goes first, because it reads the win info to report losses before clearing it.
     * Then the UBiX splash, UBiX reward and Baidu reward caches are emptied, so reward objects are
     * released here too.
     */
    fun destroySplashAd(logTracker: OblatixAdLogger?) {
        rxAsync(Observable.defer {
            destroyBaiduSplashAd(logTracker)
            destroyUbixSplashAd()
            destroyUbixRewardAd()
            destroyBaiduRewardAd()
            Observable.just(true)
        })
    }

    /**
     * The listener is removed before the manager, so any callback during the SDK destroy finds no
     * listener to forward to. An SDK throwable is printed and swallowed.
     */
    fun destroyUbixRewardAd(adId: String?) {
        if (adId.isNullOrEmpty()) {
            return
        }
        synchronized(ubixRewardAds) {
            ubixRewardAdListeners.remove(adId)
            val ubixRewardAd = ubixRewardAds.remove(adId)
            if (ubixRewardAd != null) {
                adLog("ubix RewardAd destroy $adId")
                try {
                    ubixRewardAd.destroy()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Same order as the reward variant: listener first, then the manager is removed and destroyed,
     * with SDK errors printed.
     */
    fun destroyUbixSplashAd(adId: String?) {
        if (adId.isNullOrEmpty()) {
            return
        }
        synchronized(ubixSplashAds) {
            ubixSplashAdListeners.remove(adId)
            val ubixSplashAd = ubixSplashAds.remove(adId)
            if (ubixSplashAd != null) {
                adLog("ubix SplashAd destroy $adId")
                try {
                    ubixSplashAd.destroy()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
        }
    }

    /**
     * Deferred Baidu token fetch that runs on Schedulers.io when subscribed. It starts SDK init
     * with a callback that sets initResult. It then destroys the cached object for this position,
     * so the token comes from a new object that stays cached for later display. Finally it polls:
     * every 100 ms, for at most 30 failed passes (about 3 s of sleep), it creates the reward or
     * splash object once init has succeeded and reads biddingToken.
     */
    fun getBaiduBiddingToken(
        context: Context,
        type: OblatixAdType,
        tokens: JSONArray?,
        appId: String,
        adId: String,
        coldMode: Boolean
    ): Observable<JSONObject> {
        return Observable.defer {
            // Set only by the init success callback. If init reports success before returning, the
            // first loop pass already sees true. If init fails, the loop just runs out its 30
            // passes.
            var initResult = false
            SdkClientManager.initBaiduSdk(appId, object : BDAdConfig.BDAdInitListener {
                override fun success() {
                    initResult = true
                }

                override fun fail() {

                }
            })
            val startTime = System.currentTimeMillis()
            val result = JSONObject()
            try {
                // Every type other than reward, including banner, goes through a splash object
                // here and in the loop below.
                when (type) {
                    OblatixAdType.AD_TYPE_REWARD -> {
                        destroyBaiduRewardAd(adId)
                    }

                    else -> {
                        destroyBaiduSplashAd(adId)
                    }
                }
                var splashAd: SplashAd? = null
                var rewardAd: RewardVideoAd? = null
                var token: String? = null
                var count = 0
                // count goes up only after a pass that found no token. For example, a token that
                // appears on the fourth pass leaves count at 3 after about 300 ms of sleep. The
                // loop ends on the first non-empty token.
                while (token.isNullOrEmpty() && count < 30) {
                    if (initResult) {
                        when (type) {
                            OblatixAdType.AD_TYPE_REWARD -> {
                                if (rewardAd == null) {
                                    rewardAd = createBaiduRewardAd(context, adId, null)
                                }
                                token = rewardAd?.biddingToken
                            }

                            else -> {
                                if (splashAd == null) {
                                    splashAd = createBaiduSplashAd(context, adId)
                                }
                                token = splashAd?.biddingToken
                            }
                        }
                    }
                    if (token.isNullOrEmpty()) {
                        try {
                            Thread.sleep(100)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        count++
                    }
                }
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId baidu token耗时:$timeElapsed count:$count token:$token")
                // A fresh token goes to tokens and result, is cached under code 50 for
                // getLocalBiddingTokens and later fallbacks, and is reported with status 0.
                if (!token.isNullOrEmpty()) {
                    putSdkToken(OblatixAdConstants.AD_SOURCE_BAIDU, tokens, result, adId, token)
                    OblatixAdVariable.setAdSdkToken(OblatixAdConstants.AD_SOURCE_BAIDU, adId, token)
                    SdkClientManager.reportAdSdkToken(
                        OblatixAdConstants.AD_SOURCE_BAIDU, timeElapsed, coldMode, 0, ""
                    )
                } else {
                    // Falls back to the token cached by an earlier fetch. putSdkToken adds nothing
                    // if that cache is empty as well. This is reported with status 1.
                    val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_BAIDU, adId)
                    putSdkToken(OblatixAdConstants.AD_SOURCE_BAIDU, tokens, result, adId, sdkToken)
                    SdkClientManager.reportAdSdkToken(
                        OblatixAdConstants.AD_SOURCE_BAIDU,
                        timeElapsed,
                        coldMode,
                        1,
                        "token is empty"
                    )
                }
                Observable.just(result)
            } catch (t: Throwable) {
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId baidu token耗时:$timeElapsed 获取失败:${t.message}")
                val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_BAIDU, adId)
                putSdkToken(OblatixAdConstants.AD_SOURCE_BAIDU, tokens, result, adId, sdkToken)
                SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_BAIDU, timeElapsed, coldMode, 2, t.message)
                Observable.error(t)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns the first win info entry whose key's adId equals adId, compared with
     * TextUtils.equals. Returns null for an empty adId or when there is no match. The entry is
     * live, so its key and value are the stored objects.
     */
    fun getBaiduWinInfo(
        adId: String?
    ): MutableMap.MutableEntry<AdvertisementInfo, LinkedHashMap<String, Any>>? {
        if (adId.isNullOrEmpty()) {
            return null
        }
        for (entry in baiduWinInfos.entries) {
            if (TextUtils.equals(entry.key.adId, adId)) {
                return entry
            }
        }
        return null
    }

    /**
     * Deferred CSJ token fetch on Schedulers.io, with the same shape as the Baidu fetch but
     * polling every 200 ms, for about 6 s of sleep across 30 failed passes. The size depends on
     * type: reward uses the full screen, banner uses bannerSize, and everything else uses the
     * splash size. Pixels go to setImageAcceptedSize and the dp conversions go to
     * setExpressViewAcceptedSize.
     */
    fun getCsjBiddingToken(
        context: Context,
        type: OblatixAdType,
        param: OblatixAdParam,
        tokens: JSONArray?,
        appId: String,
        adId: String,
        coldMode: Boolean
    ): Observable<JSONObject> {
        return Observable.defer {
            var initResult = false
            SdkClientManager.initCsjSdk(appId, object : TTAdSdk.Callback {
                override fun success() {
                    initResult = true
                }

                override fun fail(code: Int, msg: String?) {

                }
            })
            val startTime = System.currentTimeMillis()
            val result = JSONObject()
            try {
                val width = when (type) {
                    OblatixAdType.AD_TYPE_REWARD -> {
                        LocalInfo.getInstance().screenWidth
                    }

                    OblatixAdType.AD_TYPE_BANNER -> {
                        AdUtils.getBannerWidth(context, param.bannerSize)
                    }

                    else -> {
                        AdUtils.getSplashWidth()
                    }
                }
                val height = when (type) {
                    OblatixAdType.AD_TYPE_REWARD -> {
                        LocalInfo.getInstance().screenHeight
                    }

                    OblatixAdType.AD_TYPE_BANNER -> {
                        AdUtils.getBannerHeight(context, param.bannerSize)
                    }

                    else -> {
                        AdUtils.getSplashHeight()
                    }
                }
                adLog("$adId csj token width:$width height:$height")
                // CSJ ad type code for each OblatixAdType
                val adType = when (type) {
                    OblatixAdType.AD_TYPE_REWARD -> 7
                    OblatixAdType.AD_TYPE_BANNER -> 1
                    else -> 3
                }
                // The slot is built once, outside the loop. Each pass asks SdkClientManager for
                // the manager of appId, and the token read is skipped while that returns null.
                val adSlot: AdSlot = AdSlot.Builder().setCodeId(adId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(width, height)
                    .setExpressViewAcceptedSize(
                        Utils.px2dip(context, width).toFloat(), Utils.px2dip(context, height).toFloat()
                    ).setAdLoadType(TTAdLoadType.PRELOAD)
                    .setAdType(adType).build()
                var token: String? = null
                var count = 0
                // The loop keeps trying until a non-empty token is read or 30 passes have failed.
                // The success and fallback branches below use code 20 and the same status values
                // as the other sources.
                while (token.isNullOrEmpty() && count < 30) {
                    if (initResult) {
                        val manager = SdkClientManager.getTTAdManager(appId)
                        token = manager?.getBiddingToken(adSlot, true, adType)
                    }
                    if (token.isNullOrEmpty()) {
                        try {
                            Thread.sleep(200)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        count++
                    }
                }
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId csj token耗时:$timeElapsed count:$count token:$token")
                if (!token.isNullOrEmpty()) {
                    putSdkToken(OblatixAdConstants.AD_SOURCE_CSJ, tokens, result, adId, token)
                    OblatixAdVariable.setAdSdkToken(OblatixAdConstants.AD_SOURCE_CSJ, adId, token)
                    SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_CSJ, timeElapsed, coldMode, 0, "")
                } else {
                    val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_CSJ, adId)
                    putSdkToken(OblatixAdConstants.AD_SOURCE_CSJ, tokens, result, adId, sdkToken)
                    SdkClientManager.reportAdSdkToken(
                        OblatixAdConstants.AD_SOURCE_CSJ, timeElapsed, coldMode, 1, "token is empty"
                    )
                }
                Observable.just(result)
            } catch (t: Throwable) {
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId csj token耗时:$timeElapsed 获取失败:${t.message}")
                val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_CSJ, adId)
                putSdkToken(OblatixAdConstants.AD_SOURCE_CSJ, tokens, result, adId, sdkToken)
                SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_CSJ, timeElapsed, coldMode, 2, t.message)
                Observable.error(t)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * GDT needs two values: buyerId from getBuyerId called with an empty map, and sdkInfo for this
     * position. Each value is kept once it is obtained, and later passes ask only for the one
     * still missing. The loop stops when both are present or after 30 failed passes at 100 ms
     * each.
     */
    fun getGdtBiddingToken(
        tokens: JSONArray?,
        appId: String,
        adId: String,
        coldMode: Boolean
    ): Observable<JSONObject> {
        return Observable.defer {
            var initResult = false
            SdkClientManager.initGdtSdk(appId, object : GDTAdSdk.OnStartListener {
                override fun onStartSuccess() {
                    initResult = true
                }

                override fun onStartFailed(e: Exception?) {

                }
            })
            val startTime = System.currentTimeMillis()
            val result = JSONObject()
            try {
                val map = hashMapOf<String, Any>()
                var manger: IGDTAdManager? = null
                var buyerId: String? = null
                var sdkInfo: String? = null
                var count = 0
                // count goes up on every pass where either value is still empty. For example,
                // buyerId on pass 1 and sdkInfo on pass 3 ends with count 2.
                while (((buyerId.isNullOrEmpty() || sdkInfo.isNullOrEmpty())) && count < 30) {
                    if (initResult) {
                        if (manger == null) {
                            manger = GDTAdSdk.getGDTAdManger()
                        }
                        manger?.let {
                            if (buyerId.isNullOrEmpty()) {
                                buyerId = it.getBuyerId(map)
                            }
                            if (sdkInfo.isNullOrEmpty()) {
                                sdkInfo = it.getSDKInfo(adId)
                            }
                        }
                    }
                    if (buyerId.isNullOrEmpty() || sdkInfo.isNullOrEmpty()) {
                        try {
                            Thread.sleep(100)
                        } catch (e: InterruptedException) {
                            e.printStackTrace()
                        }
                        count++
                    }
                }
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId gdt token耗时:$timeElapsed count:$count buyerId:$buyerId, sdkInfo:$sdkInfo")
                // buyerId is cached once for all positions, while sdkInfo is cached per position
                // under code 6. The fallback below reads both back. putGdtToken adds nothing
                // unless both are non-empty.
                if (!buyerId.isNullOrEmpty() && !sdkInfo.isNullOrEmpty()) {
                    putGdtToken(OblatixAdConstants.AD_SOURCE_GDT, tokens, result, adId, buyerId, sdkInfo)
                    OblatixAdVariable.AD_GDT_BUYER_ID.set(buyerId)
                    OblatixAdVariable.setAdSdkToken(OblatixAdConstants.AD_SOURCE_GDT, adId, sdkInfo)
                    SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_GDT, timeElapsed, coldMode, 0, "")
                } else {
                    val gdtBuyerId = OblatixAdVariable.AD_GDT_BUYER_ID.get()
                    val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_GDT, adId)
                    putGdtToken(OblatixAdConstants.AD_SOURCE_GDT, tokens, result, adId, gdtBuyerId, sdkToken)
                    SdkClientManager.reportAdSdkToken(
                        OblatixAdConstants.AD_SOURCE_GDT, timeElapsed, coldMode, 1, "token is empty"
                    )
                }
                Observable.just(result)
            } catch (t: Throwable) {
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId gdt token耗时:$timeElapsed 获取失败:${t.message}")
                val gdtBuyerId = OblatixAdVariable.AD_GDT_BUYER_ID.get()
                val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_GDT, adId)
                putGdtToken(OblatixAdConstants.AD_SOURCE_GDT, tokens, result, adId, gdtBuyerId, sdkToken)
                SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_GDT, timeElapsed, coldMode, 2, t.message)
                Observable.error(t)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * KS uses neither an init callback nor polling: initKSSDK is called, then getBidRequestTokenV2
     * is read once. adId must parse as a Long. A non-numeric position id throws
     * NumberFormatException, which goes to the catch: the cached token is added and an error is
     * emitted with status 2.
     */
    fun getKsBiddingToken(
        tokens: JSONArray?,
        appId: String,
        adId: String,
        coldMode: Boolean,
    ): Observable<JSONObject> {
        return Observable.defer {
            SdkClientManager.initKSSDK(appId)
            val startTime = System.currentTimeMillis()
            val result = JSONObject()
            try {
                val ksScene = KsScene.Builder(adId.toLong()).build()
                val ksLoadManager = KsAdSDK.getLoadManager()
                val token = ksLoadManager?.getBidRequestTokenV2(ksScene)
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId ks token耗时:$timeElapsed token:$token")
                if (!token.isNullOrEmpty()) {
                    putSdkToken(OblatixAdConstants.AD_SOURCE_KS, tokens, result, adId, token)
                    OblatixAdVariable.setAdSdkToken(OblatixAdConstants.AD_SOURCE_KS, adId, token)
                    SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_KS, timeElapsed, coldMode, 0, "")
                } else {
                    val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_KS, adId)
                    putSdkToken(OblatixAdConstants.AD_SOURCE_KS, tokens, result, adId, sdkToken)
                    SdkClientManager.reportAdSdkToken(
                        OblatixAdConstants.AD_SOURCE_KS,
                        timeElapsed,
                        coldMode,
                        1,
                        "token is empty"
                    )
                }
                Observable.just(result)
            } catch (t: Throwable) {
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId ks token耗时:$timeElapsed 获取失败:${t.message}")
                val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_KS, adId)
                putSdkToken(OblatixAdConstants.AD_SOURCE_KS, tokens, result, adId, sdkToken)
                SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_KS, timeElapsed, coldMode, 2, t.message)
                Observable.error(t)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Fills tokens from cached values only, with no SDK calls and no slot filtering, so every
     * string posId of every entry is tried. Non-string elements, a non-array posId and unknown
     * adSource codes are skipped. Any parse error ends the whole scan, but entries already
     * appended stay in tokens.
     */
    fun getLocalBiddingTokens(
        tokens: JSONArray,
        adSDKBiddingArray: JSONArray
    ) {
        try {
            val adSDKLen = adSDKBiddingArray.length()
            adLog("getLocalBiddingTokens adSDKLen:$adSDKLen")
            if (adSDKLen > 0) {
                for (i in 0 until adSDKLen) {
                    val adSDKItem = adSDKBiddingArray.getJSONObject(i)
                    val adSource = adSDKItem.optInt("adSource")
                    val posId = adSDKItem.opt("posId")
                    if (posId is JSONArray) {
                        val posIdLen = posId.length()
                        for (j in 0 until posIdLen) {
                            if (posId[j] is String) {
                                val posIdJ = posId[j] as String
                                when (adSource) {
                                    OblatixAdConstants.AD_SOURCE_GDT -> {
                                        val buyerId = OblatixAdVariable.AD_GDT_BUYER_ID.get()
                                        val sdkToken = OblatixAdVariable.getAdSdkToken(adSource, posIdJ)
                                        // Each position gets a new JSONObject, because the object
                                        // itself is appended to tokens. Sharing one object would
                                        // append the same entry several times, holding only the
                                        // last values.
                                        putGdtToken(
                                            adSource, tokens, JSONObject(), posIdJ, buyerId, sdkToken
                                        )
                                    }

                                    OblatixAdConstants.AD_SOURCE_KS,
                                    OblatixAdConstants.AD_SOURCE_BAIDU,
                                    OblatixAdConstants.AD_SOURCE_UBIX,
                                    OblatixAdConstants.AD_SOURCE_CSJ -> {
                                        val sdkToken = OblatixAdVariable.getAdSdkToken(adSource, posIdJ)
                                        putSdkToken(
                                            adSource, tokens, JSONObject(), posIdJ, sdkToken
                                        )
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
    }

    /**
     * Builds one fetch for each bidding entry and each string posId that passes hasSlotId,
     * provided that SDK is supported. UBiX only handles reward and splash. The fetches are merged
     * with mergeDelayError: results arrive as each one finishes, and a failure is delivered only
     * after all the others end. Nothing runs until someone subscribes. Returns null when the
     * application is null, the array is empty, nothing qualifies, or parsing throws.
     */
    fun getRemoteBiddingTokens(
        type: OblatixAdType,
        param: OblatixAdParam,
        tokens: JSONArray?,
        adSDKBiddingArray: JSONArray,
        coldMode: Boolean
    ): Observable<JSONObject>? {
        try {
            val adSDKLen = adSDKBiddingArray.length()
            adLog("getRemoteBiddingTokens adSDKLen:$adSDKLen")
            // The application context is needed by the Baidu, UBiX and CSJ fetches. Without it, no
            // fetch is built at all.
            val context = OblatixAdDataInstance.application ?: return null
            if (adSDKLen > 0) {
                val observableList = mutableListOf<Observable<JSONObject>>()

                for (i in 0 until adSDKLen) {
                    val adSDKItem = adSDKBiddingArray.getJSONObject(i)
                    val adSource = adSDKItem.optInt("adSource")
                    val appId = adSDKItem.optString("appId")
                    val posId = adSDKItem.opt("posId")
                    val slotId = adSDKItem.opt("ysSlotId")
                    if (posId is JSONArray) {
                        val posIdLen = posId.length()
                        for (j in 0 until posIdLen) {
                            // The same index j reads both posId and ysSlotId, so the two arrays
                            // are matched element by element.
                            if (posId[j] is String && hasSlotId(type, param.adSlot, slotId, j)) {
                                val posIdJ = posId[j] as String
                                when (adSource) {
                                    OblatixAdConstants.AD_SOURCE_GDT -> {
                                        if (SdkClientManager.isSupportGdt()) {
                                            val observable = getGdtBiddingToken(
                                                tokens, appId, posIdJ, coldMode
                                            )
                                            observableList.add(observable)
                                        }
                                    }

                                    OblatixAdConstants.AD_SOURCE_KS -> {
                                        if (SdkClientManager.isSupportKs()) {
                                            val observable = getKsBiddingToken(
                                                tokens, appId, posIdJ, coldMode
                                            )
                                            observableList.add(observable)
                                        }
                                    }

                                    OblatixAdConstants.AD_SOURCE_BAIDU -> {
                                        if (SdkClientManager.isSupportBaidu()) {
                                            val observable = getBaiduBiddingToken(
                                                context, type, tokens, appId, posIdJ, coldMode
                                            )
                                            observableList.add(observable)
                                        }
                                    }

                                    OblatixAdConstants.AD_SOURCE_UBIX -> {
                                        if (SdkClientManager.isSupportUbix()) {
                                            when (type) {
                                                OblatixAdType.AD_TYPE_REWARD -> {
                                                    val observable = getUbixRewardBiddingToken(
                                                        context, tokens, appId, posIdJ, coldMode
                                                    )
                                                    observableList.add(observable)
                                                }

                                                OblatixAdType.AD_TYPE_SPLASH -> {
                                                    val observable = getUbixSplashBiddingToken(
                                                        context, tokens, appId, posIdJ, coldMode
                                                    )
                                                    observableList.add(observable)
                                                }

                                                else -> {
                                                    adLog("ubix not support type:$type")
                                                }
                                            }
                                        }
                                    }

                                    OblatixAdConstants.AD_SOURCE_CSJ -> {
                                        if (SdkClientManager.isSupportCsj()) {
                                            val observable = getCsjBiddingToken(
                                                context, type, param, tokens, appId, posIdJ, coldMode
                                            )
                                            observableList.add(observable)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                if (observableList.isNotEmpty()) {
                    adLog("getRemoteBiddingTokens mergeDelayError")
                    // All fetches append to the same tokens array, so entries end up in completion
                    // order rather than configuration order.
                    return Observable.mergeDelayError(observableList)
                }
            }
        } catch (t: Throwable) {
            t.printStackTrace()
        }
        return null
    }

    /**
     * Single read, no polling. It initialises UBiX, destroys any cached reward manager for this
     * position, creates a new one (which starts loading) and reads biddingToken right away. The
     * manager stays cached with no listener. A later createUbixRewardAd call for the same adId
     * returns this manager and only attaches its listener.
     */
    fun getUbixRewardBiddingToken(
        context: Context,
        tokens: JSONArray?,
        appId: String,
        adId: String,
        coldMode: Boolean
    ): Observable<JSONObject> {
        return Observable.defer {
            SdkClientManager.initUbixSDK(context, appId, true)
            val startTime = System.currentTimeMillis()
            val result = JSONObject()
            try {
                destroyUbixRewardAd(adId)
                val ubixAd = createUbixRewardAd(context, adId, null)
                val token = ubixAd?.biddingToken
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId ubix reward token耗时:$timeElapsed token:$token")
                if (!token.isNullOrEmpty()) {
                    putSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, tokens, result, adId, token)
                    OblatixAdVariable.setAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, adId, token)
                    SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, timeElapsed, coldMode, 0, "")
                } else {
                    putSdkToken(
                        OblatixAdConstants.AD_SOURCE_UBIX, tokens, result, adId,
                        OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, adId)
                    )
                    SdkClientManager.reportAdSdkToken(
                        OblatixAdConstants.AD_SOURCE_UBIX,
                        timeElapsed,
                        coldMode,
                        1,
                        "token is empty"
                    )
                }
                Observable.just(result)
            } catch (t: Throwable) {
                t.printStackTrace()
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId ubix reward token耗时:$timeElapsed 获取失败:${t.message}")
                val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, adId)
                putSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, tokens, result, adId, sdkToken)
                SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, timeElapsed, coldMode, 2, t.message)
                Observable.error(t)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Splash counterpart of getUbixRewardBiddingToken. The new splash manager is created and its
     * token read at once. It stays cached for a later createUbixSplashAd call with a listener.
     * Results, caching and status values use code 53.
     */
    fun getUbixSplashBiddingToken(
        context: Context,
        tokens: JSONArray?,
        appId: String,
        adId: String,
        coldMode: Boolean
    ): Observable<JSONObject> {
        return Observable.defer {
            SdkClientManager.initUbixSDK(context, appId, true)
            val startTime = System.currentTimeMillis()
            val result = JSONObject()
            try {
                destroyUbixSplashAd(adId)
                val ubixAd = createUbixSplashAd(context, adId, null)
                val token = ubixAd?.biddingToken
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId ubix token耗时:$timeElapsed token:$token")
                if (!token.isNullOrEmpty()) {
                    putSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, tokens, result, adId, token)
                    OblatixAdVariable.setAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, adId, token)
                    SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, timeElapsed, coldMode, 0, "")
                } else {
                    putSdkToken(
                        OblatixAdConstants.AD_SOURCE_UBIX, tokens, result, adId,
                        OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, adId)
                    )
                    SdkClientManager.reportAdSdkToken(
                        OblatixAdConstants.AD_SOURCE_UBIX,
                        timeElapsed,
                        coldMode,
                        1,
                        "token is empty"
                    )
                }
                Observable.just(result)
            } catch (t: Throwable) {
                t.printStackTrace()
                val timeElapsed = System.currentTimeMillis() - startTime
                adLog("$adId ubix token耗时:$timeElapsed 获取失败:${t.message}")
                val sdkToken = OblatixAdVariable.getAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, adId)
                putSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, tokens, result, adId, sdkToken)
                SdkClientManager.reportAdSdkToken(OblatixAdConstants.AD_SOURCE_UBIX, timeElapsed, coldMode, 2, t.message)
                Observable.error(t)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Returns true if any entry's adSource equals the given code. optInt reads a missing adSource
     * as 0. A non-object element makes getJSONObject throw, and that exception reaches the caller.
     */
    fun hasAdSDKBidding(adSDKBiddingArray: JSONArray, adSource: Int): Boolean {
        val adSDKLen = adSDKBiddingArray.length()
        for (i in 0 until adSDKLen) {
            val adSDKItem = adSDKBiddingArray.getJSONObject(i)
            val source = adSDKItem.optInt("adSource")
            if (adSource == source) {
                return true
            }
        }
        return false
    }

    /**
     * Splash prefetch with an OblatixAdParam built from Builder(0) and null tokens. Because
     * hasSlotId passes every splash position, the param's slot is never checked. With tokens null,
     * the put helpers add nothing and every emitted result is an empty object. The useful effects
     * are the per-source token caches and the reports.
     */
    fun loadSplashBiddingTokens(
        coldMode: Boolean
    ) {
        val adSDKBiddingArray = OblatixAdConfigManager.adSDKBiddingArray
        if ((adSDKBiddingArray != null) && (adSDKBiddingArray.length() > 0)) {
            adLog("SdkBiddingManager, loadSplashBiddingTokens 获取tokens信息")
            val tokensStartTime = System.currentTimeMillis()
            val builder = OblatixAdParam.Builder(0).build()
            val asyncObservable = getRemoteBiddingTokens(
                OblatixAdType.AD_TYPE_SPLASH, builder, null, adSDKBiddingArray, coldMode
            )
            asyncObservable?.let {
                if (coldMode) {
                    // In cold mode, the time is recorded when the fetch is handed off, before any
                    // result arrives.
                    OblatixAdVariable.AD_TOKENS_LOAD_TIME.set(System.currentTimeMillis())
                }
                rxAsync(asyncObservable,
                    null,
                    {
                        adLog("SdkBiddingManager, loadSplashBiddingTokens success, cost:${System.currentTimeMillis() - tokensStartTime}")
                    },
                    {
                        adLog("SdkBiddingManager, loadSplashBiddingTokens failed, cost:${System.currentTimeMillis() - tokensStartTime}")
                    })
            }
        }
    }

    /**
     * Appends {adSource, posId, buyerId, SDKInfo} to tokens only when tokens is non-null and both
     * values are non-empty. The caller's json is filled in place, so with null tokens or a missing
     * value, the result object it emits stays empty.
     */
    fun putGdtToken(
        adSource: Int,
        tokens: JSONArray?,
        json: JSONObject,
        adId: String?,
        buyerId: String?,
        sdkInfo: String?
    ) {
        if (tokens != null) {
            try {
                if (!buyerId.isNullOrEmpty() && !sdkInfo.isNullOrEmpty()) {
                    json.put("adSource", adSource)
                    json.put("posId", adId)
                    json.put("buyerId", buyerId)
                    json.put("SDKInfo", sdkInfo)
                    synchronized(tokens) {
                        tokens.put(json)
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Same rule for single-token sources: the entry {adSource, posId, sdkToken} is written into
     * json and appended only when tokens is non-null and the token is non-empty. JSON errors are
     * printed and swallowed.
     */
    fun putSdkToken(
        adSource: Int, tokens: JSONArray?, json: JSONObject, adId: String?, token: String?
    ) {
        if (tokens != null) {
            try {
                if (!token.isNullOrEmpty()) {
                    json.put("adSource", adSource)
                    json.put("posId", adId)
                    json.put("sdkToken", token)
                    synchronized(tokens) {
                        tokens.put(json)
                    }
                }
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Passes the winning ad's click to every stored Baidu win info map through
     * BaiduAdConstants.setWinAdClick. An error on one entry is printed and the loop goes on to the
     * rest.
     */
    fun setBaiduWinAdClick(winAdInfo: AdvertisementInfo?) {
        for (entry in baiduWinInfos.entries) {
            try {
                BaiduAdConstants.setWinAdClick(entry.value, winAdInfo)
                adLog("SdkBiddingManager, " + entry.key.adId + " setWinAdClick")
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Exposure counterpart of setBaiduWinAdClick: every stored win info map is updated with the
     * winning ad, and errors for each entry are swallowed.
     */
    fun setBaiduWinAdExpose(winAdInfo: AdvertisementInfo?) {
        for (entry in baiduWinInfos.entries) {
            try {
                BaiduAdConstants.setWinAdExpose(entry.value, winAdInfo)
                adLog("SdkBiddingManager, " + entry.key.adId + " setWinAdExpose")
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
    }

    /**
     * Empties both Baidu reward maps without any SDK destroy call, the same way as the single-id
     * variant.
     */
    private fun destroyBaiduRewardAd() {
        synchronized(baiduRewardAds) {
            baiduRewardAds.clear()
            baiduRewardAdListeners.clear()
        }
    }

    /**
     * For each cached splash object, finds its win info by adId, reports the bidding loss, then
     * destroys the object. Both maps are cleared only after the loop, so every entry's win info
     * can still be read while losses are reported. A splash object with no win info is destroyed
     * without a report.
     */
    private fun destroyBaiduSplashAd(logTracker: OblatixAdLogger?) {
        synchronized(baiduSplashAds) {
            for (entry in baiduSplashAds.entries) {
                adLog("baidu SplashAd destroy " + entry.key)
                val baiduWinInfo = getBaiduWinInfo(entry.key)
                reportBaiduBiddingFail(entry.value, baiduWinInfo?.key, baiduWinInfo?.value,
                    logTracker)
                try {
                    entry.value.destroy()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            baiduSplashAds.clear()
            baiduWinInfos.clear()
        }
    }

    /**
     * Destroys every cached UBiX reward manager, printing SDK errors, then clears the managers and
     * their listeners under the ubixRewardAds lock.
     */
    private fun destroyUbixRewardAd() {
        synchronized(ubixRewardAds) {
            for (entry in ubixRewardAds.entries) {
                adLog("ubix RewardAd destroy " + entry.key)
                try {
                    entry.value.destroy()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            ubixRewardAds.clear()
            ubixRewardAdListeners.clear()
        }
    }

    /**
     * Destroys every cached UBiX splash manager, then clears both splash maps under the
     * ubixSplashAds lock. A later createUbixSplashAd call builds a new manager.
     */
    private fun destroyUbixSplashAd() {
        synchronized(ubixSplashAds) {
            for (entry in ubixSplashAds.entries) {
                adLog("ubix SplashAd destroy " + entry.key)
                try {
                    entry.value.destroy()
                } catch (t: Throwable) {
                    t.printStackTrace()
                }
            }
            ubixSplashAds.clear()
            ubixSplashAdListeners.clear()
        }
    }
}
