/*
 * Initializes the Oblatix ad SDK once, only in the main process, with a fixed media id and a privacy
 * policy built from the shared advert config.
 */
package com.ixdevex.icam.feat.advert_oblatix

import android.app.Application
import android.content.Context
import com.blankj.utilcode.util.ProcessUtils
import com.oblatix.adsdk.app.OblatixAdSdk
import com.oblatix.adsdk.app.OblatixAdSdkConfig
import com.ixdevex.icam.feat.advert.AdInitChecker
import com.ixdevex.icam.feat.advert.AdvertInitializer
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.tg.appcommon.android.TGLog

class OblatixAdvertInitializer: AdvertInitializer {
    private val oblatixConfig = OblatixConfig()

    override fun init(
        context: Context,
        config: AdvertSdkConfig,
        appId: String,
        extra: String?,
        initChecker: AdInitChecker?
    ) {
        // Calls from other processes, or after a successful init, do nothing, so init can safely
        // be called repeatedly.
        if (ProcessUtils.isMainProcess()&&!OblatixAdSdk.isInitSuccess()) {
            val sdkConfig = OblatixAdSdkConfig.Builder()
                .setMediaId(oblatixConfig.appId)
                .setDebug(false)
                .isTest(false) //广告环境：true为调试环境，false为线上环境
                .setPrivacyConfig(OblatixPrivacyConfig(config))
                .build()
            // The application context is cast to Application because the SDK's init takes one.
            OblatixAdSdk.init(context.applicationContext as Application, sdkConfig)
            TGLog.i(
                "TGAdvertLog",
                "萤石广告初始化 appId = $appId"
            )
        }
    }
}
