/*
 * Holds process-wide ad SDK state in one singleton: the Application, a shared Gson, a lazily built
 * cache container, the app info and the privacy config; application stays null until init runs.
 */
package com.oblatix.adsdk.app

import android.app.Application
import com.oblatix.adsdk.biz.manager.SdkClientManager
import com.oblatix.adsdk.data.cache.CacheContainer
import com.oblatix.adsdk.data.cache.OblatixAdVariable
import com.oblatix.adsdk.ext.executeTask
import com.google.gson.Gson

object OblatixAdDataInstance {

    const val MODULE_NAME = "ad_sdk"

    var application: Application? = null

    val gson: Gson by lazy { Gson() }

    val cacheData: CacheContainer by lazy { CacheContainer(MODULE_NAME) }

    /**
     * 应用信息
     */
    var applicationInfo: ApplicationInfo = OblatixAdVariable.APPLICATION_INFO.get() ?: ApplicationInfo()


    fun init(application: Application, privacyConfig: OblatixPrivacyConfig) {
        this.application = application
        this.privacyConfig = privacyConfig

        SdkClientManager.apply {
            initOaidSDK()
            initAdMark()
        }

        // 在后台加载缓存数据
        executeTask { cacheData }
    }

    /**
     * Until init replaces it, reads return an object that overrides nothing, so every call uses
     * the interface's default members.
     */
    var privacyConfig: OblatixPrivacyConfig = object : OblatixPrivacyConfig {}

}
