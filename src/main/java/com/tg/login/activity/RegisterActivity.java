/*
 * Runs one account screen for three flows picked by the "start_type" extra: registering, binding a
 * phone after a WeChat sign-in, and resetting or changing a password. The user enters an email or
 * mobile number and a six-digit verification code, and two text watchers keep the get-code action
 * and the submit button enabled only for valid input. onResume checks the same rules again
 * whenever the region shown in the location view changes. Requesting a code may first run a
 * captcha; a successful request starts a 60-second resend countdown and records codeSent and
 * accountExists. Submit then either binds the account through LoginHelper or fetches a token and
 * opens SetPasswordActivity.
 */
package com.tg.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.ThreadPool;
import com.tg.appcommon.android.RegexUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.CountryCodeUtils;
import com.tg.appcommon.android.EditTextHintUtils;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.LinkTextUtils;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.UiCustomizePrefs;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.VerifyCodeBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.login.view.TGSelectLocationView;
import com.tg.login.view.WechatView;
import com.tg.loginex.helper.LoginHelper;
import com.tg.loginex.helper.PasswordHelper;
import com.tg.wxapi.WeChatShare;
import com.widget.TGButton;
import util2.AppIdCheck;

/**
 * Implements OnClickListener so one onClick serves the WeChat view, the get-code text inside the
 * account field and the submit button, telling them apart by view id.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Only compared in onRequestPermissionsResult, which just logs whether every permission was
     * granted.
     */
    private static final int PERMISSION_REQUEST_CODE = 888;
    /**
     * Request code for the country picker; onActivityResult acts on a result only when it carries
     * this code.
     */
    private static final int COUNTRY_REQUEST_CODE = 999;


    /**
     * Page type sent with code requests when startType is "bind_phone"; see getPageType.
     */
    public static final String BIND_TYPE = "BIND";
    //点击返回键出现弹框
    private boolean codeSent = false;
    private static final String REGISTER_TYPE = "REGISTER";
    private static final String FORGET_TYPE = "FORGET";
    /**
     * Written by the code field's watcher with the trimmed account; onClick and the request
     * methods use their own locals or parameters of the same name instead.
     */
    private String account;
    private TGEditText accountEditText;
    private TGEditText codeEditText;
    /**
     * Flow selector from the "start_type" extra: "register_user", "bind_phone", "forget_password"
     * or "modify_password". Any other value, null included, takes the forget-password branch in
     * initView and getPageType.
     */
    private String startType;
    private TGButton loginButton;
    private CheckBox protocolCheckBox;
    private TGSelectLocationView locationView;
    private TextView orTextView;
    /**
     * Taken from the last successful code response; when true, submit binds the account instead of
     * registering it.
     */
    private boolean accountExists = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView, because Android rejects window features once content has
        // been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout id goes through UiCustomizePrefs.redirectLayout, keyed by LoginActivity's
        // simple name, and the returned id is the one inflated.
        setContentView(UiCustomizePrefs.redirectLayout(this, R.layout.activity_register, LoginActivity.class.getSimpleName()));
        hideActionBar();
        // Read before initView, since titles, visible views and the protocol checkbox all branch
        // on it.
        startType = getIntent().getStringExtra("start_type");
        StatusBarUtils.setStatusBarTransparent(this);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown so its onTick and onFinish no longer update views after the activity
        // is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
        AppLogger.log("Register onDestroy");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The change-password flow keeps a locked, prefilled account with the location hidden, so
        // none of the hint or region logic below applies.
        if ("modify_password".equals(startType)) {
            return;
        }
        String country = CountryCodeUtils.getCountryRegionCode(AppGlobals.getBaseAppContext());
        // && binds tighter than ||, so the phone-or-email hint shows in the forget flow or when
        // the region names mainland China; every other case asks for an email only.
        if("forget_password".equals(startType) || !StringUtil.isEmpty(country) && country.contains("中国大陆")){
            accountEditText.setHint(R.string.login_account_edit_hint);
        } else {
            accountEditText.setHint(R.string.input_email);
        }

        String language = LanguageUtils.getLanguage(getBaseContext());
        View viewWechat = findViewById(R.id.tg_select_wechat);
        View re6 = findViewById(R.id.ll_6);
        // A Chinese UI language shows the WeChat option, ll_6 and the "or" label.
        // hideUnsupportedViews runs afterwards and may hide them again.
        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            viewWechat.setVisibility(View.VISIBLE);
            re6.setVisibility(View.VISIBLE);
            if (orTextView != null) {
                orTextView.setVisibility(View.VISIBLE);
            }
        } else {
            viewWechat.setVisibility(View.GONE);
            re6.setVisibility(View.GONE);
            if (orTextView != null) {
                orTextView.setVisibility(View.GONE);
            }
        }

        hideUnsupportedViews();
        // When the stored region matches the location view, ignoring case, nothing has changed
        // since the last resume and the rest is skipped.
        if (country.equalsIgnoreCase(locationView.getCountry())) return;
        locationView.updateLocation(this);
        // A region change makes a running resend countdown meaningless, so it is stopped before
        // the code button is re-evaluated.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (!StringUtil.isEmpty(locationView.getCountry())) {
            // Clears any code typed for the old region so a stale code cannot be submitted.
            codeEditText.setText("");
            String account = accountEditText.getText();
            if (RegexUtils.isEmail(account) || RegexUtils.isMobile(account)) {

                AppLogger.log(TAG, "isEmail = " + RegexUtils.isEmail(account));
                AppLogger.log(TAG, "isMobile = " + RegexUtils.isMobile(account));
                // Same rule as the account watcher: outside the mainland in the register or bind
                // flow only an email enables the code button; otherwise an email or an
                // 11-character mobile string does.
                if (isNonMainlandCountry(locationView.getCountry())) {
                    setCodeButtonEnabled(RegexUtils.isEmail(account));
                } else {
                    setCodeButtonEnabled(RegexUtils.isEmail(account) || (RegexUtils.isMobile(account) && account.length() == 11));
                }
            } else {
                setCodeButtonEnabled(false);
            }
        }
        // Restores the get-code label, which the cancelled countdown may have left showing
        // seconds.
        accountEditText.getCodeText().setText(R.string.get_validate_code);
        accountEditText.updateCodeTextWidth();
    }

    /**
     * Unless this is the register flow with an app id set, hides the WeChat option, the "or" label
     * and rows ll_4 to ll_6. Both initView and onResume call it last, so it overrides the
     * language-based visibility.
     */
    private void hideUnsupportedViews() {
        if (!"register_user".equals(startType) || !AppIdCheck.isAppIdSet()) {
            findViewById(R.id.tg_select_wechat).setVisibility(View.GONE);
            if (orTextView != null) {
                orTextView.setVisibility(View.GONE);
            }
            findViewById(R.id.ll_4).setVisibility(View.GONE);
            findViewById(R.id.ll_5).setVisibility(View.GONE);
            findViewById(R.id.ll_6).setVisibility(View.GONE);
        }
    }

    /**
     * True only for a non-empty region that does not name mainland China, and only in the register
     * or bind flow. The forget and modify flows always get false, so they always accept mobile
     * numbers.
     */
    private boolean isNonMainlandCountry(String countryName) {
        return !StringUtil.isEmpty(countryName) && !countryName.contains("中国大陆") && ("register_user".equals(startType) || "bind_phone".equals(startType));
    }

    @Override
    protected void initView() {
        orTextView = (TextView) findViewById(R.id.text_or_tv);
        loginButton = findViewById(R.id.login);
        locationView = findViewById(R.id.tg_select_location);
        setClickBack(v -> onBackClick(v));
        // Submit starts disabled; the two text watchers turn it on once the account is valid and
        // the code has six characters.
        setLoginEnabled(false);
        loginButton.setOnClickListener(this);

        accountEditText = (TGEditText) findViewById(R.id.editText);
        accountEditText.setCodeTextTypeface(EditTextHintUtils.getDinMediumTypeface());
        // The get-code text reports clicks to this activity, and onClick matches it by
        // R.id.tv_get_code.
        accountEditText.setSendCodeClickListener(this);
        codeEditText = (TGEditText) findViewById(R.id.editText2);
        TextView textView = (TextView) findViewById(R.id.textView);
        // Fills the protocol text with the agreement and privacy-policy labels as clickable links.
        // Any failure is swallowed, leaving the view's text as it was.
        try{
            String urlProtocol = getResources().getString(R.string.user_register_protocol_text);
            urlProtocol = String.format(urlProtocol, getResources().getString(R.string.user_agreement), getResources().getString(R.string.privacy_policy));
            Spanned spanUrl = LinkTextUtils.makeClickableText(urlProtocol, RegisterActivity.this);
            textView.setText(spanUrl);
            textView.setMovementMethod(LinkMovementMethod.getInstance());
        }catch (Throwable e){ }
        WechatView wechatView = (WechatView) findViewById(R.id.tg_select_wechat);
        wechatView.setOnClickListener(this);
        wechatView.setText(R.string.text_wechat_register);
        protocolCheckBox = findViewById(R.id.protocol_checkbox);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        if (orTextView != null) {
            orTextView.setVisibility(View.GONE);
        }
        // Only the register flow keeps the protocol checkbox visible. The other flows pre-check
        // and hide it, so the protocol checks in onClick always pass for them.
        if ("register_user".equals(startType)) {
            tv_title.setText(R.string.register_user);
            if (orTextView != null) {
                orTextView.setVisibility(View.VISIBLE);
            }
        } else if ("bind_phone".equals(startType)) {
            tv_title.setText(R.string.text_bind_phone);
            loginButton.setText(R.string.message_filter_submit);
            protocolCheckBox.setChecked(true);
            protocolCheckBox.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        } else {
            textView.setVisibility(View.GONE);
            tv_title.setText(R.string.forget_pwd);
            protocolCheckBox.setChecked(true);
            protocolCheckBox.setVisibility(View.GONE);
        }

        accountEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty account disables both actions. Otherwise the same region rule as
                // onResume sets the code button, and submit is only switched on here, when the
                // code field already holds six characters; in that branch it is never switched
                // off.
                if (TextUtils.isEmpty(editable.toString())) {
                    setLoginEnabled(false);
                    setCodeButtonEnabled(false);
                } else {
                    String user = editable.toString().trim();
                    String strverifyCode = codeEditText.getText();
                    AppLogger.log(TAG, "user = " + user);
                    // Finds and hides the country code view on the first non-empty edit; after
                    // that the call returns at once.
                    initCountryCodeView();
                    if (RegexUtils.isEmail(user) || RegexUtils.isMobile(user)) {
                        AppLogger.log(TAG, "isEmail = " + RegexUtils.isEmail(user));
                        AppLogger.log(TAG, "isMobile = " + RegexUtils.isMobile(user));
                        if (isNonMainlandCountry(locationView.getCountry())) {
                            setCodeButtonEnabled(RegexUtils.isEmail(user));
                        } else {
                            setCodeButtonEnabled(RegexUtils.isEmail(user) || (RegexUtils.isMobile(user) && user.length() == 11));
                        }
                        if (strverifyCode.length() == 6) {
                            setLoginEnabled(true);
                        }
                    } else {
                        setLoginEnabled(false);
                        setCodeButtonEnabled(false);
                    }
                }
            }
        });

        // Drops an insertion whose whole text is a single space; returning null keeps any other
        // input unchanged, so pasted text with spaces inside passes through.
        InputFilter emojiFilter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals(" ")) {
                return "";
            }
            return null;
        };
        accountEditText.setTypeface(EditTextHintUtils.getDinMediumTypeface());
        accountEditText.setFilters(new InputFilter[]{emojiFilter});
        codeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Submit is enabled only for a non-empty, valid email or mobile account together
                // with a code of exactly six characters: "12345" leaves it off and "123456" turns
                // it on.
                if(TextUtils.isEmpty(editable.toString())) {
                    setLoginEnabled(false);
                }else{
                    String code = editable.toString();
                    account = accountEditText.getText().trim();
                    if (TextUtils.isEmpty(account)) {
                        setLoginEnabled(false);
                    } else {
                        if (RegexUtils.isMobile(account) || RegexUtils.isEmail(account)) {
                            setLoginEnabled(code.length() == 6);
                        } else {
                            setLoginEnabled(false);
                        }
                    }
                }
            }
        });
        codeEditText.setTypeface(EditTextHintUtils.getDinMediumTypeface());
        // A prefilled "account" extra enables the code button for any email or mobile format,
        // without the 11-character or region checks the watcher applies.
        String email = getIntent().getStringExtra("account");
        if (!StringUtil.isEmpty(email)) {
            accountEditText.setText(email);
            if (RegexUtils.isEmail(email) || RegexUtils.isMobile(email)) {
                setCodeButtonEnabled(true);
            }
        }

        hideUnsupportedViews();
        // Changing a password works on the account passed in, so the field is locked and region
        // selection hidden.
        if ("modify_password".equals(startType)) {
            locationView.setVisibility(View.GONE);
            accountEditText.setEnabled(false);
        }
        initCountryCodeView();
        adjustBackgroundLayout();
    }

    private void adjustBackgroundLayout() {
        if ("register_user".equals(startType)) {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_bkg);
            AppLogger.log(TAG, "relativeLayout  = " + rl);
            if (rl != null) {
                // Posted so the height is read and changed after the layout pass has given the
                // view its params.
                rl.post(() -> adjustLayoutHeight(rl));
            }
        }
    }

    private void adjustLayoutHeight(RelativeLayout rl) {
        int MIN_DP_HEIGHT = 590;
        String language = LanguageUtils.getLanguage(getBaseContext());
        // The minimum is 760dp when the language is empty or Chinese and an app id is set, and
        // 590dp otherwise.
        if (!(!TextUtils.isEmpty(language) && !language.startsWith("zh") || !AppIdCheck.isAppIdSet())) {
            MIN_DP_HEIGHT = 760;
        }

        DisplayMetrics dm = new DisplayMetrics();

        // Uses the real display size, which includes system bar areas, so the comparison is
        // against the full screen height.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);


        int h = dm.heightPixels;

        float density = getResources().getDisplayMetrics().density;
        // Guards the division below.
        if(density == 0){
            return;
        }
        // Screen height in dp. For example, 1920px at density 3.0 gives 640dp, which is below 760,
        // so the background must shrink by 120dp; 2340px gives 780dp and nothing changes.
        int minH = (int) (h / density);

        AppLogger.log(TAG, "minH h = " + minH + ", MIN_DP_HEIGHT = " + MIN_DP_HEIGHT);
        if (minH < MIN_DP_HEIGHT) {
            int finalMIN = MIN_DP_HEIGHT;
            int finalMinH = minH;
            // Captures the values in final locals for the lambda and applies them on the main
            // thread.
            ThreadPool.runOnMainThread(() -> applyLayoutHeight(rl, finalMIN, finalMinH));
        }
    }

    /**
     * Subtracts the dp shortfall, converted to pixels, from the background height. If the result
     * is below 95dp, the height becomes a fixed 65dp and the toolbar's top margin is removed to
     * make room. A non-fixed height such as MATCH_PARENT is negative, so it always ends in that
     * 65dp branch.
     */
    private void applyLayoutHeight(RelativeLayout rl, int finalMIN, int finalMinH) {
        ViewGroup.LayoutParams layoutParams = rl.getLayoutParams();
        AppLogger.log(TAG, "layoutParams.height = " + layoutParams.height);
        int needReduce = finalMIN - finalMinH;
        layoutParams.height -= DensityUtils.dpToPx(this, needReduce);
        int minHeight = DensityUtils.dpToPx(RegisterActivity.this, 95);
        if (layoutParams.height < minHeight) {
            layoutParams.height = DensityUtils.dpToPx(RegisterActivity.this, 65);
            RelativeLayout rl1 = (RelativeLayout) RegisterActivity.this.findViewById(R.id.rl_toolbar);
            AppLogger.log(TAG, "relativeLayout1 = " + rl1);
            if (rl1 != null) {
                ViewGroup.LayoutParams layoutParams1 = (ViewGroup.LayoutParams) rl1.getLayoutParams();
                AppLogger.log(TAG, "layoutParams1 = " + layoutParams1);
                // The margin is cleared only for RelativeLayout params; the params are set back
                // either way so a new layout is requested.
                if (layoutParams1 instanceof RelativeLayout.LayoutParams) {
                    ((RelativeLayout.LayoutParams) layoutParams1).topMargin = 0;
                }
                rl1.setLayoutParams(layoutParams1);
            }

        }
        AppLogger.log(TAG, "layoutParams.height2 = " + layoutParams.height);
        rl.setLayoutParams(layoutParams);
    }


    /**
     * 点击返回键出现弹框
     */
    private void onBackClick(View v) {
        // Once a code has been sent, leaving asks for confirmation: the first listener exits
        // through exitPage and the second keeps the user on the page. Before that, back leaves at
        // once.
        if (codeSent){
            String title=getString(R.string.register_dialog_tile);
            String cancel=getString(R.string.confirm);
            String confirm=getString(R.string.dialog_cancel);
            PermissionGuide.showPermissionGuide(this,title,null,cancel,confirm, v1 ->
                            onExitConfirmed(v1),
                    v1 -> onDialogCancel(v1), ResourceUtils.getResources().getColor(R.color.drive_btn_record_selected));
        }else{
            exitPage();
        }
    }
    private static void onDialogCancel(View v) {
        // 取消离开当前页面
    }

    private void onExitConfirmed(View v) {
        // 确认离开当前页面
        exitPage();
    }
    /**
     * In the bind flow, clears the "pre_auto_login_type" preference asynchronously. When the
     * WeChat pending flag is set, it also reopens LoginActivity with "auto_login_clear". It then
     * finishes in every flow.
     */
    private void exitPage(){
        if("bind_phone".equals(startType)){
            SharedPrefsUtils.putBooleanAsync(getBaseContext(),"pre_auto_login_type", false);
            Intent loginIntent=new Intent();
            if(WeChatShare.getPendingFlag()){
                loginIntent.setClass(this, LoginActivity.class);
                loginIntent.putExtra("auto_login_clear", true);
                startActivity(loginIntent);
            }
        }
        finish();
    }

    /**
     * The running resend countdown, or null. onDestroy, a region change in onResume, and
     * setCodeButtonEnabled(true) while the code text is not clickable all cancel it and set it to
     * null.
     */
    private CountDownTimer countDownTimer;

    /**
     * Builds the enum constant name from the app language: drop "-us", turn hyphens into
     * underscores, upper-case, prefix "LANG_". "en-us" gives LANG_EN and "zh-tw" gives LANG_ZH_TW.
     * When no constant has that name, English is used.
     */
    private CaptchaConfiguration.LangType getCaptchaLanguage() {
        String log = LanguageUtils.getLanguage(this);
        log = log.replace("-us", "");
        log = log.replace("-", "_");
        try {
            return CaptchaConfiguration.LangType.valueOf(String.format("LANG_%s", log.toUpperCase()));
        } catch (IllegalArgumentException e) {
            return CaptchaConfiguration.LangType.LANG_EN;
        }
    }

    /**
     * Runs a no-sense captcha in the current language. A validation whose result is "true"
     * requests the code again, passing the validate string as the token. Errors show the library's
     * message, and ready and close events do nothing.
     */
    private void showCaptcha() {
        CaptchaConfiguration configuration = new CaptchaConfiguration.Builder()
                .mode(CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                .captchaId("YOUR_CAPTCHA_ID")
                .languageType(getCaptchaLanguage())
                .listener(new CaptchaListener() {
                    @Override
                    public void onValidate(String result, String validate, String message) {
                        if (TextUtils.equals("true", result)) {
                            requestVerifyCode(accountEditText.getText().trim(), getPageType(), validate);
                        }
                    }

                    @Override
                    public void onError(int i, String s) {
                        ToastUtil.postToastText(s);
                    }

                    @Override
                    public void onReady() {
                    }

                    @Override
                    public void onClose(Captcha.CloseType closeType) {
                    }
                })
                .build(this);
        // init must take the configuration before validate starts the challenge.
        Captcha.getInstance().init(configuration).validate();
    }

    /**
     * Sends the code request with the channel id from the "start_bind_info" extra. The captcha
     * token is empty on the first try from onClick and holds the validate string after a captcha.
     * A null success body is ignored.
     */
    private void requestVerifyCode(String account, String type, String captchaToken) {
        String chanelId = getIntent().getStringExtra("start_bind_info");
        PasswordHelper.requestVerifyCode(account, type, startType, chanelId, captchaToken, new LoginHelper.LoginCallback<VerifyCodeBean>() {
            @Override
            public void onSuccess(VerifyCodeBean verifyCodeBean) {
                if (verifyCodeBean != null) {

                    // Returns before codeSent and the countdown are set, so a captcha round does
                    // not count as a sent code.
                    if (verifyCodeBean.isCaptcha()) {
                        showCaptcha();
                        return;
                    }

                    codeSent = true;
                    startCountDown();
                    ToastUtil.postToastRes(R.string.tips_send_code_success);
                    accountExists = verifyCodeBean.isExist();
                    // In the bind flow an existing account gets a "registered" notice, but only
                    // when the WeChat pending flag is clear.
                    if ("bind_phone".equals(startType) && accountExists) {
                        if (!WeChatShare.getPendingFlag()) {
                            ToastUtil.postToastRes(R.string.text_account_registered);
                        }
                    }
                }
            }

            @Override
            public void onError(int code, String message) {
                CommonDialogBuilder dialog = new CommonDialogBuilder(RegisterActivity.this);
                // Not cancelable, so the server message stays until its single button dismisses
                // it.
                dialog.withCustomLayout().setTitle(R.string.dialog_notice).setCancelable(false).setMessage(message).setPositiveButton(R.string.message_filter_submit, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.cancelDialog();
                    }
                }).showWithBlackTitle();
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Disables the code button, then counts 60 seconds in one-second ticks. Each tick shows whole
     * seconds left by integer division, so 42500 ms shows 42. When it finishes, the button and its
     * label come back.
     */
    private void startCountDown() {
        setCodeButtonEnabled(false);
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                millisUntilFinished = millisUntilFinished / 1000;
                String reGetVerifyCode = String.format(getString(R.string.reget_phone_code), millisUntilFinished + "");
                accountEditText.getCodeText().setText(reGetVerifyCode);
                accountEditText.updateCodeTextWidth();
            }

            @Override
            public void onFinish() {
                setCodeButtonEnabled(true);
                accountEditText.getCodeText().setText(R.string.get_validate_code);
                accountEditText.updateCodeTextWidth();
            }


        }.start();
    }


    /**
     * Turning the button on while its text is not clickable means a countdown is running, so the
     * countdown is stopped and the label reset. Clickability and colour always follow the flag,
     * while turning it off leaves the timer and label alone.
     */
    private void setCodeButtonEnabled(boolean on) {
        if (on) {
            if (!accountEditText.getCodeText().isClickable()) {
                // A countdown is still running: stop it.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                    countDownTimer = null;
                }
            }
            accountEditText.getCodeText().setText(R.string.get_validate_code);
            accountEditText.updateCodeTextWidth();
        }
        accountEditText.getCodeText().setClickable(on);
        accountEditText.getCodeText().setTextColor(on ? ResourceUtils.getResources().getColor(R.color.global_customize_main_color) : ResourceUtils.getResources().getColor(R.color.global_customize_fixed_color_gray));
    }

    private void openSetPassword(String account, String code) {
        Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("code", code);
        // True for both the forget and modify flows; SetPasswordActivity also gets startType and
        // three values forwarded from this activity's own extras.
        intent.putExtra("isForget", "forget_password".equals(startType) || "modify_password".equals(startType));
        intent.putExtra("pre_user_password", getIntent().getStringExtra("pre_user_password"));
        intent.putExtra("start_type", startType);
        intent.putExtra("start_bind_info", getIntent().getStringExtra("start_bind_info"));
        intent.putExtra("isModifyPassword", getIntent().getIntExtra("isModifyPassword", 0));
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        // Both fields are read and trimmed once, up front, for every branch.
        String account = accountEditText.getText().trim();
        String code = codeEditText.getText().trim();
        int id = view.getId();

        if (id == R.id.tg_select_wechat) {
            if (!protocolCheckBox.isChecked()) {
                ToastUtil.postToastRes(R.string.protocol_disagree);
                return;
            }
            // Clears the pending flag before starting the WeChat login; exitPage and the bind
            // flow's code response read the same flag.
            WeChatShare.setPendingFlag(false);
            WeChatShare.loginWeChat();
            /** 埋点：注册页WeChat注册 */
            ModuleRouter.getAppModule().trackEvent("user_sign", "register_wechat");
        } else if (id == R.id.tv_get_code) {
            // The format is not checked again here; the code text is clickable only after
            // setCodeButtonEnabled(true).
            requestVerifyCode(account, getPageType(), "");
        } else if (id == R.id.login || id == R.id.button_with_text) {
            if (!protocolCheckBox.isChecked()) {
                ToastUtil.postToastRes(R.string.protocol_disagree);
                return;
            }

            // Checks run in order: protocol, empty account, empty code, account format,
            // six-character code, then bind or register. Each failure shows one toast and stops.
            if (account.length() <= 0) {
                ToastUtil.postToastRes(R.string.please_input_account);
            } else if (code.length() <= 0) {
                ToastUtil.postToastRes(R.string.input_code);
            } else {
                boolean isEmail = RegexUtils.isEmail(account);
                boolean isPhone = RegexUtils.isMobile(account);
                if (isEmail || isPhone) {
                    if (code.length() != 6) {
                        ToastUtil.postToastRes(R.string.verify_code_error);
                    } else if (accountExists) {
                        String chanel = getIntent().getStringExtra("start_bind_info");
                        AppLogger.log(TAG, "chanelId =" + chanel);
                        bindAccount(account, code, chanel);
                        /** 埋点：注册页,绑定账户继续注册 */
                        ModuleRouter.getAppModule().trackEvent("user_sign", "register_bind");
                    } else {
                        if ("forget_password".equals(startType)) {
                            /** 埋点：注册页,继续忘记密码注册 */
                            ModuleRouter.getAppModule().trackEvent("user_sign", "register_forgetpwd");
                        } else {
                            /** 埋点：注册页, 继续注册 */
                            ModuleRouter.getAppModule().trackEvent("user_sign", "register");
                        }
                        registerAccount(account, code);
                    }
                } else {
                    ToastUtil.postToastRes(R.string.account_format_error);
                }
            }
        }
    }

    /**
     * Verifies the account and code for this page type and opens SetPasswordActivity on success,
     * ignoring the returned string. Loading is hidden on error and again in onFinish.
     */
    private void registerAccount(String account, String code) {
        PasswordHelper.getCaptchaToken(account, code, getPageType(), new LoginHelper.LoginCallback<String>() {
            @Override
            public void onSuccess(String response) {
                openSetPassword(account, code);
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
                ToastUtil.postToastText(message);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Logs in through the WeChat path with a null password, the code and the channel id. On
     * success it opens the main screen and finishes; errors only show a toast.
     */
    private void bindAccount(String account, String code, String otherId) {
        LoginHelper.loginWithWeChat(account, null, code, otherId, new LoginHelper.LoginCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean loginHttpResult) {
                ModuleRouter.getAppModule().navigateToMain(RegisterActivity.this);
                finish();
            }

            @Override
            public void onError(int code, String message) {
                ToastUtil.postToastText(message);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Looks the view up once and hides it; once the field is set, later calls return immediately.
     */
    public void initCountryCodeView() {
        if (countryCodeTextView != null)
            return;
        countryCodeTextView = (TextView) findViewById(R.id.country_code_tv);
        countryCodeTextView.setVisibility(View.GONE);
    }

    private TextView countryCodeTextView;

    private void setLoginEnabled(boolean on) {
        // LoginHelper decides how the button shows and whether it takes clicks.
        LoginHelper.setTgButtonEnabled(loginButton, on);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE:
                if (PermissionUtil.allGranted(grantResults)) {
                    AppLogger.log(TAG, "onRequestPermissionsResult = true");
                } else {
                    AppLogger.log(TAG, "onRequestPermissionsResult = false");
                }
                break;
            default:
                break;
        }
    }

    /**
     * 跳转到country picker界面选择国家代码
     */
    private void openCountryPicker(View view) {
        // The chosen code comes back in onActivityResult under COUNTRY_REQUEST_CODE.
        CountryPhoneCodeActivity.startForResult(this, COUNTRY_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Requires the picker's code, RESULT_OK and non-null data. A returned "86" is shown as
        // "+86" and saved synchronously under "LAST_SELECTED_COUNTRY_PHONE_CODE".
        if (requestCode == COUNTRY_REQUEST_CODE && resultCode == RESULT_OK && data != null) {
            String countryPhoneCode = data.getStringExtra("code");
            if (countryCodeTextView != null) {
                countryCodeTextView.setText("+" + countryPhoneCode);
            }

            SharedPrefsUtils.putStringSync(AppGlobals.getAppContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", countryPhoneCode);
        }
    }

    /**
     * Maps the flow to the type sent with code and token requests: bind to BIND, register to
     * REGISTER, and null, forget, modify or any other value to FORGET.
     */
    private String getPageType() {
        if (startType == null) {
            return FORGET_TYPE;
        }
        switch (startType) {
            case "bind_phone":
                return BIND_TYPE;
            case "register_user":
                return REGISTER_TYPE;
            default:
                return FORGET_TYPE;
        }
    }
}
