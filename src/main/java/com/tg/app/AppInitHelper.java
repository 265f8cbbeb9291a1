/*
 * Sets up the app's SDKs, network identity and process-wide handlers, and runs the third-party
 * token login. init must run first: it stores the Application in AppGlobals, builds the SDK
 * configuration, restores a saved token and user id into HttpConfigurations, wires push,
 * access-point scanning, QR-code and routing modules, starts a looper thread for storage and
 * speech, and makes analytics and crash reporting depend on protocol acceptance. login later
 * checks an appId and token with the backend and, on success, sets loggedIn and persists the
 * credentials that the next init restores. init also installs onUnauthorized and the error mappers
 * as global callbacks.
 */
package com.tg.app;

import android.app.Application;
import android.content.Context;
import android.net.ParseException;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.brirolin.ai.core.router.core.RouterCore;
import com.brirolin.base.toolkit.AppHolder;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.environment.Env;
import com.brirolin.core.backend.service.environment.EnvironmentManager;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.brirolin.core.backend.service.http.HttpConfigurations;
import com.brirolin.core.initialization.InitConfiguration;
import com.brirolin.core.initialization.SdkInitializer;
import com.brirolin.core.trouble.shooting.logging.UploadFrequencyControl;
import com.brirolin.module.core.wifi.scan.AccessPointScannerHolder;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.brirolin.module.core.wifi.scan.DeviceAccessPointNameStitcher;
import com.brirolin.module.core.wifi.scan.MainlandAccessPointScanner;
import com.brirolin.module.qrcode.scan.DefaultQrCodeRecognitionFactory;
import com.brirolin.module.qrcode.scan.HmsQrCodeBitmapBuilder;
import com.brirolin.module.qrcode.scan.QrCodeBitmaps;
import com.brirolin.module.qrcode.scan.QrCodeRecognitions;
import com.brirolin.module.socket.SocketIoLauncher;
import com.tencent.bugly.crashreport.CrashReport;
import com.tg.app.activity.device.doorlock.LockBellRegistrar;
import com.tg.app.helper.AppModuleProvider;
import com.tg.app.service.SpeechInit;
import com.tg.app.util.ObjectBoxUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.UiCustomizePrefs;
import com.tg.appcommon.android.ScreenAdapter;
import com.tg.appcommon.app.ActivityTracker;
import com.tg.appcommon.helper.LogoutDialogHelper;
import com.tg.appcommon.router.ModuleManager;
import com.tg.data.http.entity.UserInfo;
import com.tg.data.media.MediaDecoderConfig;
import com.tg.loginex.helper.ProtocolDialogHelper;
import com.tg.push.HuaWeiPusher;
import com.tg.push.PushManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import api.BizApiProvider;
import auth.UnauthorizedEvent;
import auth.UnauthorizedNotifier;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import com.tg.app.LampModuleHelper;
import com.tg.app.RouterLauncher;
import network.NetworkConfig;

import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * One instance is owned by the TgSdk singleton, so its fields hold the process-wide login state.
 */
public class AppInitHelper {

    private static final String TAG = "TGSdkHelperTAG";

    /**
     * Preference key holding an Env constant name; resolveApiEnv reads it on every init.
     */
    public static final String PREF_CHOSE_API_ENV = "com.tg.app.SP_PRE_CHOSE_API_ENV";
    private static boolean debugEnabled;
    /**
     * Preference key for a boolean read in init; when it is absent, debug mode is off.
     */
    public static final String PREF_LOG_ENABLE = "com.tg.app.SP_PRE_LOG_ENABLE";
    /**
     * Weak, so holding the init callback does not keep its owner alive; dispatchCallback drops
     * messages once the referent is collected.
     */
    private WeakReference<TgSdk.CodeMessageCallback> callbackRef;

    /**
     * Set to true only in login's success branch; TgSdk.isInitialized returns this flag, so the
     * SDK counts as initialized only after a successful login.
     */
    private boolean loggedIn = false;
    private String appId;
    private String userId;
    private String token;

    /**
     * Installed by init as ClientObserver's error parser, turning a request failure into
     * user-facing text. Host or connection failures and timeouts map to network strings and log a
     * "net_status" event, HTTP errors go through resolveHttpErrorMessage, and parse errors log
     * "data_error"; any other type keeps its own message.
     */
    private String resolveErrorMessage(Throwable e) {
        final String customErrorMessage;

        String errorMessage = e.getMessage();

        if (e instanceof UnknownHostException || e instanceof ConnectException) {
            errorMessage = AppHolder.getApplication().getResources().getString(R.string.login_error_tips_network_not_ok);
            AppLogger.logEvent(AppHolder.getApplication(), "net_status", e.getMessage());
        } else if (e instanceof SocketTimeoutException) {
            errorMessage = AppGlobals.getAppContext().getResources().getString(R.string.login_error_tips_network_timeout);
            AppLogger.logEvent(AppHolder.getApplication(), "net_status", e.getMessage());
        } else if (e instanceof HttpException) {
            errorMessage = resolveHttpErrorMessage((HttpException) e);
        } else if (e instanceof ParseException || e instanceof JSONException) {
            errorMessage = AppGlobals.getAppContext().getResources().getString(R.string.login_error_tips_data_parse_error);
            AppLogger.logEvent(AppHolder.getApplication(), "data_error", e.getMessage());
        }

        // Falls back to the exception's toString when no text was found, e.g. an
        // IllegalStateException with a null message yields its class name.
        if (TextUtils.isEmpty(errorMessage)) {
            errorMessage = e.toString();
        }

        customErrorMessage = errorMessage;
        return customErrorMessage;
    }

    /**
     * Chooses text by status code; 401 is tested before the 4xx range so it gets the need-login
     * string. Examples: 404 gives the can-not-used text, 503 the server-error text, 302 the
     * redirect text, and a code outside 300–599 gives "Error: " plus the HTTP message.
     */
    private String resolveHttpErrorMessage(HttpException one) {
        String customErrorMessage;
        if (one.code() == 401) {
            customErrorMessage = AppGlobals.getAppContext().getResources().getString(R.string.login_error_tips_need_login);
        } else if (one.code() >= 500 && one.code() < 600) {
            customErrorMessage = AppGlobals.getAppContext().getResources().getString(R.string.login_error_tips_server_error);
        } else if (one.code() >= 400 && one.code() < 500) {
            customErrorMessage = AppGlobals.getAppContext().getResources().getString(R.string.login_error_tips_server_can_not_used);
        } else if (one.code() >= 300 && one.code() < 400) {
            customErrorMessage = AppGlobals.getAppContext().getResources().getString(R.string.login_error_tips_server_request_redirected);
        } else {
            customErrorMessage = "Error: " + one.message();
        }
        return customErrorMessage;
    }

    /**
     * 服务端身份验证过期了，需要重新认证
     */
    private static void onUnauthorized(UnauthorizedEvent event) {
        AppLogger.logDebug(TAG, "[onUnauthorized] ");
        // 发送全局事件
        AppGlobals.getInstance().dispatchEvent(2);
        SocketIoLauncher.sendDestroyBroadcast(AppGlobals.getAppContext());
        SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "LAST_LOGIN_CHANNEL", "");
    }

    /**
     * Reads the saved environment name and always returns a value. A missing or empty name becomes
     * PRODUCT, and a name that matches no Env constant makes valueOf throw, which is caught and
     * also yields PRODUCT; matching is case-sensitive.
     */
    public static Env resolveApiEnv(Application application) {
        String preChoseEnvName = SharedPrefsUtils.getString(application, PREF_CHOSE_API_ENV, "");
        AppLogger.logDebug(TAG, "[initApp][env-setting] preChoseEnvName : " + preChoseEnvName);
        if (TextUtils.isEmpty(preChoseEnvName)) {
            preChoseEnvName = Env.PRODUCT.name();
        }
        Env preChoseEnv = Env.PRODUCT;
        try {
            preChoseEnv = Env.valueOf(preChoseEnvName);
        } catch (Throwable e) {
            preChoseEnv = Env.PRODUCT;
            AppLogger.logDebug(TAG, "[initApp][env-setting] error while parse : " + e);
        }
        AppLogger.logDebug(TAG, "[initApp][env-setting] preChoseEnv : " + preChoseEnv);
        return preChoseEnv;
    }

    /**
     * 确保前缀以 AICAM 开头
     */
    private static String withAicamPrefix(String qrCodeBindingPrefix) {
        String result = qrCodeBindingPrefix;
        if (!result.startsWith("AICAM")) {
            result = "AICAM_" + result;
        }

        return result;
    }

    /**
     * Body of the thread started in init. Looper.prepare gives that thread its own message queue
     * before ObjectBox and speech are set up, so anything they bind to the current looper has one;
     * Looper.loop then blocks for the life of the thread, so code placed after it would not run
     * until the looper quits.
     */
    private static void initBackgroundServices(Application application, boolean needSpeech) {
        Looper.prepare();
        ObjectBoxUtil.init(application);
        if (needSpeech) {
            SpeechInit.initSpeech(application, AppConfig.SERVICE_ID); //语音相关
        }
        Looper.loop();
    }

    /**
     * Called from sessionChecker each time an activity starts; if a logout was left pending, it
     * runs now with the message saved for it.
     */
    private static void refreshDeviceScan() {
        // 有待处理的登出时执行登出
        if (LogoutDialogHelper.getInstance().isLogoutPending()) {
            LogoutDialogHelper.getInstance().logout(LogoutDialogHelper.getInstance().getPendingMessage());
        }
    }

    /**
     * Set as RxJava's global error handler, so undeliverable errors are logged rather than passed
     * to RxJava's default handling, which rethrows them. If building the stack-trace text fails,
     * only the throwable's toString is logged.
     */
    private static void onRxJavaError(Throwable throwable) throws Exception {
        try {
            AppLogger.logDebug(TAG, "[RxJavaError] " + Log.getStackTraceString(throwable));
        } catch (Throwable e) {
            AppLogger.logDebug(TAG, "[RxJavaError] " + throwable);
        }
    }

    @Deprecated
    public void login(final String appId, final String token, final String username, final TgSdk.StatusCallback callback) {
        this.appId = appId;
        this.token = token;
        HttpConfigurations.getInstance().setUserToken(this.token);
        AppGlobals.getInstance().putGlobalObject("TGApp_token", this.token);
        this.userId = username;

        HashMap<String, String> params = new HashMap<>();
        params.put("appid", appId);
        params.put("token", token);

        BizApiProvider
                .getBizApi()
                .checkThirdPartyToken(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<UserInfo>() {
                    @Override
                    protected void onSuccess(UserInfo loginBean) {
                        AppLogger.logInfo(TAG, "LoginBean = " + loginBean);
                        // Success marks the session logged in and persists appId, token and user
                        // id; on the next launch init restores pre_token and pre_user_id into
                        // HttpConfigurations before any request.
                        AppInitHelper.this.loggedIn = true;
                        AppInitHelper.this.userId = String.valueOf(loginBean.user_id);
                        // Stored as an int under pre_user_id.
                        int userid = (int) loginBean.user_id;
                        HttpConfigurations.getInstance().setAppId(AppInitHelper.this.appId);
                        SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "third_party", AppInitHelper.this.appId);
                        SharedPrefsUtils.putStringAsync(AppGlobals.getAppContext(), "pre_token", AppInitHelper.this.token);
                        HttpConfigurations.getInstance().setUserToken(AppInitHelper.this.token);
                        SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), "pre_user_id", userid);
                        AppLogger.logDebug(TAG, "sdk token :" + AppInitHelper.this.token);
                        if (callback != null) {
                            callback.onResult(true, 0, "");
                        }
                    }

                    @Override
                    protected void onServerError(int i, String errorInfo) {
                        AppLogger.logInfo(TAG, "errorInfo = " + errorInfo);
                        if (callback != null) {
                            callback.onResult(false, i, errorInfo);
                        }
                    }

                    @Override
                    protected void logError(String errorLog) {
                        AppLogger.logInfo(TAG, "error" + errorLog);
                        if (callback != null) {
                            // Failures that ClientObserver reports through logError reach the
                            // caller with the fixed code -999 and the log text.
                            callback.onResult(false, -999, errorLog);
                        }
                    }
                });
    }

    //公开API
    @Deprecated
    public void dispatchCallback(int errCode, String message) {
        if (callbackRef != null && callbackRef.get() != null) {
            callbackRef.get().onResult(errCode, message);
        }
    }

    private void prepareAppState(Application application, boolean needSpeech) {

    }


    /**
     * Order matters: the Application goes into AppGlobals first because later steps such as the
     * SETTINGS_ai_sound lookup read AppGlobals.getAppContext. The SDK is configured with appId
     * "default", the resolved Env and protocol not yet agreed; the post-protocol setup runs only
     * if the protocol was already accepted. The RxJava handler and the error parser are installed
     * last, so errors raised earlier in this method are not routed through them.
     */
    public void init(Application application, TgSdk.CodeMessageCallback callback, boolean needSpeech) {

        AppGlobals.setApplication(application);

        boolean debugModeEnabled = SharedPrefsUtils.getBoolean(application, PREF_LOG_ENABLE, false);

        AppLogger.logDebug(TAG, "[initApp] debugModeEnabled = " + debugModeEnabled);

        EnvironmentManager.INSTANCE.setDebugMode(debugModeEnabled);

        InitConfiguration.Builder builder = new InitConfiguration.Builder(application);
        builder.setAppId("default")
                .setLanguage(LanguageUtils.getLanguage(application))
                .setGoogleChannel(false)
                .setDebugMode(debugModeEnabled)
                .setEnv(resolveApiEnv(application))
                .setUserProtocolAgreed(false);

        InitConfiguration initConfiguration = builder.build();

        com.inuker.bluetooth.library.BluetoothContext.set(application);
        SdkInitializer.INSTANCE.initialize(initConfiguration);

        // From here on, a server authentication expiry reaches onUnauthorized.
        UnauthorizedNotifier.INSTANCE.setListener(event -> onUnauthorized(event));

        UploadFrequencyControl.INSTANCE.setEnabled(false);
        NetworkConfig.enableRequestLog = true;

        //提前设置好 TOKEN，
        String token = SharedPrefsUtils.getStringOrNull(application, "pre_token");
        if (!TextUtils.isEmpty(token)) {
            int userId = SharedPrefsUtils.getIntOrZero(application, "pre_user_id");
            HttpConfigurations.getInstance().setUserId(userId);
            HttpConfigurations.getInstance().setUserToken(token);
        }

        // Set before module registration and RouterLauncher.launch so their routing events are
        // logged.
        RouterCore.INSTANCE.setLogger(AppInitHelper::logRouterEvent);

        {
            // The AI audio decoder follows the saved setting and stays off when it was never set.
            boolean soundOpen = SharedPrefsUtils.getBoolean(AppGlobals.getAppContext(), "SETTINGS_ai_sound", false);
            MediaDecoderConfig.getInstance().setUseAudioAIDecoder(soundOpen);
        }
        //设置全局的callback
        this.callbackRef = new WeakReference<>(callback);

        // 开启 FFmpeg Recorder
        MediaDecoderConfig.getInstance().setUseFFmpegRecorder(true);

        // 初始化华为推送
        PushManager.setHuaweiPushImpl(new HuaWeiPusher());
        PushManager.setGooglePlayChannel(false);
        PushManager.setIntegratedWithFcm(false);

        // AP 扫描使用内地配置
        AccessPointScannerHolder.setScanner(new MainlandAccessPointScanner());

        // 二维码识别，解析，创建
        QrCodeRecognitions.setFactory(new DefaultQrCodeRecognitionFactory());
        QrCodeBitmaps.setBuilder(new HmsQrCodeBitmapBuilder());

        // 标准化热点前缀
        ApNamePrefix apNamePrefix = ApNamePrefix.INSTANCE;
        // The scanner prefix comes from AppConfig; the stitcher's parser makes sure a scanned
        // QR-code prefix starts with it.
        apNamePrefix.setPrefix(AppConfig.APP_PREFIX);
        // 解析热点前缀为扫描二维码的前缀
        DeviceAccessPointNameStitcher.INSTANCE.setParser(AppInitHelper::withAicamPrefix);

        AppLogger.logDebug(TAG, "[initApp] apNamePrefix = " + apNamePrefix.getPrefix());
        AppLogger.logDebug(TAG, "[initApp] apNamePrefixEndsWithUnderLine = " + apNamePrefix.getSeparatedPrefix());

        {
            /// 注册模块路由
            ModuleManager.getInstance().register(AppModuleProvider.INSTANCE);
            // Modules are registered before the router launches so their routes exist when it
            // starts.
            RouterLauncher.launch();
        }

        LampModuleHelper.openLampRouterPage();

        /// 栈管理
        application.registerActivityLifecycleCallbacks(AppGlobals.getActivityStack());

        /// 会话管理
        {
            // sessionChecker is a field initialized when the instance is constructed, so it is
            // non-null here; each activity start then checks for a pending logout.
            AppGlobals.getActivityStack().setListener(sessionChecker);
        }

        /// 屏幕适配，密度
        ScreenAdapter.initDensity(application);

        /// 协议接受
        boolean acceptProtocolAnyway = ProtocolDialogHelper.isProtocolAccepted(application);

        // The thread never ends on its own because initBackgroundServices loops on its looper.
        Thread initBackground = new Thread(() -> initBackgroundServices(application, needSpeech));
        initBackground.setName("application_init_thread");
        initBackground.start();

        /// 友盟
        if (acceptProtocolAnyway) {
            UMConfigure.init(application, null, null, UMConfigure.DEVICE_TYPE_PHONE, null);
            CrashReport.UserStrategy userStrategy = new CrashReport.UserStrategy(application);
            userStrategy.setCrashHandleCallback(new CrashReport.CrashHandleCallback() {
                @Override
                public Map<String, String> onCrashHandleStart(int crashType, String errorType, String errorMessage, String errorStack) {
                    AppLogger.logDebug(TAG, "[APP-CRASH] crashType = " + crashType);
                    AppLogger.logDebug(TAG, "[APP-CRASH] errorType = " + errorType);
                    AppLogger.logDebug(TAG, "[APP-CRASH] errorMessage = " + errorMessage);
                    AppLogger.logDebug(TAG, "[APP-CRASH] errorStack = \n" + errorStack);
                    AppLogger.flush(true);
                    // Flushes logs before returning so the crash lines are written, and the
                    // returned map is attached to the crash report.
                    return BuilderConfig.getCrashExtras();
                }
            });

            CrashReport.initCrashReport(application, userStrategy);

            CrashReport.putUserData(application, "gitVersion", BuilderConfig.getGitVersion());
        } else {
            // Without accepted protocol, analytics is only pre-initialized and crash reporting is
            // not started.
            UMConfigure.preInit(application, null, null);
        }
        LockBellRegistrar.INSTANCE.register();

        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
        UMConfigure.setProcessEvent(true);
        UMConfigure.setLogEnabled(false);

        if (acceptProtocolAnyway) {
            // Runs the SDK steps that need protocol consent; otherwise hub info is not fetched.
            SdkInitializer.INSTANCE.initializeAfterProtocolAgreed(application);
        } else {
            AppLogger.logDebug(TAG, "should NOT get hub info !");
        }


        UiCustomizePrefs.setRedirectEnabled(true);

        // rxjava 错误处理
        RxJavaPlugins.setErrorHandler(AppInitHelper::onRxJavaError);

        // set error parser
        ClientObserver.setErrorParser(this::resolveErrorMessage);
    }

    /**
     * The router's category m is appended to the "Router##" tag, giving one log tag per category.
     */
    private static void logRouterEvent(String m, String message) {
        AppLogger.logDebug("Router##" + m, message);
    }

    /**
     * True only after login has stored a non-empty appId; it is not restored from preferences by
     * init.
     */
    public boolean hasAppId() {
        return !StringUtil.isEmpty(appId);
    }

    public String getToken() {
        return token;
    }

    /**
     * Pushes the current app language into HttpConfigurations for later requests.
     */
    public void setBackendDeviceInfo(Context application) {
        HttpConfigurations.getInstance().setLanguage(LanguageUtils.getLanguage(application));
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Listener given to the activity stack in init; it runs on every activity start.
     */
    private final ActivityTracker.ActivityStartListener sessionChecker = new ActivityTracker.ActivityStartListener() {
        @Override
        public void onStarted() {
            AppInitHelper.refreshDeviceScan();
        }

    };
}
