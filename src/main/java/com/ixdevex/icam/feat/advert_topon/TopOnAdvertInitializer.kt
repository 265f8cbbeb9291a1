/*
 * Initializes the TopOn ATSDK once per process, and only in the main process, keeping its state in
 * TopOnInitParameters: the initSdk guard, testMode, appId and appKey. An optional AdInitChecker
 * can veto the initialization first. Blank credentials fall back to TopOnConfig, and in test mode
 * the integration check and device-info logging are added around ATSDK.init. The guard flag is set
 * only after the SDK and the third-party SDKs are started.
 */
package com.ixdevex.icam.feat.advert_topon

import android.app.Application
import android.content.Context

import com.anythink.core.api.ATSDK
import com.blankj.utilcode.util.ProcessUtils
import com.ixdevex.icam.feat.advert.AdInitChecker
import com.ixdevex.icam.feat.advert.AdvertInitializer
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.brirolin.base.toolkit.StringUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog

import org.json.JSONObject

class TopOnAdvertInitializer : AdvertInitializer {

    private val topOnConfig: TopOnConfig = TopOnConfig()

    override fun init(context: Context, config: AdvertSdkConfig, appId: String, appKey: String?, initChecker: AdInitChecker?) {
        TGLog.i(TAG, "TopOn广告初始化 TopOnInitParameters.initSdk = ${TopOnInitParameters.initSdk} initChecker = $initChecker" +
                "appId = $appId" +
                "appKey = $appKey" +
                "config = $config")
        // Other processes and repeat calls after a finished initialization do nothing.
        if (ProcessUtils.isMainProcess() && !TopOnInitParameters.initSdk) {
            // The checker is asked with the key "topon". A veto returns before any state changes,
            // so a later call can try again.
            if (initChecker != null && !initChecker.initAd("topon")) {
                TGLog.i(TAG, "initChecker = false")
                return
            }
            TopOnInitParameters.testMode = config.testMode
            ATSDK.setNetworkLogDebug(config.testMode == true)
            TopOnInitParameters.appId = appId
            TopOnInitParameters.appKey = appKey

            // Id and key fall back to TopOnConfig separately. For example, a given appId with a
            // null appKey keeps the appId and takes the key from the config.
            if (StringUtils.isEmpty(TopOnInitParameters.appId)) {
                TopOnInitParameters.appId = topOnConfig.appId
            }
            if (StringUtils.isEmpty(TopOnInitParameters.appKey)) {
                TopOnInitParameters.appKey = topOnConfig.appKey
            }

            TGLog.i(
                TAG, "TopOn SDK version: ${ATSDK.getSDKVersionName()}"
                        + "appId = ${TopOnInitParameters.appId}"
                        + "appKey = ${TopOnInitParameters.appKey}"
            )

            // The debug hooks run only when testMode is exactly true, so null counts as off.
            if (config.testMode == true) {
                ATSDK.integrationChecking(context.applicationContext)
            }
            // TGApplication.init runs only when the application context is an Application.
            if (context.applicationContext is Application) {
                TGApplicationBase.init(context.applicationContext as Application)
            }

            ATSDK.init(context.applicationContext, TopOnInitParameters.appId, TopOnInitParameters.appKey)

            if (config.testMode == true) {
                ATSDK.testModeDeviceInfo(context.applicationContext) { deviceInfo ->
                    logDeviceInfo(deviceInfo)
                }
            }
            TopOnInitParameters.initSdk = true
            // Third-party SDK setup follows the flag and uses the application context.
            TopOnThirdSDKInit.init(context.applicationContext)
            TGLog.i(TAG, "TopOn广告初始化")
        }
    }

    companion object {
        const val TAG = "TGAdvertLog_ToponInitializer"

        /**
         * Parses the test device info as JSON and logs its AndroidID field. Malformed JSON or a
         * missing field throws, and that exception is caught and printed, so the callback never
         * throws.
         */
        private fun logDeviceInfo(deviceInfo: String) {
            TGLog.i(TAG, "deviceInfo: $deviceInfo")
            try {
                val json = JSONObject(deviceInfo)
                val androidID = json.getString("AndroidID")
                TGLog.i(TAG, "androidID: $androidID")
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
