/*
 * init stores the app id, test mode and host, which TGAdvertConfig.require reads to build its
 * query. It then loads the global config and, on success, starts each platform's SDK on the main
 * thread. The create functions read the platform list at call time and give the dispatcher one
 * executor for each matching placement. They register it with AdvertManager so clearAllAdvert can
 * close it. When the platform list is still null, the dispatcher gets no executors.
 */
package com.tg.icam.core.feat.advert

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.ixdevex.icam.feat.advert.AdvertFactory
import com.ixdevex.icam.feat.advert.AdvertSdkConfig
import com.ixdevex.icam.feat.advert.AdvertSdkInitializerFactory
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback

/**
 * Entry point of the advert layer. [init] loads the platform configuration and starts the SDK of
 * each configured platform; the create functions build a dispatcher for one of the app's advert
 * ids with one executor per platform that has a placement for it.
 */
object TGAdvertManager {
    internal var appId: String = ""
    internal var testMode: Boolean = false
    /**
     * An empty host makes require build no valid URL, so its callback gets null.
     */
    internal var host: String = ""
    internal var language: String = ""

    @JvmStatic
    fun setLanguage(language: String?) {
        // Null is stored as an empty string, so the query always has a value.
        this.language = language ?: ""
    }

    @JvmStatic
    fun localConfigDebug(localDebug: Boolean, config: String) {
        AdGlobalConfig.localConfigDebug(localDebug, config)
    }

    @JvmStatic
    fun init(context: Context, appId: String, testMode: Boolean, host: String?) {
        this.appId = appId
        this.testMode = testMode
        this.host = host ?: ""
        // The listener keeps the application context, not the caller's context.
        val appContext = context.applicationContext
        AdGlobalConfig.getInstance().loadConfig(appContext, object : AdGlobalConfig.AdGlobalConfigListener {
            override fun onSuccess() {
                // The answer may come on a pool thread; the platforms' SDKs start on the main thread.
                Handler(Looper.getMainLooper()).post { initPlatforms(appContext) }
            }
        })
    }

    private fun initPlatforms(context: Context) {
        val config = AdvertSdkConfig(AdvertConfig.individuationEnabled, testMode)
        // A platform with a null name is skipped, and so is one whose name has no initializer; a
        // null appId is passed as empty.
        AdGlobalConfig.getInstance().platformList?.forEach { platform ->
            AdvertSdkInitializerFactory.create(platform.name ?: return@forEach)?.init(
                context, config, platform.appId ?: "", platform.appKey, AdvertSdkInitializerFactory.initChecker
            )
        }
    }

    /**
     * Every placement whose adId matches is used, so one platform with two such placements runs
     * the action twice.
     */
    private fun forEachPlacement(adId: String, action: (AdPlatform, AdPlacement) -> Unit) {
        AdGlobalConfig.getInstance().platformList?.forEach { platform ->
            platform.list?.filter { it.adId == adId }?.forEach { action(platform, it) }
        }
    }

    @JvmStatic
    fun createSplashAdvert(
        activity: Activity, container: ViewGroup?, coldMode: Boolean, adId: String,
        callBack: TGSplashAdvertEventCallback,
    ): TGSplashAdvert {
        val dispatcher = AdvertSplashDispatcher(activity, container, coldMode, adId, callBack)
        // A null thirdId falls back to the app's own adId, and a factory that returns null adds
        // nothing. Executors are added in platform-list order.
        forEachPlacement(adId) { platform, placement ->
            AdvertFactory.createSplashAdvert(
                platform.name ?: "", activity, container, coldMode, placement.thirdId ?: adId, placement.loadTimeoutMs
            )?.let { dispatcher.executors.add(it) }
        }
        // AdvertManager holds the dispatcher weakly, so registering does not keep it alive.
        AdvertManager.register(dispatcher)
        return dispatcher
    }

    @JvmStatic
    fun createBannerAdvert(
        activity: Activity, container: ViewGroup?, adId: String, callBack: TGAdvertEventCallback,
    ): TGBannerAdvert {
        val dispatcher = AdvertBannerDispatcher(activity, container, adId, callBack)
        forEachPlacement(adId) { platform, placement ->
            AdvertFactory.createBannerAdvert(
                platform.name ?: "", activity, container, placement.thirdId ?: adId, placement.loadTimeoutMs
            )?.let { dispatcher.executors.add(it) }
        }
        AdvertManager.register(dispatcher)
        return dispatcher
    }
}
