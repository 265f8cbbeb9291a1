/*
 * Connects a mediation framework's custom native-ad slot to the ad SDK's OblatixAdEngine. Both entry
 * points, loadCustomNetworkAd and startBiddingRequest, parse serverExtra through initParam and
 * then call loadNativeAd. loadNativeAd initializes the SDK on the main thread if needed and
 * requests an ad with the param built by createOblatixAdParam. That param's load callback either
 * reports a bid price along with a cached OblatixATNativeAd, or hands the ad to the load listener.
 * Later impression, click and close events reach the ad through adSdkCallBack, and every failure
 * path calls destory to release the engine.
 */
package com.oblatix.adsdk.adapter

import android.app.Application
import android.content.Context
import android.view.View

import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.nativead.unitgroup.api.CustomNativeAdapter
import com.oblatix.adsdk.app.OblatixAdSdk
import com.oblatix.adsdk.biz.NativeAdLoadCallback
import com.oblatix.adsdk.biz.NativeAdLoader
import com.oblatix.adsdk.biz.NativeAdType
import com.oblatix.adsdk.biz.core.OblatixAdEngine
import com.oblatix.adsdk.biz.param.OblatixAdParam
import com.oblatix.adsdk.callback.AdSdkCallBack
import com.oblatix.adsdk.ext.adLog

import java.util.UUID

class OblatixATNativeAdapter : CustomNativeAdapter() {

    companion object {
        private const val TAG: String = "OblatixATNativeAdapter"
    }

    /**
     * Created lazily on the main thread in loadNativeAd and reused across loads. It is released
     * and set to null by destory, and its getECPM is read once an ad has loaded.
     */
    private var oblatixAdEngine: OblatixAdEngine? = null

    private var appId: String? = ""
    /**
     * Kept at its current value when slot_id is present but does not parse, because initParam
     * swallows the exception.
     */
    private var slotId: Int = 102
    /**
     * Mapped in createOblatixAdParam: 1 gives DRAW_AD, 2 gives FEED_AD, and anything else, including
     * the default 0, gives UNKNOWN.
     */
    private var type: Int = 0
    /**
     * Passed to the builder unchanged, so it stays 0 when serverExtra has no width.
     */
    private var width: Int = 0
    private var height: Int = 0

    /**
     * Set only when an ad loads successfully, so events that arrive earlier hit the null-safe
     * calls and are dropped.
     */
    private var mOblatixATNativeAd: OblatixATNativeAd? = null
    /**
     * Assigned only by startBiddingRequest, and whether it is null decides which branch onAdLoaded
     * takes.
     */
    private var mATBiddingListener: ATBiddingListener? = null

    /**
     * Forwards engine lifecycle events to the native ad object. Fail and empty results are turned
     * into framework load failures and release the engine.
     */
    private val adSdkCallBack = object : AdSdkCallBack() {
        override fun onAdExposed() {
            adLog("${TAG}, onAdExposed")
            mOblatixATNativeAd?.notifyAdImpression()
        }

        override fun onAdClose(adWrapView: View?): Boolean {
            adLog("${TAG}, onAdClose")
            mOblatixATNativeAd?.notifyAdDislikeClick()
            return super.onAdClose(adWrapView)
        }

        override fun onAdFail(errorCode: Int, errorMsg: String) {
            adLog("${TAG}, onAdFail errorCode:${errorCode} errorMsg:$errorMsg")
            // The numeric SDK error code is passed on as a string so the framework keeps it
            // unchanged.
            notifyATLoadFail(errorCode.toString(), errorMsg)
            destory()
        }

        override fun onAdLoaded() {
            adLog("${TAG}, onAdLoaded")
        }

        override fun onAdClick() {
            adLog("${TAG}, onAdClick")
            mOblatixATNativeAd?.notifyAdClicked()
        }

        override fun onDeeplinkCallback(isSuccess: Boolean) {
            adLog("${TAG}, onDeeplinkCallback ${isSuccess}")
            mOblatixATNativeAd?.notifyDeeplinkCallback(isSuccess)
        }

        override fun onAdEmpty() {
            adLog("${TAG}, onAdEmpty")
            notifyATLoadFail("21", "AdSdk load is empty!")
            destory()
        }
    }

    private fun createOblatixAdParam(
        context: Context,
        nativeId: Int, back:
        AdSdkCallBack? = null
    ): OblatixAdParam {
        // For example, a serverExtra type of "2" parses to 2 in initParam, so this gives FEED_AD.
        val nativeAdType: NativeAdType = when (type) {
            1 -> {
                NativeAdType.DRAW_AD
            }

            2 -> {
                NativeAdType.FEED_AD

            }

            else -> {
                NativeAdType.UNKNOWN
            }
        }

        return OblatixAdParam.Builder(nativeId).setWidth(width) //设置信息流广告宽度
            .setHeight(height) //设置信息流广告高度
            .setNativeAdType(nativeAdType).setNativeAdLoadCallback(object : NativeAdLoadCallback {
                override fun onAdLoaded(loader: NativeAdLoader) {
                    // A bidding listener means this load is a client-side bid: the price is
                    // reported instead of a plain cache-loaded event.
                    if (mATBiddingListener != null) {
                        //bidding
                        val ecpm = oblatixAdEngine?.getECPM() ?: 0.0
                        if (ecpm > 0) {
                            adLog("${TAG}, onAdLoaded onC2SBiddingResultWithCache success")
                            val notice = OblatixATBiddingNotice(oblatixAdEngine)
                            mOblatixATNativeAd = OblatixATNativeAd(context, loader)
                            // Each load gets a fresh random UUID as its token. The price is given
                            // in RMB cents, and the ad object goes with the result so the
                            // framework can keep it for when the bid wins.
                            mATBiddingListener?.onC2SBiddingResultWithCache(
                                ATBiddingResult.success(
                                    ecpm,
                                    UUID.randomUUID().toString(),
                                    notice,
                                    ATAdConst.CURRENCY.RMB_CENT
                                ), mOblatixATNativeAd
                            )
                        } else {
                            adLog("${TAG}, onAdLoaded onC2SBiddingResultWithCache fail")
                            // A price of 0 or less is reported as a load failure, and the engine
                            // is freed.
                            notifyATLoadFail("22", "Ad bidding fail")
                            destory()
                        }
                    } else {
                        adLog("${TAG}, onAdLoaded onAdCacheLoaded")
                        mOblatixATNativeAd = OblatixATNativeAd(context, loader)
                        // mLoadListener comes from CustomNativeAdapter, and this is the
                        // non-bidding success path.
                        mLoadListener?.onAdCacheLoaded(mOblatixATNativeAd)
                    }
                }

                // These callbacks only log; failures reach the framework through adSdkCallBack's
                // onAdFail and onAdEmpty.
                override fun onNoAdData() {
                    adLog("${TAG}, onNoAdData")
                }

                override fun onAdLoad(
                    loader: NativeAdLoader,
                    appId: String?,
                    adId: String?,
                    bid: String,
                    adType: String,
                    width: Int,
                    height: Int
                ) {
                    adLog("${TAG}, onAdLoad, appId: ${appId}, adId: ${adId}, bid: ${bid}, adType: ${adType}, width: $width, height: $height")
                }

                override fun onError(code: Int, msg: String) {
                    adLog("${TAG}, onError, code: ${code}, msg: ${msg}")
                }

            }).callBack(back).build()
    }

    private fun initParam(serverExtra: Map<String, Any>?): Boolean {
        // Needs a non-null map that holds app_id. A missing slot_id returns false, but a slot_id
        // that fails to parse does not.
        if (null != serverExtra && serverExtra.containsKey("app_id")) {
            appId = serverExtra?.get("app_id") as String?
            if (serverExtra.containsKey("slot_id")) {
                try {
                    // Converting with toString and then toInt accepts both 7 and "7", which give
                    // 7. A Double 7.0 becomes "7.0", throws, is caught, and leaves slotId
                    // unchanged.
                    slotId = serverExtra["slot_id"].toString().toInt()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            } else {
                return false
            }

            if (serverExtra.containsKey("type")) {
                try {
                    type = serverExtra["type"].toString().toInt()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            if (serverExtra.containsKey("width")) {
                try {
                    width = serverExtra["width"].toString().toInt()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            if (serverExtra.containsKey("height")) {
                try {
                    height = serverExtra["height"].toString().toInt()
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            adLog("${TAG}, initParam appId:${appId}, slotId:${slotId}, width:${width}, height:${height}")
            return true
        }
        return false
    }

    /**
     * Calling this a second time only logs, since the engine reference is already null.
     */
    override fun destory() {
        adLog("${TAG}, destory")
        oblatixAdEngine?.destory()
        oblatixAdEngine = null
    }

    override fun loadCustomNetworkAd(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?
    ) {
        adLog("${TAG}, loadCustomNetworkAd")
        // Exceptions from parsing or scheduling are printed and reported as a load failure.
        try {
            if (initParam(serverExtra)) {
                loadNativeAd(context)
            } else {
                notifyATLoadFail("5", "app_id or slot_id is empty!")
                destory()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            notifyATLoadFail("5", e.toString())
        }
    }

    override fun startBiddingRequest(
        context: Context,
        serverExtra: Map<String, Any>?,
        localExtra: Map<String, Any>?,
        biddingListener: ATBiddingListener?
    ): Boolean {
        adLog("${TAG}, startBiddingRequest")
        // Stored before loading so that the load callback takes the bidding branch.
        mATBiddingListener = biddingListener
        if (initParam(serverExtra)) {
            loadNativeAd(context)
        } else {
            notifyATLoadFail("5", "app_id or slot_id is empty!")
            destory()
        }
        // Returns true even when parsing fails; that failure has already been reported through
        // notifyATLoadFail.
        return true
    }

    private fun loadNativeAd(context: Context) {
        // postOnMainThread comes from the base class. The body runs later on the main thread, so
        // SDK init and engine creation happen there.
        postOnMainThread {
            // Initializes only when the SDK is not yet initialized, appId is non-empty and the
            // application context is an Application. Otherwise the check below decides.
            if (!OblatixAdSdk.isInitSuccess() && !appId.isNullOrEmpty() && context.applicationContext is Application) {
                OblatixAdSdk.init(
                    context.applicationContext as Application,
                    OblatixAdSdk.createOblatixAdConfig(appId!!)
                )
            }
            if (OblatixAdSdk.isInitSuccess()) {
                // An engine left from an earlier load is reused; only destory clears it.
                if (oblatixAdEngine == null) {
                    oblatixAdEngine = OblatixAdEngine(context)
                }
                oblatixAdEngine?.loadNewNativeAd(
                    createOblatixAdParam(
                        context,
                        slotId,
                        adSdkCallBack
                    )
                )
            } else {
                notifyATLoadFail("5", "AdSdk is not init success!")
                destory()
            }
        }
    }

    override fun getNetworkName(): String {
        return "oblatix"
    }

    override fun getNetworkPlacementId(): String {
        // Reflects the parsed slot_id only after initParam has run; before that it is the default.
        return slotId.toString()
    }

    override fun getNetworkSDKVersion(): String {
        return OblatixAdSdk.getSdkVersion()
    }
}
