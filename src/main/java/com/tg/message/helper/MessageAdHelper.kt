/*
 * Keeps the process-wide banner advert for the message list. At construction it reads the app
 * advert configuration once and builds a BannerAdHelper for one fixed banner id. loadBannerAd
 * passes the call to that helper only when the configuration lists the message-list banner and
 * that id's global switch is on. Closing also detaches the activity.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.view.ViewGroup
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig

@SuppressLint("CustomSplashScreen")
class MessageAdHelper {
    companion object {
        const val LOG_TAG = "TGAdvertLog_MessageAdHelper"
        private const val AD_CONFIG_KEY = "iCam365_app_ad_config"
        private const val MESSAGE_LIST_BANNER_KEY = "message_list_banner"

        /**
         * Backed by InstanceHolder, so the single instance is created on first access through JVM
         * class initialisation.
         */
        @JvmStatic
        val instance: MessageAdHelper
            get() = InstanceHolder.sInstance
    }

    private val bannerHelper: BannerAdHelper
    private var adBean: TGAdBean? = null

    /**
     * initAdConfig runs only here, before the helper is built, so configuration changes after the
     * first access are not seen.
     */
    init {
        initAdConfig()
        bannerHelper = BannerAdHelper("b666124cdc0af0")
    }

    fun loadBannerAd(activity: Activity, container: ViewGroup?, containerParent: ViewGroup?) {
        val showAppBannerAd = shouldShowBanner()
        TGLog.i(LOG_TAG, "loadAdvert BannerAdHelper showAppBannerAd = $showAppBannerAd" +
                " container = $container containerParent = $containerParent")
        if (showAppBannerAd && AdGlobalConfig.getInstance().isAdSwitch("b666124cdc0af0")) {
            // Sets a 20 dp margin, narrower than the helper's 30 dp default.
            bannerHelper.offset = 20f
            bannerHelper.loadAdvert(activity, container, containerParent)
        }
    }

    fun closeBannerAdvert() {
        // The plain close schedules no reload; the activity is then released.
        bannerHelper.closeAdvert()
        bannerHelper.detachActivity()
    }

    private fun initAdConfig() {
        val context = TGApplicationBase.getApplicationContext()
        adBean = TGAdvertConfig.getAdObject(context, AD_CONFIG_KEY, TGAdBean::class.java)
        TGLog.i(LOG_TAG, "initAdConfig tgAdBean = $adBean")
    }

    private fun shouldShowBanner(): Boolean {
        // A missing configuration or list counts as "don't show".
        return adBean?.list?.contains(MESSAGE_LIST_BANNER_KEY) ?: false
    }
    fun attachActivity(activity: Activity) {
        bannerHelper.attachActivity(activity)
    }
    private object InstanceHolder {
        val sInstance = MessageAdHelper()
    }
}
