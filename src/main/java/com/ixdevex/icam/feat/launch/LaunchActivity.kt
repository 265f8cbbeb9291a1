/*
 * Runs the launch screen: it may load a splash advert, then opens either the device list or the
 * login screen and finishes itself. The advert is used only when the stored advert config lists
 * the open-screen key; otherwise navigation starts straight from onCreate. With an advert, a
 * HandlerTimer bounds the load time. The advert callbacks, the timer, onResume and the app-status
 * listener all lead to checkLoginAndJump. Navigation waits on pendingResume until the activity is
 * resumed. A login attempted while the advert is showing stores its result in navToActivity, so
 * the later jump can reuse it without logging in again.
 */
package com.ixdevex.icam.feat.launch

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.tg.appcommon.app.AppStateCallbacks
import com.blankj.utilcode.util.ScreenUtils
import com.ixdevex.icam.feat.advert.TGSplashAdvert
import com.ixdevex.icam.feat.advert.TGSplashAdvertEventCallback
import com.ixdevex.icam.feat.launch.databinding.ActivityLaunchBinding
import com.brirolin.base.toolkit.DimenUtil
import com.brirolin.base.toolkit.PreferenceUtil
import com.brirolin.base.toolkit.StatusBarUtils
import com.brirolin.base.toolkit.gone
import com.tg.appcommon.android.FixAndroidMemoryLeakUtils
import com.tg.appcommon.android.HandlerTimer
import com.tg.appcommon.android.TGApplicationBase
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.app.AppStateMonitor
import com.tg.appcommon.business.IAppModule
import com.tg.appcommon.helper.LogoutDialogHelper
import com.tg.appcommon.router.TGBusiness
import com.tg.data.http.entity.LoginBean
import com.tg.icam.core.feat.advert.AdGlobalConfig
import com.tg.icam.core.feat.advert.TGAdBean
import com.tg.icam.core.feat.advert.TGAdvertConfig
import com.tg.icam.core.feat.advert.TGAdvertManager
import com.tg.login.activity.LoginActivity
import com.tg.loginex.helper.LoginHelper

@SuppressLint("CustomSplashScreen")
class LaunchActivity : AppCompatActivity() {
    
    companion object {
        /**
         * Preference key under which onAdShown stores the time the splash advert was shown, taken
         * from System.currentTimeMillis.
         */
        const val HOT_SPLASH_AD_SHOW_TIME = "global_hot_ad_show_time"
        const val TAG_ADVERT_LOG = "TGAdvertLog"
        /**
         * Key used with TGAdvertConfig to read the advert config; the splash advert is enabled
         * only when that config's list contains OPEN_SCREEN_KEY.
         */
        const val AD_CONFIG_KEY = "iCam365_app_ad_config"
        const val OPEN_SCREEN_KEY = "open_screen"

        /**
         * Handles events from appStatusListener. Status 1 marks navigation as pending and closes
         * the advert, so the next onResume runs the login check and jump; other statuses are only
         * logged. As an extension it can reach the private pendingResume and splashAdvert.
         */
        private fun LaunchActivity.onAppStatusChanged(activity: Activity?, activityNumber: Int, status: Int) {
            TGLog.d(TAG_ADVERT_LOG, "status = $status, activityNumber$activityNumber${activity?.javaClass?.simpleName}")
            if (status == 1) {
                pendingResume = true
                splashAdvert?.closeAdvert()
            }
        }
    }

    // 0: none | 1: DeviceList | 2: Login
    var navToActivity = 0
    /**
     * Set when navigation must wait for onResume, after an advert click or after status 1;
     * onResume uses it and then clears it.
     */
    private var pendingResume = false
    /**
     * Becomes true in onAdLoaded or onAdShown; once it is set, the timeout timer neither shows the
     * advert nor navigates.
     */
    private var adLoaded = false

    /**
     * True only between onResume and onPause; navigateWhenResumed navigates only while this holds.
     */
    private var isResumed = false
    /**
     * Set by the timer when the load timeout runs out, and reported to the advert through
     * isLoadAdTimeOut.
     */
    var isAdLoadTimeOut = false

    /**
     * Must be declared before splashTimer, which is built with it during construction.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Inflated on first access, which first happens in setContentView during onCreate, once
     * layoutInflater is available.
     */
    private val binding: ActivityLaunchBinding by lazy { ActivityLaunchBinding.inflate(layoutInflater) }

    /**
     * Fires after the load timeout. If no ad has loaded yet, it shows an advert that reports
     * ready, or else navigates at once; if an ad has loaded, the advert callbacks drive navigation
     * instead.
     */
    private val splashTimer: HandlerTimer = object : HandlerTimer(mainHandler) {
        override fun onTimer() {
            isAdLoadTimeOut = true
            TGLog.i(TAG_ADVERT_LOG, "launch activity 广告加载超时， isAdLoaded = ${adLoaded}")
            if (!adLoaded) {
                if ((splashAdvert?.isAdReady() == true)) {
                    binding.splashAdContainer?.visibility = View.VISIBLE
                    splashAdvert?.showAdvert(binding.splashAdContainer)
                } else {
                    TGLog.i(TAG_ADVERT_LOG, "launch activity 广告加载超时")
                    checkLoginAndJump(true)
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Clearing the window background before super.onCreate removes the default window drawable
        // behind the launch layout.
        window.setBackgroundDrawable(null)
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        StatusBarUtils.setStatusBarTransparent(this)

        // Handles a MAIN/LAUNCHER start in a task that already has other activities: finishing
        // here returns to that task instead of running the splash flow again.
        if (!isTaskRoot) {
            intent?.let {
                val action = it.action
                if (it.hasCategory(Intent.CATEGORY_LAUNCHER) && Intent.ACTION_MAIN == action) {
                    TGLog.i(TAG_ADVERT_LOG, "LaunchActivity is not the root.")
                    finish()
                    return
                }
            }
        }

        setContentView(binding.root)
        // Global flag that stays false while this activity is alive; onDestroy sets it to true.
        TGApplicationBase.getInstance().putGlobalObject("destroy_lanuch", false)
        // Registered here and unregistered in onDestroy.
        AppStateMonitor.getInstance().addListener(appStatusListener)
        loadAdvert()
    }

    // 展示开屏广告开关
    private val showAppSplashAd: Boolean by lazy {
        // Evaluated once; a missing config or list counts as disabled.
        val tgAdBean =
            TGAdvertConfig.getAdObject(TGApplicationBase.getApplicationContext(), AD_CONFIG_KEY, TGAdBean::class.java)
        TGLog.i(TAG_ADVERT_LOG, "launch activity tgAdBean = $tgAdBean")
        tgAdBean?.list?.contains(OPEN_SCREEN_KEY) ?: false
    }
    private val splashAdvert: TGSplashAdvert? by lazy {
        // Null when the splash advert is disabled, which makes loadAdvert navigate directly.
        if (showAppSplashAd) {
            TGAdvertManager.createSplashAdvert(
                this,  // 上下文对象(这里为Activity)
                binding.splashAdContainer, // 广告控件
                true,
                "YOUR_AD_PLACEMENT_ID", // 广告位
                object : TGSplashAdvertEventCallback {
                    /**
                     * 广告加载失败回调
                     * @param code 广告错误码
                     * @param msg 错误信息
                     */
                    override fun onAdLoadFail(code: String, msg: String) {
                        TGLog.i(TAG_ADVERT_LOG, "launch activity 广告加载失败:code = $code,msg = $msg")
                        // Load failure, countdown end, skip and an empty result all hide the
                        // splash views and navigate, waiting for onResume if needed.
                        hideSplashViews()
                        navigateWhenResumed()
                    }

                    /**
                     * 广告展示回调
                     */
                    override fun onAdShown() {
                        // Stopping the timer keeps the timeout from acting on an advert that is
                        // already showing.
                        splashTimer.stop()
                        adLoaded = true
                        binding.splashAdLogo?.visibility = View.VISIBLE
                        // 全局记录广告展示的时间
                        PreferenceUtil.setLong(this@LaunchActivity, HOT_SPLASH_AD_SHOW_TIME, System.currentTimeMillis())
                        //重新适配广告展示后再进入app后的背景图
                        binding.launchRoot.setBackgroundResource(R.color.transparent)

                        TGLog.i(TAG_ADVERT_LOG, "launch activity 成功展示广告")
                        // Runs the login check without navigating, so an auto-login result lands
                        // in navToActivity while the advert is on screen and is used when it
                        // closes.
                        checkLoginAndJump(false)
                    }

                    /**
                     * 广告加载完成回调
                     * @param preload true:预加载
                     * false:直接加载展示
                     */
                    override fun onAdLoaded(preload: Boolean?) {
                        TGLog.i(TAG_ADVERT_LOG, "onAdLoaded preLoad = $preload" + " isAdLoaded = $adLoaded")
                        adLoaded = true
                        TGLog.i(TAG_ADVERT_LOG, "onAdLoaded isAdLoaded = $adLoaded")
                        // Only a direct load (preload false) reveals the container here; null or
                        // true leaves it unchanged.
                        if (preload == false) {
                            binding.splashAdContainer.visibility = View.VISIBLE
                        }
                    }

                    /**
                     * 广告倒计时完成回调
                     */
                    override fun onCountDownFinish() {
                        TGLog.i(TAG_ADVERT_LOG, "launch activity 倒计时完成")
                        hideSplashViews()
                        navigateWhenResumed()
                    }

                    /**
                     * 广告跳过按钮点击回调
                     */
                    override fun onSkipClicked() {
                        TGLog.i(TAG_ADVERT_LOG, "launch activity 跳过广告")
                        hideSplashViews()
                        navigateWhenResumed()
                    }

                    /**
                     * 广告点击回调
                     */
                    override fun onAdClicked() {
                        TGLog.i(TAG_ADVERT_LOG, "launch activity 进入广告")
                        hideSplashViews()
                        // No navigation happens now; the flag makes onResume run the jump when the
                        // user comes back from the advert.
                        pendingResume = true
                        // 允许在 resume 之后兜底处理
                    }

                    /**
                     * 广告加载为空回调
                     */
                    override fun onAdEmpty() {
                        TGLog.i(TAG_ADVERT_LOG, "launch activity 广告加载为空")
                        hideSplashViews()
                        navigateWhenResumed()
                    }

                    /**
                     * 广告已关闭
                     */
                    override fun onAdClosed(adId: String?) {
                        TGLog.i(TAG_ADVERT_LOG, "launch activity 广告关闭")
                        hideSplashViews()
                        // Navigates at once without checking isResumed.
                        checkLoginAndJump(true)
                    }

                    // Lets the advert ask whether the load timeout has already passed.
                    override fun isLoadAdTimeOut(): Boolean {
                        return isAdLoadTimeOut
                    }
                }
            )
        } else null
    }


    override fun onDestroy() {
        super.onDestroy()
        AppStateMonitor.getInstance().removeListener(appStatusListener)
        TGApplicationBase.getInstance().putGlobalObject("destroy_lanuch", true)
        // Stopping the timer here means onTimer cannot fire after destruction.
        splashTimer.stop()
        splashAdvert?.closeAdvert()
    }

    /**
     * Built during construction, so it already exists when onCreate registers it.
     */
    private val appStatusListener = AppStateCallbacks.AppStateListener { activity, activityNumber, status ->
        onAppStatusChanged(activity, activityNumber, status)
    }

    override fun onPause() {
        super.onPause()
        isResumed = false
    }

    override fun onResume() {
        super.onResume()
        isResumed = true
        // Continue a navigation that was deferred while the activity was not resumed.
        if (pendingResume) {
            // Called while isResumed is already true, so it navigates instead of deferring again;
            // the flag is cleared afterwards.
            navigateWhenResumed()
            pendingResume = false
        }
    }


    /**
     * 检查登录状态，并根据情况进行后续的跳转或登录操作
     * @param toActivity 是否立即跳转到对应的Activity页面
     */
    private fun checkLoginAndJump(toActivity: Boolean) {
        // A stored user id above zero counts as logged in. For example, an id of 0 opens the login
        // screen when toActivity is true and does nothing otherwise.
        val cachedUserId: Int = PreferenceUtil.getInt(this, "pre_user_id")
        val isLogin = cachedUserId > 0
        TGLog.i(TAG_ADVERT_LOG, "用户登录状态:$isLogin" + " toActivity = $toActivity")
        if (isLogin) {
            refreshLoginState(toActivity)
        } else {
            if (toActivity) {
                goToLogin()
            }
        }
    }

    private fun prepareLogin() {
    }

    /**
     * 刷新登录状态。根据传入的toActivity参数，决定是否跳转到设备列表或登录界面。
     *
     * @param toActivity 是否立即跳转到设备列表或登录界面。
     */
    private fun refreshLoginState(toActivity: Boolean) {
        TGLog.i(TAG_ADVERT_LOG, "toActivity:$toActivity" + "navToActivity:$navToActivity")
        // Uses a result stored by an earlier non-navigating call directly: 1 opens the device list
        // and 2 the login screen, with no new login request.
        if (toActivity && navToActivity > 0) {
            TGApplicationBase.getInstance().setEventListener(LogoutDialogHelper.getInstance())

            flushMemoryLeaks()
            when (navToActivity) {
                1 -> goToDeviceList()
                2 -> goToLogin()
            }
            return
        }

        // Reads the auto_login_clear extra, defaulting to false, before initParam and
        // decryptPassword prepare the stored credentials.
        loginHelper.setLoginDisabled(intent.getBooleanExtra("auto_login_clear", false))
        loginHelper.loadUserInfo()
        loginHelper.decryptPassword()

        // Three outcomes. The isAutoLoginByWchar case with the clear flag only opens login. An
        // account-and-password login runs when all the listed conditions hold. Anything else opens
        // login. Without toActivity, only the login request's result is kept.
        when {
            loginHelper.autoLoginByWeChat && loginHelper.isLoginEnabled -> {
                if (toActivity) goToLogin()
            }

            (!TextUtils.isEmpty(loginHelper.getAccount()) &&
                    !TextUtils.isEmpty(loginHelper.getPassword()) &&
                    loginHelper.autoLogin && loginHelper.isLoginEnabled &&
                    !loginHelper.autoLoginByWeChat) -> {
                loginHelper.login(
                    loginHelper.getAccount(),
                    loginHelper.getPassword(),
                    object : LoginHelper.LoginCallback<LoginBean> {
                        override fun onError(code: Int, message: String?) {
                            // With toActivity false, the result is stored for the later jump
                            // instead of navigating.
                            if (toActivity) goToLogin() else navToActivity = 2
                        }

                        override fun onSuccess(bean: LoginBean?) {
                            if (toActivity) goToDeviceList() else navToActivity = 1
                        }

                        override fun onFinish() {

                        }
                    })
            }

            else -> {
                if (toActivity) goToLogin()
            }
        }


        // Runs on every path after the when, including when a navigation has already been started.
        TGApplicationBase.getInstance().setEventListener(LogoutDialogHelper.getInstance())

        flushMemoryLeaks()
    }

    /**
     * 跳转至设备列表界面
     */
    private fun goToDeviceList() {
        val appModule: IAppModule = TGBusiness.getAppModule()
        // Launch extras are passed on to the device list when present.
        if (intent.extras != null) {
            appModule.goToDeviceListPage(this, intent.extras)
        } else {
            appModule.goToDeviceListPage(this)
        }
        TGLog.i(TAG_ADVERT_LOG, "进入设备列表界面")
        hideSplashViews()
        finish()
    }

    /**
     * 跳转至登录界面
     */
    private fun goToLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        // The empty wifi_uuid is set before the launch extras are copied, so an incoming wifi_uuid
        // extra replaces it.
        intent.putExtra("wifi_uuid", "")
        this.intent.extras?.let { intent.putExtras(it) }
        prepareLogin()
        startActivity(intent)
        TGLog.i(TAG_ADVERT_LOG, "进入登录界面")
        hideSplashViews()
        finish()
    }

    private fun hideSplashViews() {
        // Every exit from the splash comes through here, so any of them cancels a pending timeout.
        splashTimer.stop()
        binding.splashAdLogo.gone()
        binding.launchRoot.gone()
    }

    /**
     * 加载广告
     */
    private fun loadAdvert() {
        TGLog.i(TAG_ADVERT_LOG, "loadAdvert showAppSplashAd = $showAppSplashAd" + " splashAdvert = $splashAdvert")
        // Without an advert, navigation starts at once, or on resume.
        if (!showAppSplashAd || splashAdvert == null) {
            navigateWhenResumed()
            return
        }
        // Timeout for the placement, used for both the timer and the advert load. For example,
        // 3000 ms starts the timer at 3000 and asks the advert to load within 2800, so the
        // advert's own limit ends before the timer fires.
        val loadTime = AdGlobalConfig.getInstance().getAdLoadTimeoutMs("YOUR_AD_PLACEMENT_ID").toLong()


        TGLog.i(TAG_ADVERT_LOG, "launch loadTime = $loadTime")
        splashTimer.start(loadTime, false)
        // The requested ad area is the full screen width by the screen height minus 120 dp.
        splashAdvert?.loadAdvert(
            ScreenUtils.getScreenWidth(),
            ScreenUtils.getScreenHeight() - DimenUtil.dp2px(this, 120f),
            this@LaunchActivity,
            binding.splashAdContainer, loadTime.toInt() - 200
        )
    }

    /**
     * 在页面可见后再进行跳转。
     */
    private fun navigateWhenResumed() {
        TGLog.i(TAG_ADVERT_LOG, "isResumed:$isResumed")
        // While not resumed, this only sets pendingResume, and onResume calls back here later.
        // Repeated calls while paused just set the flag again.
        if (!isResumed) {
            pendingResume = true
            return
        }
        checkLoginAndJump(true)
    }

    private fun flushMemoryLeaks() {
        // Called at the end of each login-state refresh and before a stored-result jump.
        FixAndroidMemoryLeakUtils.flushStackLocalLeaks(Looper.getMainLooper())
    }

    /**
     * Created on first use in refreshLoginState.
     */
    private val loginHelper: LoginHelper by lazy { LoginHelper() }
}
