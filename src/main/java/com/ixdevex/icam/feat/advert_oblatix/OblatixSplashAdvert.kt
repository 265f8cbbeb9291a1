/*
 * Wraps the OblatixAdEngine as a splash advert that follows the TGSplashAdvert contract, and reports
 * results through the callBack inherited from the base class. loadAdvert first applies the
 * cold-mode rules. If an ad is already loaded it shows it at once. Otherwise it initializes the
 * SDK once, in the main process, with a privacy config built from the stored individuation flag,
 * binds the shared callback to the current container and asks the engine to load. The engine and
 * the splash parameters are built on first use and reused across loads until closeAdvert destroys
 * the engine. Failures are reported with codes "-1", "-2" and "-6".
 */
package com.ixdevex.icam.feat.advert_oblatix

import android.app.Activity
import android.app.Application
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ProcessUtils
import com.oblatix.adsdk.app.OblatixAdSdk
import com.oblatix.adsdk.app.OblatixAdSdkConfig
import com.oblatix.adsdk.biz.core.OblatixAdEngine
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.param.OblatixAdParam
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.tg.ad.core.common.mmkv.MMKVDelegates
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog

class OblatixSplashAdvert(
        activity: Activity,
        container: ViewGroup? = null,
        coldMode: Boolean = false,
        adId: String = "",
        timeout: Int? = 0,
) : TGSplashAdvert(activity, container, coldMode, adId, null, timeout, false) {

    companion object {
        const val TAG = "TGAdvertLog_OblatixSplashAdvert"
    }

    /**
     * Created on the first load and reused by later loads and shows. closeAdvert destroys it and
     * sets it to null, so the next load builds a fresh engine, and isAdReady reads false in the
     * meantime.
     */
    private var adEngine: OblatixAdEngine? = null

    private val oblatixConfig = OblatixConfig()

    /**
     * Stored through MMKVDelegates and defaults to true. It is read only when loadAdvert
     * initializes the SDK.
     */
    private val individuationEnabled: Boolean by MMKVDelegates("ad_individuation_enable", true, "ihome_iot_advert_config")

    /**
     * Chosen by coldMode, so cold and warm splashes can use different ids.
     */
    private val splashId = OblatixConfig.getSplashId(coldMode)

    private val adCallBack get() = OblatixAdvertEventCallBack(callBack, this)

    /**
     * Built on first access, not at construction. It carries adCallBack, the load-error drawable
     * and coldMode, and loadAdvert sets the callback on it again before every load.
     */
    private val splashParamLazy = lazy {
        TGLog.i(TAG, "萤石广告 splashId = $splashId")
        OblatixAdParam.Builder(splashId)
                .callBack(adCallBack)
                .splashAdConfig(
                        SplashAdLoadConfig(0, 0, R.drawable.ad_load_error, null)
                )
                .coldMode(coldMode)
                .build()
    }

    private val splashAdParam: OblatixAdParam by splashParamLazy

    override fun closeAdvert() {
        TGLog.i(TAG, "closeAdvert adEngine = $adEngine")
        adEngine?.destory()
        adEngine = null
    }

    override fun loadAdvert(
            adType: Int, loadType: Int, activity: Activity?, group: ViewGroup?, timeout: Int?
    ) {
        // In cold mode an uninitialized SDK fails with "-1" before anything else. Warm mode
        // continues and may initialize the SDK further down.
        if (!isSdkInitialized && coldMode) {
            callBack?.onAdLoadFail("-1", "uninitialized")
            return
        }
        // Container and activity are stored before the preload check, so even a rejected call
        // replaces the stored container.
        container = group
        activity?.let { this.activity = it }

        // A null group means a preload, which cold mode rejects with "-6".
        if (null == group && coldMode) {
            callBack?.onAdLoadFail("-6", "Not supported pre load")
            return
        }
        // An already-loaded engine skips loading. onAdLoaded receives true when there is no
        // container, meaning the ad is only loaded for later, and with a container the ad is shown
        // right away.
        if (isAdReady()) {
            TGLog.i(TAG, "isAdReady container = $container")
            callBack?.onAdLoaded(null == container)
            container?.let {
                TGLog.i(TAG, "萤石广告开始展示 adEngine = $adEngine")
                container!!.visibility = View.VISIBLE
                adEngine?.showAd(container!!)
            }

            return
        }

        // The SDK is initialized only in the main process and only while not yet initialized. The
        // activity's application context is preferred, TGApplication is the fallback, and with
        // neither the call fails with "-1". Initialization happens before the engine is created.
        if (!isSdkInitialized && ProcessUtils.isMainProcess()) {
            val sdkConfig = OblatixAdSdkConfig.Builder()
                    .setMediaId(oblatixConfig.appId)
                    .setDebug(false)
                    .isTest(false)
                    .setPrivacyConfig(OblatixPrivacyConfig(AdvertSdkConfig(individuationEnabled)))
                    .build()
            if (this.activity.applicationContext is Application) {
                OblatixAdSdk.init(this.activity.applicationContext as Application, sdkConfig)
            } else if (TGApplicationBase.getApplication() != null) {
                OblatixAdSdk.init(TGApplicationBase.getApplication()!!, sdkConfig)
            } else {
                callBack?.onAdLoadFail("-1", "uninitialized")
                return
            }
        }
        TGLog.i(TAG, "萤石广告加loadAd initSuccess = $isSdkInitialized, splashId = $splashId adEngine = $adEngine container = $group")
        // The shared callback is bound again to this advert and the current group on every load,
        // so its events target the latest container.
        adCallBack.attachContainer(this@OblatixSplashAdvert, group)
        splashAdParam.adSdkCallBack = adCallBack
        if (adEngine == null) {
            adEngine = OblatixAdEngine(this.activity)
        }
        adEngine?.loadSplashAd(splashAdParam)
    }

    override fun showAdvert(viewGroup: ViewGroup) {
        TGLog.i(TAG, "showAdvert container = $viewGroup")
        viewGroup.visibility = View.VISIBLE
        adEngine?.showAd(viewGroup, OblatixAdvertEventCallBack(callBack, this))
    }

    fun requestPermissions() {
        XXPermissions.with(activity).permission(
                Permission.READ_PHONE_STATE, Permission.ACCESS_COARSE_LOCATION, Permission.ACCESS_FINE_LOCATION
        ).request(object : OnPermissionCallback {
            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                if (allGranted) {
                    container?.let {
                        adEngine?.loadSplashAd(it, splashAdParam)
                    }
                } else {
                    callBack?.onAdLoadFail("-2", "Permission denied")
                }
            }

            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                callBack?.onAdLoadFail("-2", "Permission denied")
            }
        })
    }

    /**
     * False while no engine exists.
     */
    override fun isAdReady(): Boolean = adEngine?.isAdReady() ?: false

    override fun isBackupAd(): Boolean {
        return true
    }

    /**
     * Every error code counts as no-fill.
     */
    override fun isNoFillAdErrorCode(code: String): Boolean {
        return true
    }

    private val isSdkInitialized
        get() = OblatixAdSdk.isInitSuccess()
}
