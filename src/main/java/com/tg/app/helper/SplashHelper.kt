/*
 * Coordinates a single splash advert from the advert SDK: it loads the advert into views the
 * caller supplies, shows it when ready, and hides the views when the advert ends, fails or runs
 * out of time. A load starts either directly through loadAdvert or through preLoadAdvert, which
 * posts a delayed main-thread message that calls loadAdvert with no views. Each load resets the
 * shared flags adStatus, loadTimedOut and adShown. It then either shows an advert that is already
 * ready or asks the SDK to load one and arms a fallback timer slightly longer than the SDK
 * timeout. SDK callbacks and the timer both end in closeAdvert, which hides and empties every held
 * view.
 */
package com.tg.app.helper

import android.annotation.SuppressLint
import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.brirolin.base.toolkit.AppInstallUtil
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StringUtils
import com.brirolin.base.toolkit.gone
import com.tg.app.R
import com.tg.appcommon.android.HandlerTimer
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdvertManager

/**
 * 开屏预加载广告管理类
 */
@SuppressLint("CustomSplashScreen")
class SplashHelper {
    // 当前持有的Activity对象
    private var activity: Activity? = null

    // 广告状态：0 未回调，1 加载成功，2 加载失败
    private var adStatus = 0

    // 是否加载过超时
    private var loadTimedOut = false

    // 广告父容器
    private var containerParent: ViewGroup? = null

    // 广告容器
    private var container: ViewGroup? = null

    // 是否已经显示过广告了
    private var adShown = false

    /**
     * Logo area that is hidden when a ready advert is shown directly, and made visible once the
     * SDK reports the advert shown.
     */
    private var adLogo: ViewGroup? = null

    // 在主线程中创建的处理事物的类
    private val handler =
        Handler(Looper.getMainLooper(), Handler.Callback { msg: Message ->
            if (msg.what == EVENT_HOT_SPLASH_AD_DELAY) {
                TGLog.i(LOG_TAG, "preLoadAdvert:$activity")
                // Loads only while the held activity is still alive; any exception is logged and
                // swallowed, so a failed preload never disturbs the caller.
                if (activity != null && !AppInstallUtil.isActivityInvalid(activity!!)) {
                    try {
                        loadAdvert(activity!!, null, null, null)
                    } catch (e: Exception) {
                        TGLog.i(LOG_TAG, "preLoadAdvert error" + e.message)
                        //广告预加载异常不影响流程,不做处理
                    }
                }
            }
            // Returning false leaves the message unconsumed, so the Handler's own handleMessage
            // also runs.
            false
        })

    // 广告的HandlerTimer实现类
    private val timer: HandlerTimer =
        object : HandlerTimer(handler) {
            // Fires 200 ms after the SDK's own timeout; loadTimedOut is then reported to the SDK
            // through isLoadAdTimeOut.
            override fun onTimer() {
                loadTimedOut = true
                TGLog.i(
                    LOG_TAG, "launch SplashHelper onTimer isAdLoaded = " + adStatus + ", splashAdvert = " + splashAdvert
                            + ", container = " + container + " adLogo = " + adLogo
                )
                // Status 0 means no load callback has arrived: an advert that became ready is
                // still shown if a container exists, otherwise everything closes. Status 1 closes,
                // and status 2 leaves the views as onAdLoaded set them. Closing with TIMER_EVENT
                // skips the SDK's closeAdvert.
                if (adStatus == 0) {
                    if (splashAdvert != null && splashAdvert!!.isAdReady()) {
                        TGLog.i(LOG_TAG, "isAdReady")
                        if (container != null) {
                            containerParent?.visibility = View.VISIBLE
                            container?.visibility = View.VISIBLE
                            splashAdvert?.showAdvert(container!!)
                        } else {
                            closeAdvert(TIMER_EVENT)
                        }
                    } else {
                        closeAdvert(TIMER_EVENT)
                    }
                } else if (adStatus == 1) {
                    closeAdvert(TIMER_EVENT)
                }
            }
        }

    // 懒加载广告
    private val splashAdvertLazy = lazy {
        // Built on the first access of splashAdvert, using the activity and container held at that
        // moment; every later load reuses that instance, and a null result from having no activity
        // is kept as well.
        if (activity != null) {
            TGAdvertManager.createSplashAdvert(
                activity!!, container, false, "YOUR_SPLASH_PLACEMENT_ID",
                object : TGSplashAdvertEventCallback {
                    override fun onCountDownFinish() {
                        TGLog.i(LOG_TAG, "SplashHelper 倒计时完成")
                        closeAdvert()
                    }

                    override fun onSkipClicked() {
                        TGLog.i(LOG_TAG, "SplashHelper 跳过广告")
                        closeAdvert()
                    }

                    override fun onAdClicked() {
                        TGLog.i(LOG_TAG, "SplashHelper 进入广告")
                    }

                    // Stores the show time in preferences under HOT_SPLASH_AD_SHOW_TIME and
                    // replaces the parent's background with transparent.
                    override fun onAdShown() {
                        adShown = true
                        adLogo?.visibility = View.VISIBLE
                        containerParent?.setBackgroundResource(R.color.transparent)
                        containerParent?.visibility = View.VISIBLE
                        PreferenceUtil.setLong(
                            TGApplicationBase.getApplicationContext(),
                            HOT_SPLASH_AD_SHOW_TIME,
                            System.currentTimeMillis()
                        )
                    }

                    // A null isAdReady counts as failure (status 2) but, unlike false, does not
                    // make the views visible.
                    override fun onAdLoaded(isAdReady: Boolean?) {
                        TGLog.i(LOG_TAG, "SplashHelper onAdLoaded $isAdReady")
                        adStatus = if (isAdReady == true) 1 else 2
                        if (isAdReady == false) {
                            container?.visibility = View.VISIBLE
                            containerParent?.visibility = View.VISIBLE
                        }
                    }

                    override fun onAdLoadFail(code: String, msg: String) {
                        TGLog.i(LOG_TAG, "launch SplashHelper 广告加载失败:code = $code,msg = $msg")
                        closeAdvert()
                    }

                    // Lets the SDK ask whether the fallback timer has already fired for the
                    // current load.
                    override fun isLoadAdTimeOut(): Boolean {
                        return loadTimedOut
                    }

                    override fun onAdEmpty() {
                        TGLog.i(LOG_TAG, "SplashHelper 加载为空")
                        closeAdvert()
                    }

                    override fun onAdClosed(s: String?) {
                        TGLog.i(LOG_TAG, "SplashHelper 广告关闭")
                        closeAdvert()
                    }
                })
        } else {
            null
        }
    }

    // 广告SDK实现类
    private val splashAdvert: TGSplashAdvert? by splashAdvertLazy

    // 关闭当前广告
    fun closeAdvert() {
        closeAdvert("")
    }

    /**
     * Closes only when an advert was shown since the last load or close, because both of those
     * reset adShown.
     */
    fun closeLastAdvert() {
        if (adShown) {
            closeAdvert()
        }
    }

    /**
     * 热启动开屏广告预加载
     *
     * @param activity activity
     * @param delayMillis 延迟加载的时间
     */
    fun preLoadAdvert(activity: Activity, delayMillis: Long) {
        TGLog.i(LOG_TAG, "activity = $activity, delayMillis = $delayMillis")
        this.activity = activity
        // Replaces any pending preload, so repeated calls restart the delay; the message later
        // calls loadAdvert with no views.
        handler.removeMessages(EVENT_HOT_SPLASH_AD_DELAY)
        handler.sendEmptyMessageDelayed(EVENT_HOT_SPLASH_AD_DELAY, delayMillis)
    }

    /**
     * 加载广告的方法
     *
     * @param activity activity
     * @param parentView 父布局，在超时的回调onTimer中使用
     * @param containerView 广告的容器
     * @param logoView Logo的容器
     */
    fun loadAdvert(
        activity: Activity, parentView: ViewGroup?,
        containerView: ViewGroup?,
        logoView: ViewGroup?
    ) {
        // Resets all per-load state and cancels a pending preload and a running timer, so a
        // previous load cannot act on these views.
        adShown = false
        this.activity = activity
        container = containerView
        containerParent = parentView
        adLogo = logoView
        containerView?.removeAllViews()
        handler.removeMessages(EVENT_HOT_SPLASH_AD_DELAY)
        timer.stop()
        loadTimedOut = false
        adStatus = 0
        val adUnitId: String = "YOUR_SPLASH_PLACEMENT_ID"
        var timeout = AdGlobalConfig.getInstance().getAdLoadTimeoutMs(adUnitId)
        // Without a container the timeout is raised to at least 7000 ms, so 5000 becomes 7000 and
        // the timer fires at 7200; with a container 5000 stays and the timer fires at 5200.
        if (container == null) {
            if (timeout < 7000) {
                timeout = 7000
            }
        } else {
            container?.visibility = View.VISIBLE
            containerParent?.visibility = View.VISIBLE
        }
        TGLog.i(
            LOG_TAG, "AdGlobalConfig.getInstance().hotStartAdLoadTimeout = "
                    + timeout.toLong() + ", splashAdvert = " + splashAdvert
                    + ", containerParent = " + parentView + ", container = " + containerView
                    + " adLogo = " + logoView
        )
        // A ready advert is shown at once with no timer; when containerView is null nothing is
        // shown.
        if (splashAdvert != null && splashAdvert!!.isAdReady()) {
            TGLog.i(LOG_TAG, "isAdReady")
            adLogo?.visibility = View.GONE
            if (containerView != null) {
                splashAdvert?.showAdvert(containerView)
            }
        } else {
            timer.start(timeout.toLong() + 200L, false)
            // Requests an advert as wide as the screen and 120 dp shorter than the screen height.
            splashAdvert?.loadAdvert(
                ScreenUtils.getScreenWidth(),
                ScreenUtils.getScreenHeight() - DimenUtil.dp2px(
                    TGApplicationBase.getApplicationContext(), 120f
                ), this.activity, containerView, timeout
            )
            TGLog.i(LOG_TAG, "loadAdvert end")
        }
    }

    /**
     * 关闭广告的方法
     *
     * @param from 从哪里关闭广告的
     */
    fun closeAdvert(from: String) {
        TGLog.i(LOG_TAG, "closeAdvert from = $from")
        adShown = false
        // Removes the global object stored under this key, then hides and empties every held view;
        // the views stay referenced until the next loadAdvert.
        TGApplicationBase.getInstance().removeGlobalObject("hot_splash_ad")
        handler.removeMessages(EVENT_HOT_SPLASH_AD_DELAY)
        timer.stop()
        containerParent?.setBackgroundResource(R.mipmap.content_app_bg)
        containerParent?.gone()
        container?.gone()
        adLogo?.gone()
        container?.removeAllViews()
        // When the timer closes the advert, the SDK's closeAdvert is not called; every other
        // source also closes it inside the SDK.
        if (!StringUtils.equalsIgnoreCase(from, TIMER_EVENT)) {
            splashAdvert?.closeAdvert()
        }
    }

    /**
     * 把持有的Activity对象修改为传入的值
     * @param activity
     */
    fun attachActivity(activity: Activity) {
        this.activity = activity
    }

    /**
     * Null when no SDK instance could be created.
     */
    val isAdReady: Boolean?
        get() = splashAdvert?.isAdReady()

    companion object {
        const val LOG_TAG = "TGAdvertLog"
        const val HOT_SPLASH_AD_SHOW_TIME: String = "global_hot_ad_show_time"
        const val TIMER_EVENT = "timer_event"
        /**
         * Message code for the delayed preload, posted by preLoadAdvert and removed by every load
         * and close.
         */
        const val EVENT_HOT_SPLASH_AD_DELAY = 1
    }
}
