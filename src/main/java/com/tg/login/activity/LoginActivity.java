/*
 * Runs the login screen, covering password login, WeChatShare login, links to registration and
 * password reset, and popups for a lost network or a device access point. onCreate loads saved
 * user info into LoginHelper and builds the views. It then tries one automatic login, and doLogin
 * hands the credentials to LoginHelper.login. On success it opens the main page or a push target
 * and finishes. Fields such as firstAttach, resumeCount, loginStarted and needAutoLogin carry
 * state between lifecycle callbacks. Network popups are checked first in onAttachedToWindow, then
 * on each later resume, and again whenever the NetworkListener callbacks fire.
 */
package com.tg.login.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.zaldefen.view.MoreClickView;
import com.zaldefen.view.PopupWindowHelper;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.NetworkType;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.WifiAp;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.feature.development.toolkit.RecordingNotifier;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.brirolin.module.share.ShareCodeManager;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.EditTextHintUtils;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.LinkTextUtils;
import com.tg.appcommon.android.LooperHelper;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.RegexUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.UiCustomizePrefs;
import com.tg.appcommon.helper.LogoutDialogHelper;
import com.tg.appcommon.router.ModuleManager;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.http.entity.LoginBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.login.view.TGSelectLocationView;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.ProtocolDialogHelper;
import com.tg.push.TGPushUtils;
import com.tg.wxapi.WeChatShare;
import com.widget.MarqueeAlertView;
import com.widget.TGButton;

import app.network.NetworkListener;

import appmodule.LocalApNavigator;
import appmodule.NotificationConfig;

import tracker.ActionTracker;

import alert.AlertObserver;

import util2.AppIdCheck;

/**
 * 登录页面
 * 1. 密码 & 账号登录
 * 2. 微信登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, NetworkListener {
    private static final String TAG = "LoginActivity";
    /**
     * Matched in onActivityResult, where a RESULT_OK for this code finishes the login screen.
     */
    private static final int EXIT_REQUEST_CODE = 5858;
    /**
     * Request code for the country picker; its result carries the chosen phone code in the "code"
     * extra.
     */
    private static final int COUNTRY_REQUEST_CODE = 1020;


    /**
     * While true, onResume returns before the network popup check, so the first check is left to
     * onAttachedToWindow, which clears this flag.
     */
    private boolean firstAttach = true;

    private final ProtocolDialogHelper protocolDialogHelper = new ProtocolDialogHelper();
    /**
     * Incremented on every onResume; the value 2 combined with a WeChat auto-login reveals the
     * login form.
     */
    private int resumeCount = 0;
    /**
     * Cleared at the end of autoLoginIfNeeded, so at most one automatic login is attempted per
     * instance.
     */
    public boolean needAutoLogin = true;

    private TGSelectLocationView locationView;

    // 密码登录
    private final LoginHelper loginHelper = new LoginHelper();

    private TGEditText passwordEditText;
    private View loginButton;
    private CheckBox protocolCheckBox;
    /**
     * Set when autoLoginIfNeeded starts a login; while true, onResume skips the delayed clipboard
     * share-code recognition.
     */
    private boolean loginStarted = false;
    private MarqueeAlertView alertView;
    private TextView countryCodeTextView;
    private TGEditText accountEditText;
    /**
     * Main-thread handler used by onResume to delay share-code recognition by 200 ms.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ActionTracker actionTracker;//页面埋点

    // 无网提示
    private final PopupWindowHelper noNetworkPopup = new PopupWindowHelper(1f) {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        protected void onBindView(@NonNull View tipView) {
            // The interceptor returns false, so touches reach the popup and its window normally.
            getPopupWindow().setTouchInterceptor((v, event) -> onTouchIntercept(v, event));
            tipView.findViewById(R.id.no_network_pop_close_btn).setOnClickListener(v -> onCloseNoNetworkClick(v));
            tipView.findViewById(R.id.check_network_pop_btn).setOnClickListener(v -> onCheckNetworkClick(v));
            tipView.findViewById(R.id.lan_preview_pop_brn).setOnClickListener(v -> onLanPreviewClick(v));
        }

        private void onLanPreviewClick(View v) {
            ModuleRouter.getAppModule().openNetworkSettings(LoginActivity.this);
            dismiss();
        }

        private void onCloseNoNetworkClick(View v) {
            dismiss();
        }

        private void onCheckNetworkClick(View v) {
            // Dismisses the popup first, so it is not left over the activity when the user returns
            // from the system settings screen.
            dismiss();
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            startActivity(intent);
        }

        private static boolean onTouchIntercept(View v, MotionEvent event) {
            return false;
        }

        @Override
        protected void onPopupReady() {
            showPopup(true, false, false);
        }
    };

    // 网络AP提示
    private final PopupWindowHelper localApPopup = new PopupWindowHelper(1f) {
        @Override
        @SuppressLint("ClickableViewAccessibility")
        protected void onBindView(@NonNull View tipView) {
            getPopupWindow().setTouchInterceptor((v, event) -> onTouchInterceptLocal(v, event));
            ImageButton closeBtn = tipView.findViewById(R.id.local_ap_pop_close_btn);
            Button netApBtn = tipView.findViewById(R.id.btn_network_ap);
            closeBtn.setOnClickListener(v -> onLocalApCloseClick(v));
            netApBtn.setOnClickListener(v -> onNetworkApClick(v));
        }

        private static boolean onTouchInterceptLocal(View v, MotionEvent event) {
            return false;
        }

        private void onNetworkApClick(View v) {
            dismiss();
            ModuleRouter.getAppModule().openNetworkSettings(LoginActivity.this);
        }

        private void onLocalApCloseClick(View v) {
            dismiss();
        }

        @Override
        protected void onPopupReady() {
            showPopup(true, false, false);
        }
    };


    @Override
    public void onAttachedToWindow() {
        // The first network check runs here and not in onResume, because firstAttach is still true
        // during the first resume.
        super.onAttachedToWindow();
        AppLogger.debug(TAG, "onAttachedToWindow");
        firstAttach = false;
        if (!WifiHelper.isNetworkConnected(this)) {
            showNoNetworkPopup();
        } else {
            tryShowLocalAp();
        }
    }

    @Override
    protected void initView() {
        alertView = findViewById(R.id.alert_view);

        loginButton = findViewById(R.id.login);
        // Manual login requires the protocol checkbox to be ticked; if it is, the agreement is
        // stored before doLogin runs with autoLogin false, so the loading dialog is shown.
        loginButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the account is trimmed; a password keeps any leading or trailing characters
                // as typed.
                String account = accountEditText.getText().trim();
                String password = passwordEditText.getText();
                Intent i = new Intent();
                if (!protocolCheckBox.isChecked()) {
                    ToastUtil.postToastRes(R.string.protocol_disagree);
                    return;
                }
                saveProtocolAgreed();
                doLogin(account, password, false);
            }
        });
        locationView = findViewById(R.id.tg_select_location);
        // Starts disabled; the text watchers on both fields enable it once the input passes their
        // checks.
        setLoginButtonEnabled(false);
        findViewById(R.id.forgetpw).setOnClickListener(this);
        findViewById(R.id.register_user).setOnClickListener(this);
        findViewById(R.id.tg_select_wechat).setOnClickListener(this);
        accountEditText = findViewById(R.id.editText);
        passwordEditText = findViewById(R.id.editText2);
        TextView textView = findViewById(R.id.textView);
        textView.setText(LinkTextUtils.makeClickableText(getString(R.string.user_login_protocol_text), this));
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        protocolCheckBox = findViewById(R.id.protocol_checkbox);
        initAccountView();
        initPasswordView();
        showBackButtonIfNeeded();
        MoreClickView toolbarTitleView = findViewById(R.id.toolbar_dev_tools);
        // Only a callback with devToast true acts, and it opens the local access-point page only
        // if a LocalApNavigator module is registered.
        toolbarTitleView.setOnMoreClickListener((status, devToast) -> onMoreClick(status, devToast));
        initCountryCodeView();
    }

    private void onMoreClick(int status, boolean devToast) {
        if (devToast) {
            LocalApNavigator module = ModuleManager.getInstance().getModule(LocalApNavigator.class);
            if (module != null) {
                module.showLocalAp(this);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private void showLocalApPopup() {
        localApPopup.show(this, R.layout.pop_launcher_local_ap, null, -1, -2, Gravity.BOTTOM);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An exit result closes this screen as well, so the user does not come back to the login
        // form.
        if (requestCode == EXIT_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
        // For example, a returned code "44" shows "+44" and is written synchronously under
        // LAST_SELECTED_COUNTRY_PHONE_CODE.
        if (requestCode == COUNTRY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String code = data.getStringExtra("code");
            if (countryCodeTextView != null) {
                countryCodeTextView.setText("+" + code);
            }
            SharedPrefsUtils.putStringSync(AppGlobals.getAppContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", code);
        }
    }

    private boolean isMainlandCountry() {
        return false;
    }

    /**
     * Chooses one automatic path in order. WeChat comes first when it was the saved method and
     * login is enabled. Next is a saved password login, which needs both a stored account and a
     * stored password plus the auto-login flag. Otherwise the form is shown. During a password
     * auto-login the login_new area stays invisible until doLogin's onError shows it again.
     */
    private void autoLoginIfNeeded() {
        if (needAutoLogin) {
            if (loginHelper.getAutoLoginByWeChat() && loginHelper.isLoginEnabled()) {
                WeChatShare.setPendingFlag(true);
                WeChatShare.loginWeChat();
                loginStarted = true;
            } else if (!TextUtils.isEmpty(loginHelper.getAccount()) && !TextUtils.isEmpty(loginHelper.getPassword()) && loginHelper.getAutoLogin() && loginHelper.isLoginEnabled() && !loginHelper.getAutoLoginByWeChat()) {
                // 自动登录
                findViewById(R.id.login_new).setVisibility(View.INVISIBLE);
                doLogin(loginHelper.getAccount(), loginHelper.getPassword(), true);
                loginStarted = true;
            } else {
                findViewById(R.id.login_new).setVisibility(View.VISIBLE);
            }
        } else {
            findViewById(R.id.login_new).setVisibility(View.VISIBLE);
        }
        AppLogger.debug(TAG, "account = " + loginHelper.getAccount());
        // Cleared on every path, including when nothing was attempted.
        needAutoLogin = false; // 只尝试自动登录一次
    }

    private void recognizeShareCode() {
        ShareCodeManager.getInstance().recognizeFromClipboard(this);
    }

    /**
     * One handler for the WeChat, register, forgot-password and back buttons. Only the WeChat path
     * checks and saves the protocol agreement. Both register and forgot-password open
     * RegisterActivity, told apart by the "start_type" extra.
     */
    @Override
    public void onClick(View v) {
        String account = accountEditText.getText().trim();
        String password = passwordEditText.getText();
        Intent i = new Intent();
        if (v.getId() == R.id.tg_select_wechat) {
            if (!protocolCheckBox.isChecked()) {
                ToastUtil.postToastRes(R.string.protocol_disagree);
                return;
            }
            saveProtocolAgreed();
            ModuleRouter.getAppModule().trackEvent("user_sign", "login_wechat");
            WeChatShare.setPendingFlag(true);
            WeChatShare.loginWeChat();
        } else if (v.getId() == R.id.register_user) {
            ModuleRouter.getAppModule().trackEvent("user_sign", "login_register");
            i.setClass(this, RegisterActivity.class);
            i.putExtra("start_type", "register_user");
            startActivity(i);
        } else if (v.getId() == R.id.forgetpw) {
            ModuleRouter.getAppModule().trackEvent("user_sign", "login_forget");
            i.setClass(this, RegisterActivity.class);
            i.putExtra("start_type", "forget_password");
            // Passes the current account text so the reset screen can start from it.
            i.putExtra("account", accountEditText.getText());
            startActivity(i);
        } else if (v.getId() == R.id.back_toolbar_btn) {
            ModuleRouter.getAppModule().recordPageExit(4, "login");
            finish();
        }
    }

    /**
     * The order matters. The "auto_login_clear" extra is applied to LoginHelper before
     * loadUserInfo and before initView, because initView fills the fields from LoginHelper and
     * autoLoginIfNeeded reads isLoginEnabled. The layout may be swapped by UiCustomizePrefs, but
     * it must still contain the IDs looked up here.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        printAppInfo();

        AppLogger.info(TAG, "onCreate google-play = " + false);
        hideActionBar();
        StatusBarUtils.setStatusBarTransparent(this);

        Intent intent = getIntent();
        loginHelper.setLoginDisabled(intent.getBooleanExtra("auto_login_clear", false));
        loginHelper.loadUserInfo();
        int layout = UiCustomizePrefs.redirectLayout(this, R.layout.activity_login, LoginActivity.class.getSimpleName());
        setContentView(layout);
        SharedPrefsUtils.putLongAsync(getBaseContext(), "pre_user_login_updated_at", System.currentTimeMillis());
        LooperHelper.initMainLooper(Looper.getMainLooper());
        initView();
        logPushExtras(getIntent());
        actionTracker = new ActionTracker();
        actionTracker.start(this);
        // Runs after initView because it toggles login_new and starts doLogin, which reads the
        // views.
        autoLoginIfNeeded();
        logScreenMetrics(this);
        AppGlobals.getInstance().setEventListener(LogoutDialogHelper.getInstance());
        // recognizeShareCode is passed as the Runnable, so clipboard share codes are tied to the
        // protocol dialog flow.
        protocolDialogHelper.showIfNotAccepted(this, new Runnable() {
            @Override
            public void run() {
                recognizeShareCode();
            }
        });
        // Runs last so the layout height is checked after the content view is set.
        adjustLayoutOnLayout();
    }

    private void printAppInfo() {
        String versionName = AppInstallUtil.getVersionName(this);
        int versionCode = AppInstallUtil.getVersionCode(this);
        String commitVersion = AppInstallUtil.getGitCommit(this);
        AppLogger.info(TAG, "====================================");
        AppLogger.info(TAG, "Version Name:    " + versionName);
        AppLogger.info(TAG, "Core Version:    2023.0304.0855.8597");
        AppLogger.info(TAG, "Version Code:    " + versionCode);
        AppLogger.info(TAG, "Commit Version:    " + commitVersion);
        AppLogger.info(TAG, "Google Play:    false");
        AppLogger.info(TAG, "Debug:    false");
        AppLogger.info(TAG, "\u624b\u673a\u54c1\u724c:    " + Build.MANUFACTURER);
        AppLogger.info(TAG, "\u624b\u673a\u578b\u53f7:    " + Build.MODEL);
        AppLogger.info(TAG, "====================================");
    }

    /**
     * Logs every extra key and value of the launching intent; nothing happens for a null intent or
     * one with no extras.
     */
    private void logPushExtras(Intent intent) {
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                for (String key : bundle.keySet()) {
                    Log.i("LoginActivity", "getHmsData data from push, key = " + key + ", content = " + bundle.get(key));
                }
            }
        }
    }

    private void adjustLayoutOnLayout() {
        RelativeLayout relativeLayout = findViewById(R.id.rl_bkg);
        AppLogger.debug(TAG, "relativeLayout  = " + relativeLayout);
        if (relativeLayout != null) {
            // Posting to the view's queue defers the measurement until after the current setup
            // work on the main thread.
            relativeLayout.post(() -> computeLayoutHeight(relativeLayout));
        }
    }

    /**
     * Sets the minimum height in dp. It is 830 when the language starts with "zh" and an app id is
     * set, the same condition that shows the WeChat row in onResume, and 680 otherwise. The real
     * screen height in pixels is divided by density to get dp; for example, 2000 px at density 3.0
     * gives 666 dp, which is below 680, so the layout is shrunk.
     */
    private void computeLayoutHeight(RelativeLayout relativeLayout) {
        String language = LanguageUtils.getLanguage(getBaseContext());
        int minH;
        if (!TextUtils.isEmpty(language) && (language.startsWith("zh")) && AppIdCheck.isAppIdSet()) {
            minH = 830;
        } else {
            minH = 680;
        }

        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int relativeHeightPi = metrics.heightPixels;
        float density = getResources().getDisplayMetrics().density;
        // A density of zero would make the division meaningless, so that case skips any
        // adjustment.
        if (density != 0) {
            int rHeight = (int) (relativeHeightPi / density);
            AppLogger.debug(TAG, "minH h = " + rHeight);
            if (rHeight < minH) {
                ThreadPool.runOnMainThread(() -> adjustLayoutHeight(relativeLayout, minH, rHeight));
            }
        }
    }

    /**
     * Shrinks the background layout by the dp shortfall converted to pixels; for example, a 14 dp
     * shortfall at density 3 turns a 1500 px height into 1458 px.
     */
    private void adjustLayoutHeight(RelativeLayout relativeLayout, int minH, int rHeight) {
        ViewGroup.LayoutParams layoutParams = relativeLayout.getLayoutParams();
        AppLogger.debug(TAG, "layoutParams.height = " + layoutParams.height);
        layoutParams.height = layoutParams.height - DensityUtils.dpToPx(this, minH - rHeight);
        // A negative result, such as when the height was MATCH_PARENT (-1) or the shortfall
        // exceeds it, is replaced by a fixed 80 dp.
        if (layoutParams.height < 0) {
            layoutParams.height = DensityUtils.dpToPx(this, 80);
        }
        relativeLayout.setLayoutParams(layoutParams);
    }

    /**
     * Stored asynchronously; onResume reads this key back to restore the checkbox state.
     */
    private void saveProtocolAgreed() {
        SharedPrefsUtils.putBooleanAsync(this, "pre_protocol_agree", true);
    }

    /**
     * Releases the alert view and tracker and dismisses both popups so no popup window outlives
     * the activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (alertView != null) {
            alertView.release();
        }
        dismissPopups();
        if (actionTracker != null) {
            actionTracker.release();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLogger.info(TAG, "ignore KEYCODE_BACK");
            return super.onKeyDown(keyCode, event);
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Back sends the app to the background through AppInstallUtil instead of finishing the login
     * screen; any Throwable from that call is ignored.
     */
    @Override
    public void onBackPressed() {
        try {
            AppInstallUtil.moveToBack(this);
        } catch (Throwable e) {

        }
    }

    @Override
    protected void onPause() {
        AppLogger.debug(TAG, "XXX onPause");
        super.onPause();
        // actionTracker is created in onCreate, so it exists by the time any pause or resume runs.
        actionTracker.pause(this);
    }

    /**
     * On each resume this clears the activity stack and registers the alert observer. Once the
     * protocol is accepted and no login is running, share-code recognition is scheduled 200 ms
     * later. The checkbox is restored from the stored agreement.
     */
    @Override
    protected void onResume() {
        AppLogger.debug("TG#", "XXX onResume:" + resumeCount);
        super.onResume();
        AppGlobals.getInstance().clearActivityStack();
        RecordingNotifier.showRecordingNotification(this);
        registerAlertObserver();
        if ((protocolDialogHelper == null ? false : ProtocolDialogHelper.isProtocolAccepted(this)) && !loginStarted) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    recognizeShareCode();
                }
            }, 200);
        }
        if (protocolCheckBox != null) {
            boolean agreed = SharedPrefsUtils.getBooleanOrFalse(this, "pre_protocol_agree");
            protocolCheckBox.setChecked(agreed);
        }
        resumeCount++;
        actionTracker.resume(this);
        // The second resume of a WeChat auto-login shows the form, for example after returning
        // from the WeChat login attempt without leaving this screen.
        if (resumeCount == 2 && loginHelper.getAutoLoginByWeChat()) {
            findViewById(R.id.login_new).setVisibility(View.VISIBLE);
        }
        if (locationView != null) {
            locationView.updateLocation(this);
        }
        // 微信登录
        String language = LanguageUtils.getLanguage(getBaseContext());
        View wechatButton = findViewById(R.id.tg_select_wechat);
        View wechatSpace = findViewById(R.id.tg_select_wechat_space);
        // Same language and app-id condition as computeLayoutHeight, so the WeChat button and its
        // spacer appear or disappear together.
        if (!TextUtils.isEmpty(language) && (language.startsWith("zh")) && AppIdCheck.isAppIdSet()) {
            wechatButton.setVisibility(View.VISIBLE);
            wechatSpace.setVisibility(View.VISIBLE);
        } else {
            wechatButton.setVisibility(View.GONE);
            wechatSpace.setVisibility(View.GONE);
        }

        if (firstAttach) {
            return;
        }
        if (!WifiHelper.isNetworkConnected(this)) {
            showNoNetworkPopup();
        } else {
            // On a network that is not the device access point, any leftover popup is dismissed.
            if (!tryShowLocalAp()) {
                dismissPopups();
            }
        }
    }


    @Override
    public void onNetworkLost() {
        AppLogger.log("onNetDisconnected");
        showNoNetworkPopup();
    }

    /**
     * Idempotent: after the first lookup it returns at once, so calls from each account edit only
     * hide the country code view once.
     */
    public void initCountryCodeView() {
        if (countryCodeTextView != null) {
            return;
        }
        countryCodeTextView = findViewById(R.id.country_code_tv);
        countryCodeTextView.setVisibility(View.GONE);
    }

    /**
     * Any connection change removes the no-network popup. Only a WiFi connection can keep or show
     * the access-point popup; on other types, or when the SSID does not match, that popup is
     * dismissed.
     */
    @Override
    public void onNetworkChanged(NetworkType nextNetType) {
        AppLogger.log("onNetConnected");
        noNetworkPopup.dismiss();
        boolean newDevIot = nextNetType == NetworkType.NETWORK_WIFI;
        if (newDevIot && tryShowLocalAp()) {
            return;
        }
        localApPopup.dismiss();
    }

    private void initAccountView() {
        accountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // An empty field disables the button. Otherwise the account must look like an email or
            // a mobile number. The selected region then picks the rule: "Global" accepts only
            // email, the mainland option only an 11-digit mobile number, and others accept either.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled(false);
                } else {
                    String account = s.toString().trim();
                    String password = passwordEditText.getText();
                    initCountryCodeView();
                    if (RegexUtils.isEmail(account) || RegexUtils.isMobile(account)) {
                        AppLogger.debug(TAG, "isEmail = " + RegexUtils.isEmail(account));
                        AppLogger.debug(TAG, "isMobile = " + RegexUtils.isMobile(account));
                        if (locationView != null) {
                            if ("Global".equalsIgnoreCase(locationView.getCountry())) {
                                setLoginButtonEnabled(RegexUtils.isEmail(account));
                            } else if ("中国大陆".equals(locationView.getCountry())) {
                                setLoginButtonEnabled(RegexUtils.isMobile(account) && account.length() == 11);
                            } else {
                                setLoginButtonEnabled(true);
                            }
                        } else {
                            setLoginButtonEnabled(true);
                        }
                        // Called last, so the state left on the button depends on password length;
                        // an 8-character password enables it and 7 does not.
                        setLoginButtonEnabled(password.length() > 7);
                    } else {
                        setLoginButtonEnabled(false);
                    }
                }
            }
        });


        // 过滤空格输入
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        };
        accountEditText.setFilters(new InputFilter[]{filter});

        Typeface mTypeface = EditTextHintUtils.getDinMediumTypeface();
        accountEditText.setTypeface(mTypeface);
        // Prefills the saved account; setting the text runs the watcher above, so the button state
        // matches the restored value.
        if (!TextUtils.isEmpty(loginHelper.getAccount()) && accountEditText != null) {
            accountEditText.setText(loginHelper.getAccount());
        }
    }

    private void initPasswordView() {
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Also copies the trimmed account into LoginHelper on every edit. The button is
            // enabled only for a non-empty account that is an email or mobile number and a
            // password longer than 7 characters.
            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginButtonEnabled(false);
                } else {
                    String password = s.toString();
                    loginHelper.setAccount(accountEditText.getText().trim());
                    if (TextUtils.isEmpty(loginHelper.getAccount())) {
                        setLoginButtonEnabled(false);
                    } else if (RegexUtils.isMobile(loginHelper.getAccount()) || RegexUtils.isEmail(loginHelper.getAccount())) {
                        setLoginButtonEnabled(password.length() > 7);
                    } else {
                        setLoginButtonEnabled(false);
                    }
                }
            }
        });
        final Typeface mTypeface = EditTextHintUtils.getDinMediumTypeface();
        passwordEditText.setTypeface(mTypeface);
        passwordEditText.applyDefaultFilter();
        // A saved password is restored only along with a saved account. decryptPassword runs
        // before getPassword so the field gets the decoded text, and the transformation keeps it
        // masked.
        if (!TextUtils.isEmpty(loginHelper.getAccount())) {
            if (passwordEditText != null) {
                loginHelper.decryptPassword();
                passwordEditText.setText(loginHelper.getPassword());
                passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        }
    }

    /**
     * Uses the styling helper that matches the login view's type; any other view type leaves the
     * button unchanged.
     */
    private void setLoginButtonEnabled(boolean enabled) {
        View view = loginButton;
        if (view instanceof Button) {
            LoginHelper.setButtonEnabled((Button) view, enabled);
        } else if (view instanceof TGButton) {
            LoginHelper.setTgButtonEnabled((TGButton) view, enabled);
        }
    }

    /**
     * Returns true when the current SSID starts with the access-point prefix, whether the popup
     * was just shown or was already showing. It returns false when either location permission is
     * missing, when the SSID does not match, or when reading the WiFi info throws, which is
     * logged.
     */
    private boolean tryShowLocalAp() {
        PermissionUtil permissionUtil = new PermissionUtil(this);
        if (permissionUtil.hasPermission("android.permission.ACCESS_FINE_LOCATION")
                && permissionUtil.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            try {
                WifiAp wifiAp = WifiHelper.getCurrentWifiAp(this);
                AppLogger.log("wifi SSID: " + wifiAp.ssid);
                if (wifiAp.ssid.startsWith(ApNamePrefix.INSTANCE.getPrefix())) {
                    if (!localApPopup.isShowing()) {
                        showLocalApPopup();
                        return true;
                    }
                    if (localApPopup.isShowing()) {
                        return true;
                    }
                }
            } catch (Exception e) {
                AppLogger.log("canShowWifiAp ----- \u6ca1\u6709\u6743\u9650");
            }
        }
        return false;
    }

    private void dismissPopups() {
        noNetworkPopup.dismiss();
        localApPopup.dismiss();
    }

    private void registerAlertObserver() {
        if (alertView != null) {
            // Registered on every resume; each message is shown one second after it arrives.
            AlertObserver.observe(this, this::showAlertMessageDelayed);
        }
    }

    private void showAlertMessageDelayed(String message) {
        alertView.postDelayed(() -> showAlertMessage(message), 1000);
    }

    /**
     * The message arrives with a delay, so the activity must still be alive before the alert view
     * is touched; the top margin keeps the alert below the status bar.
     */
    private void showAlertMessage(String text) {
        if (!isDestroyed() && !isFinishing() && alertView != null) {
            int barHeight = StatusBarUtils.getStatusBarHeight();
            alertView.setTopMargin(barHeight);
            alertView.setText(text);
            alertView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only logs display values, comparing the real display height with the app-visible metrics and
     * converting some of them to dp; it changes no state.
     */
    public static void logScreenMetrics(Activity ctx) {
        DisplayMetrics dm = new DisplayMetrics();
        ctx.getWindowManager().getDefaultDisplay().getRealMetrics(dm);

        int relativeHeight = ctx.getResources().getDisplayMetrics().heightPixels;

        int w450 = DensityUtils.dpToPx(ctx, 450);
        int relativeWidth = ctx.getResources().getDisplayMetrics().widthPixels;
        int densityDpi = ctx.getResources().getDisplayMetrics().densityDpi;
        float scaledDensity = ctx.getResources().getDisplayMetrics().scaledDensity;
        float density = ctx.getResources().getDisplayMetrics().density;

        int barHeight = StatusBarUtils.getStatusBarHeight();
        Resources resources = ctx.getResources();
        float playerMaxHeight = resources.getDimension(R.dimen.camera_view_player_height_max);
        AppLogger.info(TAG, "barHeight = " + barHeight + ", w " + relativeWidth + " h:" + relativeHeight + " rel h:" + dm.heightPixels +
                " w450: " + w450 +
                " density " + density +
                " densityDpi:" + densityDpi +
                " h dp " + DensityUtils.pxToDp(ctx, relativeWidth) +
                " scaledDensity: " + scaledDensity);
        AppLogger.info(TAG, "playerMaxHeight = " + playerMaxHeight + " h dp " + DensityUtils.pxToDp(ctx, (int) playerMaxHeight) + " : " + DensityUtils.pxToDp(ctx, relativeHeight));
    }

    /**
     * Shows the popup only while the activity is alive and only if it is not already showing, so
     * repeated network-loss events do not stack popups.
     */
    private void showNoNetworkPopup() {
        // 无网络提示
        if (!isFinishing() && !isDestroyed()) {
            if (noNetworkPopup != null) {
                if (!noNetworkPopup.isShowing()) {
                    noNetworkPopup.show(this, R.layout.pop_launcher_not_network, null, -1, -2, Gravity.BOTTOM);
                }
            }
        }
    }

    private void showBackButtonIfNeeded() {
        // The back arrow gets this activity as its listener, which records the page exit and
        // finishes in onClick.
        boolean showBackArrow = ModuleRouter.getAppModule().shouldShowBackButton();
        if (showBackArrow) {
            View backButton = findViewById(R.id.back_toolbar_btn);
            backButton.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(this);
        }
    }

    private void openCountryPicker(View v) {
        CountryPhoneCodeActivity.start(this, COUNTRY_REQUEST_CODE);
    }

    // ---------- LOGIN ----------
    private void doLogin(String account, String password, boolean autoLogin) {
        if (!autoLogin) {
            showLoading(getString(R.string.loging));
        }
        loginHelper.login(account, password, new LoginHelper.LoginCallback<LoginBean>() {
            @Override
            public void onError(int code, String message) {
                // Any failure shows the form again, which also undoes the hidden state set by a
                // password auto-login.
                findViewById(R.id.login_new).setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(message)) {
                    // A message starting with "[Error]" gets the generic text and the code in
                    // front; for example, code 1001 gives "<generic> [1001]" with the raw message
                    // on the next line.
                    if (message.startsWith("[Error]")) {
                        String errorDefault = getString(R.string.login_error_tips_all);
                        ToastUtil.postToastText(errorDefault + " [" + code + "]\n" + message);
                    } else {
                        ToastUtil.postToastText(message);
                    }
                } else {
                    String errorDefault = getString(R.string.login_error_tips_all);
                    ToastUtil.postToastText(errorDefault + " [" + code + "]");
                }
            }

            @Override
            public void onSuccess(LoginBean bean) {
                NotificationConfig appModule = ModuleRouter.getAppModule();
                // When the launching intent carries a push message recognized by TGPushUtils, its
                // extras are routed through the app module instead of the plain main page.
                if (TGPushUtils.isIntentContainsVivoMessage(getIntent())) {
                    Log.i(TAG, "[login] onSuccess: go with extra");
                    appModule.handlePushIntent(LoginActivity.this, getIntent().getExtras());

                } else {
                    Log.i(TAG, "[login] onSuccess: go ");
                    appModule.openMainPage(LoginActivity.this);
                }
                // Finishes in both branches so the login screen does not stay in the back stack
                // after a successful login.
                finish();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

}
