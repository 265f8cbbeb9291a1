/*
 * Connects an Oblatix splash ad engine to AnyThink's custom splash adapter, so the mediation layer
 * can load, bid on and show its ads. Both entry points, loadCustomNetworkAd and
 * startBiddingRequest, first read the server and local extras into appId, slotId, timeout and view
 * size. loadSplashAd then runs on the main thread, initialises the SDK if needed and asks a lazily
 * created engine for an ad. The engine reports through the single adSdkCallBack, which turns its
 * events into load, bidding or impression notifications, with isAdLoaded and mATBiddingListener
 * choosing the path. show uses the same engine, so it only has an effect after a load has created
 * one.
 */
package com.oblatix.adsdk.adapter

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdConst
import com.anythink.core.api.ATBiddingListener
import com.anythink.core.api.ATBiddingResult
import com.anythink.splashad.unitgroup.api.CustomSplashAdapter
import com.oblatix.adsdk.app.OblatixAdSdk
import com.oblatix.adsdk.biz.core.OblatixAdEngine
import com.oblatix.adsdk.biz.param.OblatixAdParam
import com.oblatix.adsdk.callback.AdSdkCallBack
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.util.Utils
import java.util.UUID

class OblatixATSplashAdapter : CustomSplashAdapter() {

    companion object {
        private const val TAG = "OblatixATSplashAdapter"
    }

    private var appId: String? = ""
    /**
     * Keeps its initial value when slot_id is present but cannot be parsed as an Int.
     */
    private var slotId: Int = 303
    private var adViewWidth = 0
    private var adViewHeight = 0
    /**
     * Set only by startBiddingRequest; when non-null, onAdLoaded reports a bidding result instead
     * of onAdCacheLoaded.
     */
    private var mATBiddingListener: ATBiddingListener? = null

    /**
     * Set by onAdLoaded and never reset in this class; onAdFail uses it to tell a show failure
     * from a load failure.
     */
    private var isAdLoaded: Boolean = false
    /**
     * Created on the first load after a successful SDK init, then reused until destory sets it
     * back to null.
     */
    private var oblatixAdEngine: OblatixAdEngine? = null

    /**
     * coldMode is the inverse of hotsplash, and the width and height are read from the fields, so
     * initParam must run before this.
     */
    private fun createOblatixAdParam(
            position: Int,
            areaId: String,
            hotsplash: Boolean,
            back: AdSdkCallBack? = null
    ): OblatixAdParam {
        return OblatixAdParam.Builder(position).callBack(back)
            .splashAdConfig(OblatixAdSdk.getSplashAdLoadConfig())
            .areaId(areaId).coldMode(!hotsplash).setWidth(adViewWidth).setHeight(adViewHeight)
            .build()
    }

    /**
     * Returns false only when the app_id or slot_id key is missing. A non-numeric slot_id is
     * logged and ignored, and the method still returns true. Each optional value has its own try
     * block, so one bad value does not stop the others from being read.
     */
    private fun initParam(context: Context, serverExtra: Map<String, Any?>?, localExtra: Map<String, Any?>?) : Boolean{
        if (serverExtra?.containsKey("app_id") != true) {
            return false
        }
        appId = serverExtra["app_id"] as String?
        if (serverExtra?.containsKey("slot_id") != true) {
            return false
        }
        try {
            // Goes through toString, so both the Int 1001 and the String "1001" become 1001.
            slotId = serverExtra["slot_id"].toString().toInt()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        adLog("$TAG, initParam appId:$appId, slotId:$slotId")

        try {
            if (serverExtra.containsKey("timeout")) {
                val timeout = serverExtra["timeout"] as String?
                if (timeout != null && TextUtils.isDigitsOnly(timeout)) {
                    mFetchAdTimeout = timeout.toInt()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        try {
            if (localExtra?.containsKey("key_width") == true) {
                // key_width is treated as dp and stored as pixels; for example, "360" is parsed to
                // 360f before conversion. It stays 0 when absent.
                adViewWidth = Utils.dip2px(context, localExtra["key_width"].toString().toFloat())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        try {
            if (localExtra?.containsKey("key_height") == true) {
                adViewHeight = Utils.dip2px(context, localExtra["key_height"].toString().toFloat())
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
        adLog("$TAG, initParam timeout:$mFetchAdTimeout, width:$adViewWidth, height:$adViewHeight")
        return true
    }

    /**
     * Releases the engine; the next load builds a fresh one.
     */
    override fun destory() {
        adLog("$TAG, destory")
        oblatixAdEngine?.destory()
        oblatixAdEngine = null
    }

    /**
     * Any exception is printed and reported to the load listener as a load failure.
     */
    override fun loadCustomNetworkAd(context: Context, serverExtra: Map<String, Any?>?, localExtra: Map<String, Any?>?) {
        adLog("$TAG, loadCustomNetworkAd")
        try {
            if (initParam(context, serverExtra, localExtra)) {
                loadSplashAd(context)
            } else {
                notifyATLoadFail("5", "app_id or slot_id is empty!")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            notifyATLoadFail("5", e.toString())
        }
    }

    /**
     * Posted to the main thread; when no engine exists, the safe call makes this do nothing.
     */
    override fun show(activity: Activity, viewGroup: ViewGroup) {
        adLog("$TAG, show")
        postOnMainThread(Runnable {
            oblatixAdEngine?.showAd(viewGroup, adSdkCallBack)
        })
    }

    /**
     * Always returns true, even for invalid extras, which are reported as a load failure instead.
     * The listener is stored before loading so that onAdLoaded can see it.
     */
    override fun startBiddingRequest(context: Context, serverExtra: Map<String, Any?>?, localExtra: Map<String, Any?>?, biddingListener: ATBiddingListener?): Boolean {
        adLog("$TAG, startBiddingRequest")
        if (initParam(context, serverExtra, localExtra)) {
            mATBiddingListener = biddingListener
            loadSplashAd(context)
        } else {
            notifyATLoadFail("5", "app_id or slot_id is empty!")
        }
        return true
    }

    override fun getNetworkName(): String {
        return "oblatix"
    }

    override fun getNetworkPlacementId(): String {
        return slotId.toString()
    }

    override fun getNetworkSDKVersion(): String {
        return OblatixAdSdk.getSdkVersion()
    }

    override fun isAdReady(): Boolean {
        // False when no engine has been created.
        return oblatixAdEngine?.isAdReady() == true
    }

    /**
     * SDK init is tried only if it has not yet succeeded, appId is non-empty and the application
     * context is an Application. isInitSuccess is then checked again, and if it is still false the
     * load fails with code "5".
     */
    private fun loadSplashAd(context: Context) {
        postOnMainThread {
            val tId = appId
            // Lazily initialise the SDK with the configured app id if it is not ready yet
            if (!OblatixAdSdk.isInitSuccess() && !tId.isNullOrEmpty() && context.applicationContext is Application) {
                OblatixAdSdk.init(context.applicationContext as Application, OblatixAdSdk.createOblatixAdConfig(tId))
            }
            if (OblatixAdSdk.isInitSuccess()) {
                if (oblatixAdEngine == null) {
                    oblatixAdEngine = OblatixAdEngine(context)
                }
                // Always sends an empty area id and hotsplash false, so every request is made in
                // cold mode.
                oblatixAdEngine?.loadSplashAd(createOblatixAdParam(slotId, "", false, adSdkCallBack))
            } else {
                notifyATLoadFail("5", "AdSdk is not init success!")
            }
        }
    }

    /**
     * One instance serves both loading and showing, and it forwards engine events to the AnyThink
     * listeners inherited from the base class.
     */
    private val adSdkCallBack = object : AdSdkCallBack() {
        override fun onAdClose(view: View?): Boolean {
            adLog("$TAG, onAdClose")
            mImpressionListener?.onSplashAdDismiss()
            return super.onAdClose(view)
        }

        override fun onAdClick() {
            adLog("$TAG, onAdClick")
            mImpressionListener?.onSplashAdClicked()
        }

        override fun onAdExposed() {
            adLog("$TAG, onAdExposed")
            mImpressionListener?.onSplashAdShow()
        }

        override fun onAdEmpty() {
            adLog("$TAG, onAdEmpty")
            notifyATLoadFail("21", "AdSdk load is empty!")
        }

        override fun onAdSkip() {
            adLog("$TAG, onAdSkip")
            // Close, skip, splash close and countdown end all map to the same dismiss
            // notification.
            mImpressionListener?.onSplashAdDismiss()
        }

        override fun onSplashAdClose(jumpToMain: Boolean) {
            adLog("$TAG, onSplashAdClose jumpToMain:" + jumpToMain)
            mImpressionListener?.onSplashAdDismiss()
        }

        override fun onAdFail(errorCode: Int, errorMsg: String) {
            adLog("$TAG, onAdFail errorCode:$errorCode errorMsg:$errorMsg")
            // After a load, a failure is a show failure. Before a load, it becomes a load failure,
            // with the engine's code passed as a string.
            if (isAdLoaded) {
                mImpressionListener?.onSplashAdShowFail(null)
            } else {
                notifyATLoadFail(errorCode.toString(), errorMsg)
            }
        }

        override fun onAdCountDownFinish() {
            adLog("$TAG, onAdCountDownFinish")
            mImpressionListener?.onSplashAdDismiss()
        }

        override fun onAdLoaded() {
            isAdLoaded = true
            if (mATBiddingListener != null) {
                // A missing engine or ecpm counts as 0.0, which fails the bid with code "22". A
                // positive price is reported in RMB cents with a fresh random UUID as the token,
                // and the engine is wrapped in OblatixATBiddingNotice.
                val price = oblatixAdEngine?.getECPM() ?: 0.0
                if (price > 0) {
                    adLog("$TAG, onAdLoaded onC2SBiddingResultWithCache success")
                    val notice = OblatixATBiddingNotice(oblatixAdEngine)
                    mATBiddingListener?.onC2SBiddingResultWithCache(
                            ATBiddingResult.success(
                                    price, UUID.randomUUID().toString(), notice,
                                    ATAdConst.CURRENCY.RMB_CENT),
                            null)
                } else {
                    adLog("$TAG, onAdLoaded onC2SBiddingResultWithCache fail")
                    notifyATLoadFail("22", "Ad bidding fail")
                }
            } else {
                adLog("$TAG, onAdLoaded onAdCacheLoaded")
                mLoadListener?.onAdCacheLoaded()
            }
        }

        override fun onDeeplinkCallback(result: Boolean) {
            adLog("$TAG, onDeeplinkCallback $result")
            mImpressionListener?.onDeeplinkCallback(result)
        }
    }
}
