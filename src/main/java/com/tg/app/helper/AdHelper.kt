/*
 * Shows splash and banner adverts based on a cached configuration whose list of enabled slots
 * gates each ad. The configuration is read from storage when the single instance is first built.
 * appAdConfig refreshes it from the backend, saves it on success and clears it on any failure.
 * attachActivity must run before loading so the splash and banner helpers hold an activity.
 * preLoadAd and startAd both check the hot open screen slot, the splash switch and the time since
 * the last show; startAd also needs global hot-start status values before it reveals the
 * containers and loads the splash.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.tg.app.R
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.app.AppStateCallbacks
import com.tg.appcommon.app.AppStateMonitor
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig
import com.tg.message.helper.BannerAdHelper
import java.util.HashMap

@SuppressLint("CustomSplashScreen")
class AdHelper {
    /**
     * Last known advert configuration; while it is null both has...Config checks return false, so
     * no ad slot is treated as enabled.
     */
    private var adBean: TGAdBean? = null

    init {
        // Runs before splashHelper and bannerHelper below are assigned, which works because
        // initAdConfig touches only adBean and the application context.
        initAdConfig()
    }

    private val splashHelper: SplashHelper = SplashHelper()
    private val bannerHelper = BannerAdHelper(BUILD_ID_BANNER)

    /**
     * Records for startAd that the app went to the background (status 1, or 3 once it stayed
     * there) and when; initAdData clears both after the check.
     */
    private val appStatusListener = AppStateCallbacks.AppStateListener { _, _, status ->
        if (status == 1 || status == 3) TGApplicationBase.getInstance().putGlobalObject("app_status_ad", status)
        if (status == 1) TGApplicationBase.getInstance().putGlobalObject("app_status_background_ad", System.currentTimeMillis())
    }

    init {
        AppStateMonitor.getInstance().addListener(appStatusListener)
    }

    /**
     * Last value passed to showBannerAd; loadBannerAd does nothing while it is false.
     */
    private var showBanner = true

    companion object {
        private const val LOG_TAG = "TGAdvertLog_AdHelper"
        /**
         * Storage key under which TGAdvertConfig keeps the configuration between launches.
         */
        private const val AD_CONFIG_KEY = "iCam365_app_ad_config"
        private const val BUILD_ID_BANNER = "YOUR_BANNER_PLACEMENT_ID"
        private const val BUILD_ID_SPLASH = "YOUR_SPLASH_PLACEMENT_ID"
        /**
         * Slot names searched for in the configuration's list: the banner check uses
         * DEVICE_LIST_BANNER and the splash checks use HOT_OPEN_SCREEN.
         */
        const val DEVICE_LIST_BANNER = "device_list_banner"
        const val HOT_OPEN_SCREEN = "hot_open_screen"
        const val MESSAGE_NATIVE = "message_native"

        /**
         * 获取单例对象
         *
         * @return 类实例
         */
        @JvmStatic
        val instance: AdHelper
            get() = SingletonHolder.sInstance

        /**
         * Resets both hot-start globals to an Int 0, so startAd will not show the splash: 0 fails
         * its 1-or-3 status check, and an Int is not the Long it expects for the background time.
         */
        @JvmStatic
        fun initAdData() {
            TGLog.i(LOG_TAG, "initAdData")
            TGApplicationBase.getInstance().putGlobalObject("app_status_ad", 0)
            TGApplicationBase.getInstance().putGlobalObject("app_status_background_ad", 0)
        }

    }

    /**
     * The holder is initialised on first access to instance, so the stored configuration is loaded
     * at that moment.
     */
    private object SingletonHolder {
        val sInstance = AdHelper()
    }




    /**
     * Call this before loading ads so both helpers hold the current activity; closeBannerAdvert
     * detaches the banner side again.
     */
    fun attachActivity(activity: Activity){
        splashHelper.attachActivity(activity)
        bannerHelper.attachActivity(activity)
    }


    private fun initAdConfig() {
        val context = TGApplicationBase.getApplicationContext()
        // The non-null assertion throws if the application context is not available yet, so the
        // first access to instance must come after application setup.
        adBean = TGAdvertConfig.getAdObject(context!!, AD_CONFIG_KEY, TGAdBean::class.java)
        TGLog.i(LOG_TAG, "initAdConfig tgAdBean = $adBean")
    }

    /**
     * Posts an empty parameter map. A parsed success replaces and persists the configuration. A
     * failed response, a failed parse or an exception thrown while building the request clears it,
     * so old settings do not keep any slot enabled.
     */
    fun appAdConfig() {
        val params: Map<String, Any> = HashMap()
        try {
            ApiRequestFactory.newBuilder()
                .setPath("/app/system/ad")
                .putAll(params)
                .post({ response ->
                    if (response.isSuccess) {
                        val tgAdBean = response.parse(TGAdBean::class.java)
                        if (tgAdBean != null) {
                            TGLog.i(LOG_TAG, "TGAdBean parse token:$tgAdBean")
                            adBean = tgAdBean
                            saveAdBean()
                        } else {
                            TGLog.i(LOG_TAG, "TGAdBean parse error")
                            clearAdBean()
                        }
                    } else {
                        TGLog.i(LOG_TAG, "code:" + response.code + " message = " + response.message)
                        clearAdBean()
                    }
                })
        } catch (e: Exception) {
            TGLog.i(LOG_TAG, "Http stackTraceString:" + Log.getStackTraceString(e))
            clearAdBean()
        }
    }

    /**
     * Prepares the splash ad early when the hot open screen slot and the splash switch are both
     * on. The wait is the larger of the switch timeout and the time left in the show interval,
     * minus 10 s. Example: timeout 30 000 ms, interval 60 000 ms and a last show 20 000 ms ago
     * give max(30 000, 40 000) - 10 000 = 30 000 ms, so the ad is preloaded. A result of 500 ms or
     * less loads the ad right away instead.
     */
    fun preLoadAd(activity: Activity?){
        val showAppAd = hasHotOpenScreenConfig()

        TGLog.i(LOG_TAG, "loadAdvert AdHelper showAppAd = $showAppAd")
        if (showAppAd && AdGlobalConfig.instance.isAdSwitch(BUILD_ID_SPLASH)) {
            val lastTimes = PreferenceUtil.getLong(activity, "global_hot_ad_show_time")
            val times = System.currentTimeMillis() - lastTimes
            TGLog.i(
                LOG_TAG, "startAd lastTimes: " + lastTimes + " times: " + times
                        + " interval: " + AdGlobalConfig.instance.getShowInterval(BUILD_ID_SPLASH)
            )
            var tempTimes: Long = 0
            // tempTimes stays 0 once the interval has passed, so the switch timeout alone sets the
            // wait.
            if (times < AdGlobalConfig.instance.getShowInterval(BUILD_ID_SPLASH)) {
                tempTimes = AdGlobalConfig.instance.getShowInterval(BUILD_ID_SPLASH) - times
            }
            TGLog.i(LOG_TAG, "startAd times: $tempTimes")
            var switchTimeoutMs = AdGlobalConfig.instance.getAdSwitchTimeoutMs(BUILD_ID_SPLASH).toLong().coerceAtLeast(tempTimes)
            TGLog.i(
                LOG_TAG,
                "switchTimeoutMs times: " + AdGlobalConfig.instance.getAdSwitchTimeoutMs(BUILD_ID_SPLASH)
            )
            switchTimeoutMs -= 10 * 1000

            // 需要大于0.5s才请求广告，避免一闪而过
            if (switchTimeoutMs > 500) {
                splashHelper.preLoadAdvert(activity!!, switchTimeoutMs)
            } else {
                try {
                    // Passes no containers; any exception is logged and dropped.
                    splashHelper.loadAdvert(activity!!, null, null, null)
                } catch (e: Exception) {
                    TGLog.i(LOG_TAG, "preLoadAdvert error" + e.message)
                }
            }
        }
    }

    /**
     * Decides whether to show the hot-start splash. All of these must hold: the hot open screen
     * slot is listed, app_status_ad is the Int 1 or 3, destroy_lanuch is true, the splash switch
     * is on, the show interval has passed since the last show, and app_status_background_ad is a
     * positive Long older than the switch timeout. If so, the drawer closes, the ad containers
     * show, the root view hides and the splash loads; otherwise container is hidden.
     */
    fun startAd(activity: Activity, drawerLayout: DrawerLayout,container: ViewGroup?,container_app: ViewGroup?,container_root: ViewGroup?,){
        val showAppAd = hasHotOpenScreenConfig()
        TGLog.i(LOG_TAG, "startAd AdHelper showAppAd = $showAppAd")

        //判断是否触发了热启动广告
        val status = TGApplicationBase.getInstance().getGlobalObject("app_status_ad")
        TGLog.i(LOG_TAG, "object = $status")
        if (showAppAd && status != null && status is Int && (status == 1 ||status == 3)) {

            //判断App是否热启动过
            val destroy_launch = TGApplicationBase.getInstance().getGlobalObject("destroy_lanuch")
            // The cast throws if this global holds a non-null value that is not a Boolean.
            if (destroy_launch != null && destroy_launch as Boolean && AdGlobalConfig.instance.isAdSwitch(BUILD_ID_SPLASH)) {
                val lastTimes = PreferenceUtil.getLong(activity, "global_hot_ad_show_time")
                val times = System.currentTimeMillis() - lastTimes
                TGLog.i(LOG_TAG, "startAd lastTimes: " + lastTimes + " times: " + times + " interval: " + AdGlobalConfig.instance.getShowInterval(BUILD_ID_SPLASH))

                //广告展示间隔
                if (times >= AdGlobalConfig.instance.getShowInterval(BUILD_ID_SPLASH)) {

                    //广告热启动设置
                    val status_background = TGApplicationBase.getInstance().getGlobalObject("app_status_background_ad")
                    if (status_background != null && status_background is Long) {
                        val times2 = System.currentTimeMillis()
                        // 处于后台时长
                        val times_back = times2 - status_background
                        TGLog.i(LOG_TAG, "startAd lastTimes2: " + status_background + " times2: " + times_back
                                            + " AdSwitchTimeoutMs: " + AdGlobalConfig.instance.getAdSwitchTimeoutMs(BUILD_ID_SPLASH))
                        // Example: backgrounded at 1 000 000 ms, now 1 040 000 ms, timeout 30 000
                        // ms gives times_back 40 000 > 30 000, so the splash is shown.
                        if (status_background > 0 && times_back > AdGlobalConfig.instance.getAdSwitchTimeoutMs(BUILD_ID_SPLASH)) {
                            TGLog.i(LOG_TAG, "startAd SplashActivity")
                            TGApplicationBase.getInstance().putGlobalObject("hot_splash_ad", true)
                            drawerLayout.closeDrawer(GravityCompat.START)
                            container?.visibility = View.VISIBLE
                            container?.setBackgroundResource(R.mipmap.content_app_bg)
                            container_app?.visibility = View.VISIBLE
                            container_root?.visibility = View.GONE
                            loadAd(activity,container,container_app,container_root)
                            // Returns early so the container is not hidden by the fallback below.
                            return
                        }
                    }
                }
            }
        }
        TGLog.i(LOG_TAG, "adLinearLayout GONE")
        container?.visibility = View.GONE
    }

    /**
     * Logs any exception from splash loading instead of passing it to startAd.
     */
    private fun loadAd(
        activity: Activity, containerApp: ViewGroup?,
        container: ViewGroup?, containerRoot: ViewGroup?,
    ) {
        try {
            splashHelper.loadAdvert(activity, containerApp, container, containerRoot)
        } catch (e: Exception) {
            TGLog.i(LOG_TAG, "preLoadAdvert error" + e.message)
        }
    }


    private fun saveAdBean() {
        val context = TGApplicationBase.getApplicationContext()
        // Saves whatever adBean holds, including the null set by clearAdBean.
        TGAdvertConfig.saveAdObject(context!!, AD_CONFIG_KEY, adBean)
    }

    /**
     * Stores the flag for later loadBannerAd calls and also passes it to the banner helper right
     * away.
     */
    fun showBannerAd(showBanner: Boolean) {
        this.showBanner = showBanner
        bannerHelper.showBannerAd(showBanner)
    }

    /**
     * Loads the banner only when showBanner is true, the configuration lists DEVICE_LIST_BANNER
     * and the banner switch is on; otherwise it does nothing.
     */
    fun loadBannerAd(
        activity: Activity, containerApp: ViewGroup?,
        containerParent: ViewGroup?,
    ) {
        val showAppBannerAd = hasBannerAdConfig()
        TGLog.i(
            LOG_TAG, "loadAdvert BannerAdHelper showBannerAd = " +
                    (showBanner
                            ) + " showAppBannerAd = " + showAppBannerAd + " container = " + containerApp
                    + " containerParent = " + containerParent
        )
        if (showBanner && showAppBannerAd
            && AdGlobalConfig.instance.isAdSwitch(BUILD_ID_BANNER)
        ) {
            bannerHelper.loadAdvert(activity, containerApp, containerParent)
        }
    }

    /**
     * Clears both memory and storage, so the next launch also starts with no ad slots enabled.
     */
    fun clearAdBean() {
        adBean = null
        saveAdBean()
    }

    fun hasBannerAdConfig(): Boolean {
        // False when the configuration or its list is null.
        return adBean != null && adBean!!.list != null && adBean!!.list!!.contains(DEVICE_LIST_BANNER)
    }

    fun hasHotOpenScreenConfig(): Boolean {
        return adBean != null && adBean!!.list != null && adBean!!.list!!.contains(HOT_OPEN_SCREEN)
    }


    fun closeSplashAdvert() {
        splashHelper.closeAdvert()
    }




    /**
     * After this, attachActivity must run again before the next banner load.
     */
    fun closeBannerAdvert() {
        bannerHelper.closeAdvert()
        bannerHelper.detachActivity()
    }

}
