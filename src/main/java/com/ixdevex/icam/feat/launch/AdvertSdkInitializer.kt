/*
 * Sets up the advert manager once at app startup, and only in the main process. It reads the
 * chosen backend environment from preferences and uses it to pick test mode and the app ID. It
 * then passes the language and an inline config to the manager before calling init with the open
 * API URL. The startup framework runs MMKVInitializer first, runs this step on the main thread and
 * makes the main thread wait for it to finish.
 */
package com.ixdevex.icam.feat.launch

import android.app.Application
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.blankj.utilcode.util.ProcessUtils
import com.rousetime.android_startup.AndroidStartup
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.core.backend.service.environment.Env
import com.tg.appcommon.android.LanguageUtils
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.TGAdvertManager
import app.api.ApiUrls

class AdvertSdkInitializer : AndroidStartup<String>() {
    override fun callCreateOnMainThread(): Boolean {
        return true
    }

    override fun create(context: Context): String {
        // Other processes skip all setup and return the simple class name, while the main process
        // returns the fully qualified name.
        if (!ProcessUtils.isMainProcess()) {
            return AdvertSdkInitializer::class.java.simpleName
        }

        if (context.applicationContext is Application) {
            //获取应用的上下文
            TGApplicationBase.init(context.applicationContext as Application)
        }

        //初始化广告环境
        val currentEnv = currentEnv(context.applicationContext as Application)
        // Only Env.TEST turns on test mode and selects the test app ID; every other environment
        // gets the non-test ID.
        val mobvistaAdTestMode = currentEnv == Env.TEST
        val advertTGAppID = if (currentEnv == Env.TEST) {
            "YOUR_TEST_TG_APP_ID"
        } else {
            "YOUR_TG_APP_ID"
        }
        val host = ApiUrls.openApiBaseUrl
        // A saved open API URL overrides ApiUrls.openApiBaseUrl at init whenever it is not
        // empty.
        val openAPIUrl = PreferenceUtil.getString(context, "pre_sever_open_api_url")
        val language = LanguageUtils.getLanguage(context)
        Log.i("TGAdvertLog","AdvertSdkInitializer testMode = $mobvistaAdTestMode openAPIUrl = $openAPIUrl host = $host language = $language appId = $advertTGAppID")


        // The language and the inline config are handed to the manager before init is called
        // below.
        TGAdvertManager.setLanguage(language)
        TGAdvertManager.localConfigDebug(
            false,
            """{"globalAdSwitch":1,"coldStartAdSwitch":1,"coldStartAdShowInterval":300,"coldStartAdLoadTimeoutMs":7000,"backupAdSwitch":1,"hotStartAdSwitch":1,"hotStartAdShowIInterval":300,"hotStartAdLoadTimeoutMs":4000,"hotStartAdSwitchTimeoutMs":60000,"platforms":[{"name":"topon","appId":"YOUR_TOPON_APP_ID","appKey":"YOUR_TOPON_APP_KEY","placements":[{"adId":"b65d4c4c46b807","adType":"splash","3rdId":"b65d4c4c46b807","switch":1,"showIntervalMs":300000,"loadTimeoutMs":6000,"switchTimeoutMs":60000},{"adId":"b65d4c4d63f145","adType":"splash","3rdId":"b65d4c4d63f145","switch":1,"showIntervalMs":300000,"loadTimeoutMs":7000,"switchTimeoutMs":60000},{"3rdId":"b666124cdc0af0","adId":"b666124cdc0af0","adType":"banner","loadTimeoutMs":5000,"showIntervalMs":300000,"switch":1,"switchTimeoutMs":10000},
{"3rdId":"b65f10c7c6a7aa","adId":"b66c6b3c371164","adType":"banner","loadTimeoutMs":5000,"showIntervalMs":300000,"switch":1,"switchTimeoutMs":10000},
{"3rdId":"b66c6b3c371164","adId":"b65f10c7c6a7aa","adType":"banner","loadTimeoutMs":5000,"showIntervalMs":300000,"switch":1,"switchTimeoutMs":30000}]}]}"""

        )
        // If openAPIUrl is null or empty, host is used instead; an unset preference therefore
        // yields ApiUrls.openApiBaseUrl.
        TGAdvertManager.init(context.applicationContext, advertTGAppID, mobvistaAdTestMode, if (!TextUtils.isEmpty(openAPIUrl)) openAPIUrl else host)

        return AdvertSdkInitializer::class.java.name
    }

    /**
     * The dependency is named as a string, so the framework finds it by class name and runs this
     * initializer after it.
     */
    override fun dependenciesByName(): List<String> {
        return listOf<String>(
            "com.tg.ad.core.common.initializer.MMKVInitializer"
        )
    }

    override fun waitOnMainThread(): Boolean {
        return true;
    }

    private fun currentEnv(application: Application): Env {
        var preChoseEnvName: String = PreferenceUtil.getString(application, "com.tg.app.SP_PRE_CHOSE_API_ENV", "")
        TGLog.i("TGAdvertLog","[initApp][env-setting] preChoseEnvName : $preChoseEnvName")
        // A missing or empty saved name means PRODUCT.
        if (TextUtils.isEmpty(preChoseEnvName)) {
            preChoseEnvName = Env.PRODUCT.name
        }
        var preChoseEnv: Env? = null
        // valueOf throws for a name that matches no Env constant, and the catch then falls back to
        // PRODUCT, so preChoseEnv is never null at the !! below.
        try {
            preChoseEnv = Env.valueOf(preChoseEnvName)
        } catch (e: Throwable) {
            preChoseEnv = Env.PRODUCT
            TGLog.i("TGAdvertLog","[initApp][env-setting] error while parse : $e")
        }
        TGLog.i("TGAdvertLog","[initApp][env-setting] preChoseEnv : $preChoseEnv")
        return preChoseEnv!!
    }
}
