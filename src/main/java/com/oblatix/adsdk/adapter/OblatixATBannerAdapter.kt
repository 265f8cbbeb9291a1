/*
 * Connects the Oblatix ad engine to AnyThink banner mediation as a custom network. AnyThink calls
 * either loadCustomNetworkAd or startBiddingRequest; both read the app and slot settings through
 * initParam and then load a banner on the main thread. The shared adSdkCallBack turns engine
 * events into AnyThink load, bidding, impression, click and close notifications. A loaded ad is
 * shown in a FrameLayout that getBannerView builds on first use, and the engine is kept until
 * destory releases it. A class-wide close flag, set when any banner is closed, makes later loads
 * return at once until destory clears it.
 */
package com.oblatix.adsdk.adapter

import android.app.Application
import android.content.Context
import android.view.View
import android.widget.FrameLayout

import com.anythink.banner.unitgroup.api.CustomBannerAdapter
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.oblatix.adsdk.app.OblatixAdSdk
import com.oblatix.adsdk.biz.core.OblatixAdEngine
import com.oblatix.adsdk.biz.param.BannerSize
import com.oblatix.adsdk.biz.param.OblatixAdParam
import com.oblatix.adsdk.callback.AdSdkCallBack
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.util.Utils

import java.util.UUID

class OblatixATBannerAdapter : CustomBannerAdapter() {

    companion object {
        private const val TAG = "OblatixATBannerAdapter"
        /**
         * This flag is shared by every adapter instance. onAdClose sets it, both load entry points
         * check it first, and destory clears it.
         */
        private var sCloseAd = false
    }

    private var oblatixAdContainer: FrameLayout? = null
    private var oblatixAdEngine: OblatixAdEngine? = null
    /**
     * Non-null only on the bidding path. onAdLoaded uses it to choose between reporting a bid
     * price and reporting a plain cache load.
     */
    private var mATBiddingListener: ATBiddingListener? = null
    private var mContext: Context? = null
    private var appId: String? = ""
    /**
     * Kept when serverExtra's "slot_id" cannot be parsed as an Int, although the key itself must
     * still be present.
     */
    private var slotId: Int = 917
    /**
     * Holds the raw server string, which createOblatixAdParam maps to a BannerSize.
     */
    private var adViewSize: String? = ""
    /**
     * Pixel values converted from the dp values in localExtra. They stay 0 when the keys are
     * absent or cannot be parsed.
     */
    private var adViewWidth: Int = 0
    private var adViewHeight: Int = 0

    private val adSdkCallBack = object : AdSdkCallBack() {
        override fun onAdClick() {
            adLog("$TAG, onAdClick")
            this@OblatixATBannerAdapter.mImpressionEventListener?.onBannerAdClicked()
        }

        override fun onAdClose(view: View?): Boolean {
            adLog("$TAG, onAdClose")
            this@OblatixATBannerAdapter.mImpressionEventListener?.onBannerAdClose()
            sCloseAd = true
            return super.onAdClose(view)
        }

        override fun onAdEmpty() {
            adLog("$TAG, onAdEmpty")
            // After reporting the failure, the engine is released so that the next load creates a
            // new one.
            this@OblatixATBannerAdapter.notifyATLoadFail("21", "AdSdk load is empty!")
            this@OblatixATBannerAdapter.destory()
        }

        override fun onAdExposed() {
            adLog("$TAG, onAdExposed")
            this@OblatixATBannerAdapter.mImpressionEventListener?.onBannerAdShow()
        }

        override fun onAdFail(errorCode: Int, errorMsg: String) {
            adLog("$TAG, onAdFail errorCode:$errorCode errorMsg:$errorMsg")
            this@OblatixATBannerAdapter.notifyATLoadFail(errorCode.toString(), errorMsg)
            this@OblatixATBannerAdapter.destory()
        }

        override fun onAdLoaded() {
            // On the bidding path the price comes from the engine. For example, getECPM 150.0
            // reports success at 150.0 RMB cents with a fresh random token. A price of 0.0 or a
            // missing engine reports failure "22" instead.
            if (this@OblatixATBannerAdapter.mATBiddingListener != null) {
                val eCPM = this@OblatixATBannerAdapter.oblatixAdEngine?.getECPM() ?: 0.0
                if (eCPM > 0.0) {
                    adLog("$TAG, onAdLoaded onC2SBiddingResultWithCache success")
                    val biddingNotice = OblatixATBiddingNotice(this@OblatixATBannerAdapter.oblatixAdEngine)
                    this@OblatixATBannerAdapter.mATBiddingListener?.onC2SBiddingResultWithCache(
                        ATBiddingResult.success(eCPM, UUID.randomUUID().toString(), biddingNotice, ATAdConst.CURRENCY.RMB_CENT),
                        null
                    )
                    // Does nothing until getBannerView has created the container. In that case
                    // getBannerView's own showAd call displays the ad later.
                    this@OblatixATBannerAdapter.showAd(this@OblatixATBannerAdapter.oblatixAdContainer)
                } else {
                    adLog("$TAG, onAdLoaded onC2SBiddingResultWithCache fail")
                    this@OblatixATBannerAdapter.notifyATLoadFail("22", "Ad bidding fail")
                    this@OblatixATBannerAdapter.destory()
                }
            } else {
                adLog("$TAG, onAdLoaded onAdCacheLoaded")
                this@OblatixATBannerAdapter.mLoadListener?.onAdCacheLoaded()
                this@OblatixATBannerAdapter.showAd(this@OblatixATBannerAdapter.oblatixAdContainer)
            }
        }

        override fun onDeeplinkCallback(result: Boolean) {
            adLog("$TAG, onDeeplinkCallback $result")
            this@OblatixATBannerAdapter.mImpressionEventListener?.onDeeplinkCallback(result)
        }
    }

    /**
     * An unknown or empty size, such as "" or "640x100", falls back to 320x50. The pixel width and
     * height are passed alongside it.
     */
    private fun createOblatixAdParam(position: Int, back: AdSdkCallBack? = null): OblatixAdParam {
        val bannerSize = when (adViewSize) {
            "300x250" -> BannerSize.BANNER_300x250
            "320x100" -> BannerSize.BANNER_320x100
            "320x50" -> BannerSize.BANNER_320x50
            "468x60" -> BannerSize.BANNER_468x60
            "728x90" -> BannerSize.BANNER_728x90
            else -> BannerSize.BANNER_320x50
        }
        return OblatixAdParam.Builder(position).bannerSize(bannerSize).setWidth(adViewWidth).setHeight(adViewHeight).callBack(back).build()
    }

    private fun initParam(context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?): Boolean {
        // Both callers turn a false result into load failure "5". Note that appId is already
        // assigned when the slot_id check fails.
        if (serverExtra == null || !serverExtra.containsKey("app_id")) {
            return false
        }
        appId = serverExtra["app_id"] as String?
        if (!serverExtra.containsKey("slot_id")) {
            return false
        }
        // For example, "917" or 917 gives 917. A value like "abc" throws, the stack trace is
        // printed, and slotId keeps its previous value.
        try { slotId = serverExtra["slot_id"].toString().toInt() } catch (e: Throwable) { e.printStackTrace() }
        if (serverExtra.containsKey("size")) { adViewSize = serverExtra["size"].toString() }
        adLog("$TAG, initParam appId:$appId, slotId:$slotId, size:$adViewSize")
        // For example, a key_width of "320" becomes dip2px(context, 320f) pixels. Parse failures
        // are only printed.
        try { if (localExtra != null && localExtra.containsKey("key_width")) { adViewWidth = Utils.dip2px(context, localExtra["key_width"].toString().toFloat()) } } catch (e: Throwable) { e.printStackTrace() }
        try { if (localExtra != null && localExtra.containsKey("key_height")) { adViewHeight = Utils.dip2px(context, localExtra["key_height"].toString().toFloat()) } } catch (e: Throwable) { e.printStackTrace() }
        adLog("$TAG, initParam width:$adViewWidth, height:$adViewHeight")
        return true
    }

    override fun destory() {
        adLog("$TAG, destory $sCloseAd")
        sCloseAd = false
        // After this the engine is null, so loadBannerAd builds a fresh engine on its next call.
        oblatixAdEngine?.destory()
        oblatixAdEngine = null
    }

    override fun getBannerView(): View? {
        adLog("$TAG, getBannerView")
        val context = mContext
        // The container is created at most once per adapter, with wrap_content in both directions.
        // Creating it also calls showAd so that an ad which loaded earlier appears.
        if (oblatixAdContainer == null && context != null) {
            oblatixAdContainer = FrameLayout(context).apply { layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT) }
            showAd(oblatixAdContainer)
        }
        return oblatixAdContainer
    }

    override fun loadCustomNetworkAd(context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?) {
        adLog("$TAG, loadCustomNetworkAd $sCloseAd")
        // While the close flag is set, the request is dropped without notifying any listener.
        if (sCloseAd) return
        mContext = context
        try {
            if (initParam(context, serverExtra, localExtra)) {
                loadBannerAd(context)
            } else {
                notifyATLoadFail("5", "app_id or slot_id is empty!")
                destory()
            }
        } catch (e: Exception) { e.printStackTrace(); notifyATLoadFail("5", e.toString()) }
    }

    override fun startBiddingRequest(context: Context, serverExtra: Map<String, Any>?, localExtra: Map<String, Any>?, biddingListener: ATBiddingListener?): Boolean {
        adLog("$TAG, startBiddingRequest $sCloseAd")
        // Returns false only while the close flag is set. Otherwise it returns true even when
        // parameters are missing, because that failure is reported through notifyATLoadFail.
        if (sCloseAd) return false
        mContext = context
        mATBiddingListener = biddingListener
        if (initParam(context, serverExtra, localExtra)) {
            loadBannerAd(context)
        } else {
            notifyATLoadFail("5", "app_id or slot_id is empty!")
            destory()
        }
        return true
    }

    private fun loadBannerAd(context: Context) {
        postOnMainThread {
            // The SDK is initialised here only if needed and appId is present, and only when the
            // application context is an Application. If it is still not initialised afterwards,
            // the load fails with "5".
            if (!OblatixAdSdk.isInitSuccess() && !appId.isNullOrEmpty()) {
                val application = context.applicationContext
                if (application is Application) {
                    OblatixAdSdk.init(application, OblatixAdSdk.createOblatixAdConfig(appId!!))
                }
            }
            if (OblatixAdSdk.isInitSuccess()) {
                // The engine is reused across loads until destory sets it to null.
                if (oblatixAdEngine == null) oblatixAdEngine = OblatixAdEngine(context)
                oblatixAdEngine?.loadBannerAd(createOblatixAdParam(slotId, adSdkCallBack))
            } else {
                notifyATLoadFail("5", "AdSdk is not init success!")
                destory()
            }
        }
    }

    private fun showAd(adContainer: FrameLayout?) {
        adContainer ?: return
        // The engine is read when the posted block runs, so if destory ran in the meantime nothing
        // is shown.
        postOnMainThread { adLog("$TAG, showAd"); oblatixAdEngine?.showAd(adContainer, adSdkCallBack) }
    }

    override fun getNetworkName(): String = "oblatix"

    override fun getNetworkPlacementId(): String = "$slotId"

    override fun getNetworkSDKVersion(): String = OblatixAdSdk.getSdkVersion()
}
