/*
 * Login screen that, on creation, tries to sign in again automatically by relaunching the last
 * social channel (Line, Facebook or Google) or replaying the saved account and password. Social
 * flows run through SocialLogin and return to onActivityResult; account login goes through
 * LoginHelper.login and, on success, routes to the main screen or forwards a Vivo push intent. The
 * autoLoginStarted flag set in onCreate is read in onResume to decide whether to scan the
 * clipboard for a share code after a 200 ms delay. Every success finishes with RESULT_OK, the
 * account button finishes with RESULT_CANCELED, and the back key is swallowed.
 */
package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.zaldefen.view.MoreClickView;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.module.share.ShareCodeManager;
import com.tg.appcommon.android.LinkTextUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.appcommon.router.ModuleManager;
import com.tg.data.http.entity.LoginBean;
import com.tg.login.R;
import com.tg.loginex.helper.ProtocolDialogHelper;
import com.tg.loginex.helper.LoginHelper;
import com.tg.push.TGPushUtils;
import com.widget.MarqueeAlertView;

import alert.AlertObserver;

import appmodule.DevToolsModule;

import appmodule.NotificationConfig;

import sociallogin.SocialLogin;

public class OverSeaLoginActivity extends BaseActivity {
    private static final String TAG = "OverSeaLoginActivityTAG";

    /**
     * Distinct request codes, tested together in onActivityResult; a new provider needs its own
     * code added to that check too.
     */
    private static final int REQUEST_FACEBOOK = 8001;
    private static final int REQUEST_GOOGLE = 8002;
    private static final int REQUEST_LINE = 8003;

    private MarqueeAlertView alertView;
    private CheckBox protocolCheckBox;

    /**
     * Shows the protocol dialog when it has not been accepted yet, and is given a callback that
     * scans the clipboard.
     */
    private final ProtocolDialogHelper socialLoginHelper = new ProtocolDialogHelper();
    /**
     * Set when onCreate launches any automatic login, so that onResume skips the clipboard scan
     * while a login is in flight.
     */
    private boolean autoLoginStarted = false;
    private final LoginHelper loginHelper = new LoginHelper();
    /**
     * Main-looper handler used for the delayed clipboard scan; onDestroy clears it so no scan runs
     * after teardown.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    private void onFacebookClick(View view) {
        // A manual social login needs the protocol box ticked; otherwise a toast is shown and
        // nothing is launched.
        if (!protocolCheckBox.isChecked()) {
            ToastUtil.postToastRes(R.string.protocol_disagree);
            return;
        }
        SocialLogin.startFacebookLogin(this, REQUEST_FACEBOOK);
    }

    private void onGoogleClick(View view) {
        if (!protocolCheckBox.isChecked()) {
            ToastUtil.postToastRes(R.string.protocol_disagree);
            return;
        }
        SocialLogin.startGoogleLogin(this, REQUEST_GOOGLE);
    }

    /**
     * The caller receives RESULT_OK after any successful login, or RESULT_CANCELED when the user
     * returns to account login.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, OverSeaLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 回退到账号登录
     *
     * @param view view
     */
    private void onAccountClick(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void initView() {
    }

    /**
     * 登陆界面 ToolBar 多次点击，显示 DevTools
     *
     * @param num  点击次数
     * @param isOk 是否达到所需次数
     */
    private void onDevToolsMoreClick(int num, boolean isOk) {
        // isOk turns true once MoreClickView has counted enough taps; the module may not be
        // registered, hence the null check.
        if (isOk) {
            DevToolsModule module = ModuleManager.getInstance().getModule(DevToolsModule.class);
            if (module != null) {
                module.showDevTools(this);
            }
        }
    }

    /**
     * 点击 Line 登陆
     *
     * @param view view
     */
    private void onLineClick(View view) {
        if (!protocolCheckBox.isChecked()) {
            ToastUtil.postToastRes(R.string.protocol_disagree);
            return;
        }
        SocialLogin.startLineLogin(this, REQUEST_LINE);
    }

    private void observeAlerts() {
        // alertView is found in onCreate, which runs before onResume calls this, so a layout
        // without the view skips subscribing.
        if (alertView != null) {
            AlertObserver.observe(this, this::onAlertMessage);
        }
    }

    private void loginWithAccount(final String account, final String pwd, boolean showLoading) {
        // The loading indicator is optional, but onFinish always calls hideLoading.
        if (showLoading) showLoading(getString(R.string.loging));
        loginHelper.login(account, pwd, new LoginHelper.LoginCallback<LoginBean>() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                AppLogger.log(TAG, "[login] onError: errorCode = " + errorCode);
                AppLogger.log(TAG, "[login] onError: errorInfo = " + errorInfo);
                // A non-empty message starting with "[Error]" gets the generic text and code in
                // front, e.g. code 500 shows "<generic> [500]" followed by a newline and the
                // message. Other messages are shown as they are, and an empty one shows only
                // "<generic> [500]".
                if (!TextUtils.isEmpty(errorInfo)) {
                    if (errorInfo.startsWith("[Error]")) {
                        ToastUtil.postToastText(getString(R.string.login_error_tips_all) + " [" + errorCode + "]\n" + errorInfo);
                    } else {
                        ToastUtil.postToastText(errorInfo);
                    }
                } else {
                    ToastUtil.postToastText(getString(R.string.login_error_tips_all) + " [" + errorCode + "]");
                }
            }

            @Override
            public void onSuccess(LoginBean loginBean) {
                NotificationConfig notificationConfig = ModuleRouter.getAppModule();
                // If the launching intent carries a Vivo push message, its extras are handed on so
                // that target opens instead of the plain main screen.
                if (TGPushUtils.isIntentContainsVivoMessage(getIntent())) {
                    AppLogger.log(TAG, "[login] onSuccess: go with extra");
                    notificationConfig.handleVivoIntent(OverSeaLoginActivity.this, getIntent().getExtras());
                } else {
                    AppLogger.log(TAG, "[login] onSuccess: go ");
                    notificationConfig.navigateToMain(OverSeaLoginActivity.this);
                }
                // The result is set before finish so the caller started through start() sees
                // success.
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    private void showAlert(String messageForShow) {
        // This runs a second after the alert arrives, so the activity may already be closing by
        // then.
        if (isDestroyed() || isFinishing()) return;
        if (alertView == null) return;
        // Padding by the status bar height keeps the message clear of it, since the status bar is
        // made transparent in onCreate.
        int topPadding = StatusBarUtils.getStatusBarHeight();
        alertView.setTopPadding(topPadding);
        alertView.setMessage(messageForShow);
        alertView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the three social codes are handled; a non-OK result is just logged and the screen
        // stays open.
        if (requestCode == REQUEST_FACEBOOK || requestCode == REQUEST_GOOGLE || requestCode == REQUEST_LINE) {
            if (resultCode == RESULT_OK) {
                AppLogger.log(TAG, "onActivityResult: login success !");
                // A successful social login counts as agreeing to the protocol; onResume reads
                // this flag back to tick the box.
                SharedPrefsUtils.putBooleanAsync(this, "pre_protocol_agree", true);
                setResult(RESULT_OK);
                finish();// 登录成功，直接结束
            } else {
                AppLogger.log(TAG, "onActivityResult: login NOT success !");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oversea_login);
        hideActionBar();
        StatusBarUtils.setStatusBarTransparent(this);
        // Loads the saved account and password that the auto-login branch below reads.
        loginHelper.loadUserInfo();

        protocolCheckBox = findViewById(R.id.protocol_checkbox);
        TextView textView = findViewById(R.id.textView);
        textView.setText(LinkTextUtils.makeClickableText(getString(R.string.user_login_protocol_text), this));
        textView.setMovementMethod(LinkMovementMethod.getInstance());

        socialLoginHelper.showIfNotAccepted(this, new Runnable() {
            @Override
            public void run() {
                ShareCodeManager.getInstance().recognizeFromClipboard(OverSeaLoginActivity.this);
            }
        });

        // root 区域消费点击事件，不做处理
        findViewById(R.id.login_root).setOnClickListener(OverSeaLoginActivity::onIgnoreClick);

        findViewById(R.id.btn_facebook).setOnClickListener(this::onFacebookClick);
        findViewById(R.id.btn_google).setOnClickListener(this::onGoogleClick);
        findViewById(R.id.btn_line).setOnClickListener(this::onLineClick);
        findViewById(R.id.btn_account).setOnClickListener(this::onAccountClick);
        TextView registerUserTv = findViewById(R.id.register_user);
        registerUserTv.setText(buildRegisterText());
        registerUserTv.setMovementMethod(LinkMovementMethod.getInstance());
        // The last channel picks the automatic login, checked in order: Line, Facebook, Google,
        // then the saved account and password when both are non-empty.
        String lastChannel = LoginHelper.getLastLoginChannel();
        AppLogger.log(TAG, "onCreate: lastChannel = " + lastChannel);

        if ("LOGIN_CHANNEL_LINE".equals(lastChannel)) {
            autoLoginStarted = true;
            SocialLogin.startLineLogin(this, REQUEST_LINE);
        } else if ("LOGIN_CHANNEL_FACEBOOK".equals(lastChannel)) {
            autoLoginStarted = true;
            SocialLogin.startFacebookLogin(this, REQUEST_FACEBOOK);
        } else if ("LOGIN_CHANNEL_GOOGLE".equals(lastChannel)) {
            autoLoginStarted = true;
            SocialLogin.startGoogleLogin(this, REQUEST_GOOGLE);
        } else if (!TextUtils.isEmpty(loginHelper.getAccount())
                && !TextUtils.isEmpty(loginHelper.getPassword())) {
            // 如果上次登录的账号，则自动登录上次账号。
            autoLoginStarted = true;// 发起了自动登录，则不再识别粘贴板。
            // Called before getPassword is read for the login call below.
            loginHelper.decryptPassword();
            loginWithAccount(loginHelper.getAccount(), loginHelper.getPassword(), true);
        } else {
            AppLogger.log(TAG, "onCreate: can not auto login ");
        }
        alertView = findViewById(R.id.alert_view);

        // 隐藏第三方登录按钮，显示占位空间
        findViewById(R.id.btn_facebook_layout).setVisibility(View.GONE);
        findViewById(R.id.btn_google_layout).setVisibility(View.GONE);
        findViewById(R.id.btn_line_layout).setVisibility(View.GONE);
        findViewById(R.id.extra_space).setVisibility(View.VISIBLE);


        MoreClickView toolbarDevTools = findViewById(R.id.toolbar_dev_tools);
        toolbarDevTools.setOnMoreClickListener(this::onDevToolsMoreClick);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a clipboard scan that is still pending so it cannot run against a destroyed
        // activity.
        uiHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 禁止返回退出
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLogger.log(TAG, "ignore KEYCODE_BACK");
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        observeAlerts();

        boolean agree = SharedPrefsUtils.getBooleanOrFalse(this, "pre_protocol_agree");
        // socialLoginHelper is final and always initialised, so this comes down to
        // ProtocolDialogHelper.isProtocolAccepted.
        boolean isAccepted = socialLoginHelper != null && ProtocolDialogHelper.isProtocolAccepted(this);

        if (isAccepted && !autoLoginStarted) {
            // 如果没有发起 "自动登录"，则识别粘贴板。
            uiHandler.postDelayed(this::showProtocol, 200L);
        }
        if (protocolCheckBox != null) {
            // The box is reset from the stored preference on every resume, so a tick that was
            // never saved is cleared when the user comes back.
            protocolCheckBox.setChecked(agree);
        }
    }

    /**
     * 识别粘贴板内容
     */
    private void showProtocol() {
        ShareCodeManager.getInstance().recognizeFromClipboard(this);
    }

    private void onAlertMessage(String messageForShow) {
        // Delays by one second on the view's queue; showAlert then checks the activity state again
        // before showing anything.
        alertView.postDelayed(() -> showAlert(messageForShow), 1000L);
    }

    private static void onIgnoreClick(View view) {
        AppLogger.log(TAG, "onClick: ignore");
    }

    /**
     * Span that opens RegisterActivity with start_type "register_user" and draws in the link color
     * without an underline.
     */
    private static class RegisterLinkSpan extends ClickableSpan implements View.OnClickListener {
        private final Activity activity;

        public RegisterLinkSpan(Activity context) {
            this.activity = context;
        }

        @Override
        public void onClick(@NonNull View v) {
            Intent intent = new Intent();
            intent.setClass(activity, RegisterActivity.class);
            intent.putExtra("start_type", "register_user");
            activity.startActivity(intent);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            ds.setColor(ResourceUtils.getResources().getColor(com.module.appcommon.R.color.global_customize_fixed_color_link));
            ds.setUnderlineText(false);
        }
    }

    private SpannableString buildRegisterText() {
        String one = ResourceUtils.getString(com.module.appcommon.R.string.sign_up_but_no_account);
        String two = ResourceUtils.getString(com.module.appcommon.R.string.create_a_new_account);

        String solidText = one + " " + two;
        SpannableString spannableString = new SpannableString(solidText);
        // The index is taken after the first string and a space, so it is normally at least 1;
        // e.g. a first string of 11 characters gives i = 12. If the second string is empty,
        // indexOf returns 0 and no span is added.
        int i = solidText.indexOf(two);
        if (i > 0) {
            spannableString.setSpan(new RegisterLinkSpan(this), i, i + two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // Sets the same color again as a separate span, alongside the one
            // RegisterLinkSpan.updateDrawState applies.
            spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getResources().getColor(com.module.appcommon.R.color.global_customize_fixed_color_link)),
                    i, i + two.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
