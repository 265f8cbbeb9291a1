/*
 * Runs a single banner advert slot. loadAdvert stores the activity and container views, then
 * creates a TGBannerAdvert on first use and loads it into the container at screen width. Events
 * from the advert toggle the views, save a close time in preferences and go on to the optional
 * TGBannerAdListener. Closing hides and empties the container. A close raised by the advert itself
 * starts a main-thread timer that loads the banner again after the configured interval.
 */
package com.tg.message.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.TGAdvertEventCallback
import com.ixdevex.icam.feat.advert.TGBannerAdvert
import com.brirolin.base.toolkit.AppInstallUtil
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.tg.appcommon.android.HandlerTimer
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdvertManager

@SuppressLint("CustomSplashScreen")
class BannerAdHelper(var bannerId: String = "b65f10c7c6a7aa") {

    /**
     * Receives events passed on from the advert callback; it may be null, so each call is skipped
     * when no listener is set.
     */
    interface TGBannerAdListener {
        fun onAdLoadFail()
        fun onAdClosed()
        fun onAdShown()
    }

    companion object {
        const val LOG_TAG = "TGAdvertLog_BannerAdHelper"
        /**
         * Prefix of the preference key; bannerId is appended so each banner keeps its own close
         * time.
         */
        const val BANNER_AD_SHOW_TIME = "global_banner_ad_show_time"
        /**
         * The advert's own close event passes this as `from`; only this value, matched ignoring
         * case, makes closeAdvert schedule a reload.
         */
        const val FROM_AD_CLOSE = "event_from_ad_close"
    }

    private var activity: Activity? = null
    private var container: ViewGroup? = null
    private var listener: TGBannerAdListener? = null
    private var containerParent: ViewGroup? = null
    /**
     * Cleared when a load starts and set in onAdLoaded.
     */
    private var adLoaded = false
    /**
     * Read again in onAdLoaded, so a hide request made while a load is in flight keeps the views
     * gone once the load finishes.
     */
    private var showBannerAd = true
    /**
     * Horizontal margin in dp subtracted from the screen width; 0 means the 30 dp default in
     * loadAdvertImpl.
     */
    var offset = 0f

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Runs on the main looper, so the reload in onTimer happens on the UI thread; it is stopped
     * before each new start, so at most one reload is pending.
     */
    private val timer = object : HandlerTimer(handler) {
        override fun onTimer() {
            TGLog.i(LOG_TAG, "launch SplashHelper onTimer")
            loadAdvertImpl()
        }
    }


    /**
     * Evaluated on the first read of bannerAdvert and fixed afterwards, using the activity,
     * container and bannerId current at that moment; a null activity then makes the cached value
     * null.
     */
    private val bannerAdvertLazy = lazy {
        activity?.let {
            TGAdvertManager.createBannerAdvert(it, container, bannerId, object : TGAdvertEventCallback {
                override fun onAdLoadFail(code: String, msg: String) {
                    TGLog.i(LOG_TAG, "launch BannerAdHelper 广告加载失败:code = $code,msg = $msg")
                    listener?.onAdLoadFail()
                    // Failure uses the plain close, which hides the views without scheduling a
                    // reload.
                    closeAdvert()
                }

                override fun onAdLoaded(preLoad: Boolean?) {
                    TGLog.i(
                        LOG_TAG,
                        "onAdLoaded showBannerAd:$showBannerAd preLoad:$preLoad container:$container containerParent:$containerParent"
                    )
                    // Visibility follows the latest showBannerAd flag, not the load result alone.
                    if (showBannerAd) {
                        container?.visible()
                        containerParent?.visible()
                    } else {
                        container?.gone()
                        containerParent?.gone()
                    }
                    adLoaded = true
                }

                override fun isLoadAdTimeOut(): Boolean {
                    return false
                }

                override fun onAdShown() {
                    // Zero marks the banner as on screen; onAdClosed overwrites it with the close
                    // time.
                    PreferenceUtil.setLong(activity, "$BANNER_AD_SHOW_TIME$bannerId", 0L)
                    listener?.onAdShown()
                }

                override fun onAdClicked() {
                    TGLog.i(LOG_TAG, "BannerAdHelper 进入广告")
                }

                override fun onAdClosed(source: String?) {
                    val nowTime = System.currentTimeMillis()
                    TGLog.i(LOG_TAG, "BannerAdHelper 广告关闭 $nowTime")
                    PreferenceUtil.setLong(activity, "$BANNER_AD_SHOW_TIME$bannerId", nowTime)
                    listener?.onAdClosed()
                    // FROM_AD_CLOSE makes closeAdvert restart the timer, so the banner comes back
                    // after the configured interval.
                    closeAdvert(FROM_AD_CLOSE)
                }
            })
        }
    }

    private val bannerAdvert: TGBannerAdvert? by bannerAdvertLazy

    fun loadAdvert(activity: Activity, container: ViewGroup?, containerParent: ViewGroup?) {
        TGLog.i(
            LOG_TAG, "loadAdvert BannerAdHelper start activity = $activity, container = $container," +
                    " containerParent = $containerParent, bannerId = $bannerId"
        )
        this.activity = activity
        this.container = container
        this.containerParent = containerParent
        // Cancels a reload scheduled by an earlier close, so a direct load does not run twice.
        timer.stop()
        // getLastTimes yields 0, so the load runs at once through loadAdvertImpl.
        val timeInterval = getLastTimes()
        if (timeInterval > 0) {
            timer.start(timeInterval, false)
        } else {
            loadAdvertImpl()
        }
    }

    fun setBannerAdListener(listener: TGBannerAdListener? = null) {
        this.listener = listener
    }

    /**
     * Hiding takes effect immediately; true only shows the views at the next onAdLoaded.
     */
    fun showBannerAd(showBannerAd: Boolean) {
        this.showBannerAd = showBannerAd
        TGLog.i(LOG_TAG, "showBannerAd showBannerAd:$showBannerAd")
        if (!showBannerAd) {
            container?.gone()
            containerParent?.gone()
        }
    }

    /**
     * 获取应该显示的时间
     */
    private fun getLastTimes(): Long {
        val interval = 0L
        TGLog.i(LOG_TAG, "lastTimes = $interval")
        return interval
    }

    fun closeAdvert() {
        closeAdvert("")
    }

    fun closeAdvert(from: String) {
        // Every close path removes the "hot_splash_ad" global object.
        TGApplicationBase.getInstance().removeGlobalObject("hot_splash_ad")
        TGLog.i(LOG_TAG, "closeAdvert BannerAdHelper")
        container?.gone()
        containerParent?.gone()
        // Removes the advert views as well as hiding them, so a later load starts from an empty
        // container.
        container?.removeAllViews()
        // Reading bannerAdvert here creates the advert if it does not exist yet.
        bannerAdvert?.closeAdvert()
        if ((StringUtils.equalsIgnoreCase(from, FROM_AD_CLOSE))) {
            timer.stop()
            // An interval of 0 or less leaves the banner closed until loadAdvert is called again;
            // a positive value schedules loadAdvertImpl once.
            val interval = AdGlobalConfig.getInstance().getShowInterval(bannerId)
            if (interval > 0L) {
                timer.start(interval.toLong(), false)
            }
        }
    }

    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * A timer firing after this finds activity null and closes instead of loading.
     */
    fun detachActivity() {
        this.activity = null
    }

    private fun loadAdvertImpl() {
        TGLog.i(
            LOG_TAG, "loadAdvertImpl AdLoadTimeout = ${
                AdGlobalConfig.getInstance().getAdLoadTimeoutMs(bannerId)
            }, bannerAdvert = $bannerAdvert, container = $container"
        )
        // Without a live activity and a container, the slot is closed through the plain close (no
        // reload) instead of loaded; the log above has already read bannerAdvert and so created
        // it.
        if (container == null || activity == null || AppInstallUtil.isActivityInvalid(activity!!)) {
            closeAdvert()
        } else {
            adLoaded = false
            // Local copy, so the field stays 0 and the default is applied again on every load.
            var offset = offset
            if (offset == 0f) {
                offset = 30f
            }
            // Example: a 1080 px screen with offset 20 dp at 3x density gives 1080 - 60 = 1020 px
            // wide and 1020 * 5 / 32, about 159 px high, a fixed 32:5 shape.
            val advertWidth = ScreenUtils.getScreenWidth() - DimenUtil.dp2px(activity, offset)
            bannerAdvert?.loadAdvert(
                advertWidth,
                advertWidth * 5 / 32,
                activity,
                container,
                AdGlobalConfig.getInstance().getAdLoadTimeoutMs(bannerId)
            )
            TGLog.i(LOG_TAG, "loadAdvert BannerAdHelper end")
        }
    }
}
