/*
 * Public entry point of the ad SDK: init checks the media ID, settles the logging, international
 * and test flags, seeds local and stored settings, then starts the data, config, lifecycle and
 * bidding parts in order. The environment setters change Config at once, but they store the flag
 * and rebuild endpoints only after a successful init. The other methods pass calls to the config
 * and lifecycle managers or keep splash and privacy settings in memory.
 */
package com.oblatix.adsdk.app

import android.app.Application
import android.view.ViewGroup
import androidx.annotation.Keep
import com.oblatix.adsdk.biz.loader.config.SplashAdLoadConfig
import com.oblatix.adsdk.biz.manager.OblatixAdConfigManager
import com.oblatix.adsdk.biz.manager.SdkBiddingManager
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.constant.Config
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.data.model.AdSdkConfigInfo
import com.oblatix.adsdk.data.model.LocalInfo
import com.oblatix.adsdk.ext.adLog
import com.oblatix.adsdk.http.core.RetrofitFactory
import com.oblatix.adsdk.lifecycle.ActivityLifeCycle
import com.oblatix.adsdk.lifecycle.AdLifeCycleManager
import com.oblatix.adsdk.res.OblatixAdResourceLoader
import com.oblatix.adsdk.util.AdSdkManager
import com.oblatix.ezvizlog.OblatixLog
import com.tencent.mmkv.MMKV
import io.reactivex.plugins.RxJavaPlugins

@Keep
object OblatixAdSdk {

    /**
     * 是否初始化
     */
    @Volatile
    private var init = false

    private val TAG = "OblatixAdSdk"

    /**
     * 隐私配置
     */
    private var sPrivacyConfig: OblatixPrivacyConfig = object : OblatixPrivacyConfig {}

    /**
     * 开屏广告加载配置
     */
    private var sSplashAdLoadConfig: SplashAdLoadConfig = SplashAdLoadConfig(0, 0, 0, null)

    /**
     * 初始化EzvizAdSdk
     */
    fun init(application: Application, param: OblatixAdSdkConfig): Boolean {
        // A repeat call after success returns true without looking at the new param, so later
        // settings are ignored.
        if (init) {
            adLog("$TAG, 已初始化")
            return true
        }
        if (param.mediaId.isEmpty()) {
            adLog("$TAG, 初始化失败，媒体ID为空")
            return false
        }
        adLog("$TAG, 初始化开始")
        try {
            // Logging can only be turned on here; if setDebug(true) ran earlier, debug = false
            // does not turn it off.
            if (!Config.LOGGING) {
                Config.LOGGING = param.debug
            }

            if (SdkClientManager.isSupportMMKV()) {
                try {
                    MMKV.initialize(application)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }

            // This replaces RxJava's global error handler for the whole process, so errors RxJava
            // cannot deliver are printed instead of going to the thread's uncaught-exception
            // handler.
            RxJavaPlugins.setErrorHandler { throwable -> throwable.printStackTrace() }

            if (!Config.isIntl) {
                // An isIntl() of -1 falls back to the stored flag (false if none is stored), 1
                // means true and any other value false; for example, 0 stores false. An earlier
                // setIntl(true) skips this block and keeps true.
                Config.isIntl = if (param.isIntl == -1) (OblatixAdVariable.AD_INTL_ENV_ENABLE.get()
                        ?: false) else param.isIntl == 1
                OblatixAdVariable.AD_INTL_ENV_ENABLE.set(Config.isIntl)
            }
            if (!Config.isTest) {
                Config.isTest = if (param.isTest == -1) (OblatixAdVariable.AD_TEST_ENV_ENABLE.get()
                        ?: false) else param.isTest == 1
                OblatixAdVariable.AD_TEST_ENV_ENABLE.set(Config.isTest)
            }

            LocalInfo.init(application)
            with(LocalInfo.getInstance()) {
                initData()
                setUserID(param.userId)
                setSessionId(param.sessionId)
                setAreaID(param.areaId)
            }
            with(OblatixAdVariable) {
                MEDIA_ID.set(param.mediaId)
                if (param.oaidCert.isNotEmpty()) {
                    OAID_CERT.set(param.oaidCert)
                }

                if (param.wxAPPid.isNotEmpty()) {
                    WX_APPID.set(param.wxAPPid)
                }
            }
            // The privacy config comes from param here, not from setPrivacyConfig.
            OblatixAdDataInstance.init(application, param.privacyConfig)
            AdSdkManager.let {
                it.initLog(application, System.currentTimeMillis())
                it.initialize(application, application.packageName)
            }
            updateUrl()
            OblatixAdConfigManager.init()
            OblatixAdResourceLoader.clearCacheFile()
            application.registerActivityLifecycleCallbacks(ActivityLifeCycle())
            SdkBiddingManager.loadSplashBiddingTokens(true)
            // This is reached only if every earlier step finished; an Exception leaves init false,
            // so the next call runs all steps again.
            init = true
            adLog("$TAG, 初始化成功")
        } catch (e: Exception) {
            adLog("$TAG, 初始化失败:${e.message}")
        }

        return init

    }

    /**
     * Before init only Config changes. The flag is not stored and the URLs are not rebuilt until
     * init reads it.
     */
    fun setIntl(isIntl: Boolean) {
        Config.isIntl = isIntl
        if (init) {
            OblatixAdVariable.AD_INTL_ENV_ENABLE.set(Config.isIntl)
            updateUrl()
        }
    }

    fun setTest(isTest: Boolean) {
        Config.isTest = isTest
        if (init) {
            OblatixAdVariable.AD_TEST_ENV_ENABLE.set(Config.isTest)
            updateUrl()
        }
    }

    fun getAdSdkConfig(key: String): String {
        return OblatixAdConfigManager.getAdConfig(key)
    }

    fun updateAdSdkSwitch(
        isOblatixAd: Boolean,
        on: Boolean
    ) {
        OblatixAdConfigManager.setAdSwitchStatus(isOblatixAd, on)
    }

    fun getAdSdkConfig(): AdSdkConfigInfo? {
        return OblatixAdConfigManager.getAdSdkConfig()
    }


    fun getSdkVersion(): String {
        return "3.2.1.1012"
    }

    fun isDebug(): Boolean {
        return Config.LOGGING
    }

    fun setDebug(debug: Boolean) {
        Config.LOGGING = debug
    }

    fun isInitSuccess(): Boolean {
        return init
    }

    fun isIntl(): Boolean {
        return Config.isIntl
    }

    fun isTest(): Boolean {
        return Config.isTest
    }

    /**
     * This affects only createOblatixAdConfig; it does not reach an SDK that has already been
     * initialized.
     */
    fun setPrivacyConfig(privacyConfig: OblatixPrivacyConfig) {
        sPrivacyConfig = privacyConfig
    }

    fun getSplashAdLoadConfig(): SplashAdLoadConfig {
        return sSplashAdLoadConfig
    }

    fun setSplashAdLoadConfig(splashAdLoadConfig: SplashAdLoadConfig) {
        sSplashAdLoadConfig = splashAdLoadConfig
    }

    /**
     * 使用已设置的隐私配置创建配置
     */
    fun createOblatixAdConfig(mediaId: String): OblatixAdSdkConfig {
        return OblatixAdSdkConfig
            .Builder()
            .setMediaId(mediaId)
            .setPrivacyConfig(sPrivacyConfig)
            .build()
    }


    fun closeAd(container: ViewGroup) {
        // Nothing happens if no ad manager is registered for this container.
        AdLifeCycleManager.getAdManager(container)?.apply {
            closeAd()
        }
    }


    private fun updateUrl() {
        with(OblatixAdVariable) {
            API_DOMAIN.set(apiDomain)
        }
        OblatixLog.setLogServer(OblatixAdVariable.apiBaseUrl + "ad/statistics")
        // Logs are flushed every 3000 ms in the test environment and every 60000 ms otherwise.
        OblatixLog.setTimerInterval(if (Config.isTest) 3 * 1000L else 1 * 60 * 1000L)
        //清理Retrofit，切换环境后
        RetrofitFactory.clearCache()
    }


}
