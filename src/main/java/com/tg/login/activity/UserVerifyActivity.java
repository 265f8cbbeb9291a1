/*
 * Runs a screen where the user enters an email or mobile account and a six-digit code. Two text
 * watchers keep the submit button and the get-code link enabled only while the input is well
 * formed. Tapping the link asks PasswordHelper to send a code; the server may first demand an
 * invisible captcha, whose validate token is fed back into the same request. A successful send
 * starts a 60-second countdown on the link, held in countDownTimer and cancelled on re-enable, on
 * resume and on destroy. Submitting checks the code with PasswordHelper.getCaptchaToken and, on
 * success, forwards the account, the code and the incoming extras.
 */
package com.tg.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.netease.nis.captcha.Captcha;
import com.netease.nis.captcha.CaptchaConfiguration;
import com.netease.nis.captcha.CaptchaListener;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.RegexUtils;
import com.tg.appcommon.android.EditTextHintUtils;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.VerifyCodeBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.PasswordHelper;
import com.tg.loginex.helper.LoginHelper;
import com.tg.wxapi.WeChatShare;
import com.widget.TGButton;

/**
 * Confirms an email or mobile account with a 6-digit code, then hands the account and code to
 * SetPasswordActivity (its lock-bell mode) and closes itself.
 */
public class UserVerifyActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = UserVerifyActivity.class.getSimpleName();

    private TGButton loginBtn;
    private TGEditText accountEdit;
    private TGEditText verifyCodeEdit;
    /**
     * Non-null only while a resend countdown runs: startCountDown sets it, and it is cleared when
     * the countdown finishes, on resume and on destroy.
     */
    private CountDownTimer countDownTimer;

    private TextView textOrView;
    private TextView countryCodeView;
    /**
     * Only assigned, by the code watcher; the methods below read their own local or parameter
     * named account instead.
     */
    private String                  account;
    /**
     * Read from the start_type extra, compared with lock_bell_forget_password to pick the title,
     * and passed on unchanged.
     */
    private String                  startType;
    public static final String      BIND_TYPE = "BIND";
    private static final String     REGISTER_TYPE = "REGISTER";
    /**
     * getRequestType returns this value in every case, so sending, the captcha retry and
     * submitting all use this type.
     */
    private static final String     FORGET_TYPE = "FORGET";
    /**
     * Set after the first successful send and never reset here; once true, back asks for
     * confirmation instead of closing at once.
     */
    private boolean                 codeSent = false;
    /**
     * Taken from the send response and used only to decide whether to show the already-registered
     * toast.
     */
    private boolean                 accountExists = false;

    private DeviceItem              deviceItem;


    /**
     * Matched in onActivityResult to recognise the country picker's result.
     */
    private static final int REQUEST_COUNTRY_CODE   = 999;
    /**
     * Matched only in onRequestPermissionsResult, where the outcome is just logged.
     */
    private static final int REQUEST_PERMISSION_CODE = 888;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_verify);
        hideActionBar();

        // Extras are read before initView because initView uses startType to choose the title.
        startType = getIntent().getStringExtra("start_type");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");

        StatusBarUtils.setStatusBarTransparent(this);
        initView();
    }

    @Override
    protected void initView() {
        TextView tvTitle = (TextView) findViewById(R.id.tv_title);
        // The check is case-insensitive and null-safe, so a missing start_type keeps the layout's
        // default title.
        if (StringUtil.equalsIgnoreCaseNullSafe("lock_bell_forget_password", startType)) {
            tvTitle.setText(R.string.forget_pwd);
        }

        textOrView = (TextView) findViewById(R.id.text_or_tv);
        loginBtn = (TGButton) findViewById(R.id.login);
        setClickBack(this::handleBack);
        // Submit starts disabled; only the watchers below can turn it on.
        setLoginEnabled(false);
        loginBtn.setOnClickListener(this);

        accountEdit = findViewById(R.id.editText);
        accountEdit.setCodeTextTypeface(EditTextHintUtils.getDinMediumTypeface());
        accountEdit.setSendCodeClickListener(this);
        // A remembered user name is shown read-only, and the link is enabled without any format
        // check. No watcher is attached yet, so this setText runs none; the watcher reads
        // verifyCodeEdit, which is still unassigned at this point.
        String preUserName = SharedPrefsUtils.getStringOrNull(this, "pre_username");
        if (!StringUtil.isEmpty(preUserName)) {
            accountEdit.setText(preUserName);
            accountEdit.getEditText().setEnabled(false);
            setCodeButtonEnabled(true);
        }

        verifyCodeEdit = findViewById(R.id.editText2);
        if (textOrView != null) {
            textOrView.setVisibility(View.GONE);
        }
        if (textOrView != null) {
            textOrView.setVisibility(View.VISIBLE);
        }
        accountEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginEnabled(false);
                    setCodeButtonEnabled(false);
                } else {
                    String account = s.toString().trim();
                    String verifyCode = verifyCodeEdit.getText();
                    AppLogger.log(TAG, "user = " + account);
                    // Called on every edit, but it does work only on the first call.
                    setupCountryCodeView();
                    if (RegexUtils.isEmail(account) || RegexUtils.isMobile(account)) {
                        AppLogger.log(TAG, "isEmail = " + RegexUtils.isEmail(account));
                        AppLogger.log(TAG, "isMobile = " + RegexUtils.isMobile(account));
                        // Any email enables the link, but a mobile number must also be exactly 11
                        // characters. For example, a 10-character account that passes isMobile
                        // keeps the link grey.
                        setCodeButtonEnabled(RegexUtils.isEmail(account) || (RegexUtils.isMobile(account) && account.length() == 11));
                        // This only ever enables submit; when the code is not 6 characters long,
                        // the button keeps its current state.
                        if (verifyCode.length() == 6) {
                            setLoginEnabled(true);
                        }
                    } else {
                        setLoginEnabled(false);
                        setCodeButtonEnabled(false);
                    }
                }

            }
        });

        // Rejects an insertion whose source is exactly one space by returning empty text; null
        // keeps the input as typed. A pasted string that mixes spaces with other characters passes
        // through.
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            if (source.equals(" ")) {
                return "";  //不能输入空格，空操作
            }
            return null;
        };
        accountEdit.setTypeface(EditTextHintUtils.getDinMediumTypeface());
        accountEdit.setFilters(new InputFilter[]{filter});
        verifyCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (TextUtils.isEmpty(s.toString())) {
                    setLoginEnabled(false);
                } else {
                    String code = s.toString();
                    // The code watcher writes the trimmed account into the field here.
                    account = accountEdit.getText().trim();
                    if (!TextUtils.isEmpty(account)) {
                        if (RegexUtils.isMobile(account) || RegexUtils.isEmail(account)) {
                            // Needs a 6-character code and an account matching isMobile or
                            // isEmail. There is no 11-character check here, so a mobile number of
                            // another length can still enable submit.
                            setLoginEnabled(code.length() == 6);
                        } else {
                            setLoginEnabled(false);
                        }
                    } else {
                        setLoginEnabled(false);
                    }
                }

            }
        });
        verifyCodeEdit.setTypeface(EditTextHintUtils.getDinMediumTypeface());

        // This local shadows the field. An account extra replaces any preset name shown above, and
        // it enables the link for any email or isMobile match without the 11-character rule.
        String account = getIntent().getStringExtra("account");
        if (!StringUtil.isEmpty(account)) {
            accountEdit.setText(account);
            if (RegexUtils.isEmail(account) || RegexUtils.isMobile(account)) {
                 setCodeButtonEnabled(true);
            }
        }

        // Looks up and hides countryCodeView even when no account edit has happened yet.
        setupCountryCodeView();

    }

    private void handleBack(View v) {
        // Once a code has been sent, back shows a dialog: its confirm button closes the page and
        // its cancel button does nothing. Before any send, back closes the page at once.
        if (codeSent) {
            PermissionGuide.showGuideDialog(
                this,
                getString(R.string.register_dialog_tile),
                null,
                getString(R.string.confirm),
                getString(R.string.dialog_cancel),
                this::onCancelClick,
                UserVerifyActivity::onNoOpClick,
                ResourceUtils.getResources().getColor(R.color.drive_btn_record_selected)
            );
        } else {
            closePage();
        }
    }

    /**
     * validate is empty for a plain tap and holds the captcha token when showCaptcha calls again.
     * The fixed modify_password argument and the start_bind_info extra go with every request.
     */
    private void sendVerifyCode(String account, String requestType, String validate) {

        PasswordHelper.requestVerifyCode(account,
                requestType,
                "modify_password",
                getIntent().getStringExtra("start_bind_info"),
                validate,
            new LoginHelper.LoginCallback<VerifyCodeBean>() {
                @Override
                public void onSuccess(VerifyCodeBean result) {
                    // A null result does nothing beyond the onFinish cleanup.
                    if (result != null) {
                        // A captcha reply means no code was sent. The captcha runs and, on
                        // success, calls this method again with its token, so codeSent stays false
                        // until that retry succeeds.
                        if (result.isCaptcha()) {
                            // show captcha
                            showCaptcha();

                        } else {
                            // The flag is set before the countdown starts, so back asks for
                            // confirmation from now on.
                            codeSent = true;
                            // show success
                            startCountDown();
                            ToastUtil.postToastRes(R.string.tips_send_code_success);
                            accountExists = result.isExist();
                            // The already-registered toast is suppressed while the pending flag is
                            // set.
                            if (accountExists && !WeChatShare.getPendingFlag()) {
                                ToastUtil.postToastRes(R.string.text_account_registered);
                            }
                        }
                    }
                }

                @Override
                public void onError(int code, String msg) {
                    // Failures appear in a dialog that cannot be cancelled; only its positive
                    // button dismisses it.
                    CommonDialogBuilder dialog = new CommonDialogBuilder(UserVerifyActivity.this);
                    dialog.withCustomLayout().setTitle(R.string.dialog_notice).setCancelable(false).setMessage(msg)
                            .setPositiveButton(R.string.message_filter_submit, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                }
                            }).showWithBlackTitle();
                }

                @Override
                public void onFinish() {
                    // Loading is hidden here rather than in the two result callbacks.
                    UserVerifyActivity.this.hideLoading();
                }
            }
        );
    }

    private void showCaptcha() {
        // Each call builds a fresh configuration in intelligent no-sense mode, using the language
        // from getLangType, and re-inits the shared Captcha instance before validating.
        CaptchaConfiguration config = new CaptchaConfiguration.Builder()
                .mode(CaptchaConfiguration.ModeType.MODE_INTELLIGENT_NO_SENSE)
                .captchaId("YOUR_CAPTCHA_ID")
                .languageType(getLangType())
                .listener(new CaptchaListener() {
                    @Override
                    public void onReady() {

                    }

                    @Override
                    public void onValidate(String result, String validate, String msg) {
                        // Only a result of exactly "true" triggers the resend. The account is read
                        // from the field at that moment, so editing it during the captcha changes
                        // which account is sent.
                        if (TextUtils.equals("true", result)) {
                            sendVerifyCode(accountEdit.getText().trim(), getRequestType(), validate);
                        }
                    }

                    @Override
                    public void onClose(Captcha.CloseType closeType) {

                    }

                    @Override
                    public void onError(int code, String message) {
                        // Captcha errors are only toasted; the code request is not retried.
                        ToastUtil.postToastText(message);
                    }
                })

                .build(this);
        Captcha.getInstance().init(config).validate();
    }

    private void goToSetPassword(String account, String code) {
        // Forwards the checked account and code plus the incoming extras unchanged;
        // isModifyPassword becomes 0 when absent.
        Intent intent = new Intent(this, SetPasswordActivity.class);
        intent.putExtra("account", account);
        intent.putExtra("code", code);
        intent.putExtra("ext_device_info", deviceItem);
        intent.putExtra("start_type",startType);
        intent.putExtra("pre_user_password", getIntent().getStringExtra("pre_user_password"));
        intent.putExtra("start_bind_info", getIntent().getStringExtra("start_bind_info"));
        intent.putExtra("isModifyPassword", getIntent().getIntExtra("isModifyPassword", 0));
        startActivity(intent);
        // finish right after startActivity removes this screen, so leaving the next screen does
        // not return here.
        finish();
    }


    private void setCodeButtonEnabled(boolean enabled) {
        if (enabled) {
            // A link that is not clickable while a timer exists means a countdown is running.
            // Enabling the link cancels that timer, so no later tick overwrites the label restored
            // below.
            if (!accountEdit.getCodeText().isClickable() && countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            accountEdit.getCodeText().setText(R.string.get_validate_code);
            accountEdit.updateCodeTextWidth();
        }

        // Clickability doubles as the countdown-running state that the check above reads.
        accountEdit.getCodeText().setClickable(enabled);
        accountEdit.getCodeText().setTextColor(enabled ?
                ResourceUtils.getResources().getColor(R.color.global_customize_main_color) :
                ResourceUtils.getResources().getColor(R.color.global_customize_fixed_color_gray)
        );
    }

    private void startCountDown() {
        // Making the link unclickable first is what later lets setCodeButtonEnabled(true) detect
        // and cancel this timer.
        setCodeButtonEnabled(false);
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division truncates; for example, 42800 ms left shows "42", and the first
                // tick, at about 60000 ms, shows "60".
                long seconds = millisUntilFinished / 1000;
                String str = String.format(getString(R.string.reget_phone_code), seconds + "");
                accountEdit.getCodeText().setText(str);
                accountEdit.updateCodeTextWidth();

            }

            @Override
            public void onFinish() {
                // The link is still unclickable here, so enabling it also cancels and clears
                // countDownTimer. The two lines after it repeat the label that call already set.
                setCodeButtonEnabled(true);
                accountEdit.getCodeText().setText(R.string.get_validate_code);
                accountEdit.updateCodeTextWidth();
            }
        };
        countDownTimer.start();

    }

    private CaptchaConfiguration.LangType getLangType() {
        // An example is "zh-cn" → "LANG_ZH_CN", and another is "en-us" → "LANG_EN". When no
        // constant has the built name, English is used.
        try {
            // Only "-us" is stripped, so "en-gb" builds LANG_EN_GB, not LANG_EN.
            return CaptchaConfiguration.LangType.valueOf(String.format(
                    "LANG_%s",
                    LanguageUtils.getLanguage(this)
                            .replace("-us", "")
                            .replace("-", "_")
                            .toUpperCase()));
        } catch (IllegalArgumentException e) {
            return CaptchaConfiguration.LangType.LANG_EN;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the country picker is handled. The chosen code is shown with a
        // leading "+" and stored synchronously in the app-wide preferences.
        if (requestCode == REQUEST_COUNTRY_CODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String code = data.getStringExtra("code");
                if (countryCodeView != null) {
                    countryCodeView.setText("+" + code);
                }
                SharedPrefsUtils.putStringSync(AppGlobals.getAppContext(), "LAST_SELECTED_COUNTRY_PHONE_CODE", code);
            }
        }
    }

    @Override
    public void onClick(View v) {
        String account = accountEdit.getText().trim();
        String verifyCode = verifyCodeEdit.getText().trim();
        int id = v.getId();
        // No format check is made here; the link's clickability, set by the watchers, limits when
        // this branch fires.
        if (id == R.id.tv_get_code) {
            sendVerifyCode(account, getRequestType(), "");
        } else if (id == R.id.login || id == R.id.button_with_text) {
            // Checks run in order and stop at the first failure. For example, an empty account
            // with an empty code reports only the missing account.
            if (account.length() <= 0) {
                ToastUtil.postToastRes(R.string.please_input_account);
                return;
            }

            if (verifyCode.length() <= 0) {
                ToastUtil.postToastRes(R.string.input_code);
                return;
            }

            if (!RegexUtils.isEmail(account) && !RegexUtils.isMobile(account)) {
                ToastUtil.postToastRes(R.string.account_format_error);
                return;
            }

            if (verifyCode.length() != 6) {
                ToastUtil.postToastRes(R.string.verify_code_error);
                return;
            }
            submitVerify(account, verifyCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CODE) {
            // The outcome is only logged; nothing else depends on it.
            boolean allow = PermissionUtil.allGranted(grantResults);
            if (!allow) {
                AppLogger.log(TAG, "onRequestPermissionsResult = false");
            }else{
                AppLogger.log(TAG, "onRequestPermissionsResult = true");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        String language = LanguageUtils.getLanguage(getBaseContext());
        // The divider text is shown only for languages whose code starts with "zh".
        if (!TextUtils.isEmpty(language) && language.startsWith("zh")) {
            if (textOrView != null) {
                textOrView.setVisibility(View.VISIBLE);
            }
        } else {
            if (textOrView != null) {
                textOrView.setVisibility(View.GONE);
            }
        }

        // Coming back drops any running countdown so a resend is possible at once. The timer is
        // nulled before the call, so setCodeButtonEnabled finds nothing left to cancel.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
            setCodeButtonEnabled(true);
        }
        // Without a running timer, only the label is reset; clickability stays as the watchers
        // left it.
        accountEdit.getCodeText().setText(R.string.get_validate_code);
        accountEdit.updateCodeTextWidth();

    }

    public void setupCountryCodeView() {
        // Later calls return at once, so the view is looked up and hidden only on the first call.
        if (countryCodeView != null) {
            return;
        }
        countryCodeView = findViewById(R.id.country_code_tv);
        countryCodeView.setVisibility(View.GONE);
    }

    private void onCancelClick(View view) {
        closePage();
    }

    private void openCountryPicker(View view) {
        CountryPhoneCodeActivity.startForResult(this, REQUEST_COUNTRY_CODE);
    }
    private static void onNoOpClick(View view) {
    }

    private String getRequestType() {
        return FORGET_TYPE;
    }

    private void closePage() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks from writing to accountEdit after the activity is
        // destroyed.
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        AppLogger.logInfo("Register onDestroy");
    }

    private void submitVerify(String account, String code) {
        // The returned token string is not kept; success alone moves on with the typed account and
        // code.
        PasswordHelper.getCaptchaToken(account, code, getRequestType(),
            new LoginHelper.LoginCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    goToSetPassword(account, code);
                }

                @Override
                public void onError(int code, String msg) {
                    // Errors only toast the message and leave the entered code in place for
                    // correction.
                    UserVerifyActivity.this.hideLoading();
                    ToastUtil.postToastText(msg);
                }

                @Override
                public void onFinish() {
                    UserVerifyActivity.this.hideLoading();
                }
            }
        );
    }

    private void setLoginEnabled(boolean bln) {
        // Every change to the submit button's enabled state in this screen goes through this
        // helper.
        LoginHelper.setTgButtonEnabled(loginBtn, bln);
    }
}
