/*
 * Collects a new password twice and submits it along one of several account flows chosen by intent
 * extras. onCreate reads the extras (start type, account, verification code, bind info, device,
 * mode flags) before initView wires the views, because initView branches on the start type. Two
 * text watchers keep the tick and cross icons on both fields and the submit button state in step
 * as the user types. On submit, the lock bell start type sends a keyed hash of the password for a
 * device, while the other types go through submitPassword to bind a phone, change, modify or
 * register via helper callbacks that end in dialogs, toasts or finishing. In the lock bell flow a
 * NumericKeyboardController takes over text entry and feeds text back into whichever field it was
 * shown for.
 */
package com.tg.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.base.BaseActivity;
import com.zaldefen.view.NumericKeyboardController;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.appcommon.android.EditTextHintUtils;
import com.tg.appcommon.android.PermissionGuide;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.UiCustomizePrefs;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.SignatureUtil;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.LoginBean;
import com.tg.data.http.entity.SetPasswordBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.LockBellUserHelper;
import com.tg.loginex.helper.PasswordHelper;
import com.tg.loginex.helper.LoginHelper;
import com.widget.TGButton;

public class SetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = SetPasswordActivity.class.getSimpleName();
    /**
     * Serves two roles: the cap passed to the letter-or-digit filter in the lock bell flow, and
     * the starting value of minPasswordLength, which every other flow keeps.
     */
    private static final int maxPasswordLength = 8;
    /**
     * Swapped into minPasswordLength by initView only in the lock bell flow.
     */
    private static final int lockPasswordMinLength = 6;
    /**
     * Value of the start_type extra; compared case-insensitively against
     * lock_bell_setting_password in several places, but case-sensitively against bind_phone and
     * modify_password.
     */
    private String startType;
    private TGEditText passwordEditText;
    private TGEditText confirmEditText;
    private TGButton loginButton;
    private String account;
    private String verifyCode;
    private boolean isForget;
    /**
     * From the isModifyPassword extra; only the value 1 selects modifyPassword, and only when
     * isForget is also true.
     */
    private int modifyPasswordMode = 0;
    /**
     * One flag for both fields: the checkbox on the confirm field shows or hides the password
     * field as well.
     */
    private boolean passwordVisible = false;
    /**
     * Read from the intent only in the lock bell flow, so it stays null otherwise and
     * resetDevicePassword then does nothing.
     */
    private DeviceItem deviceItem;
    /**
     * Never null after onCreate: a missing extra becomes an empty string before it reaches
     * bindPhone.
     */
    private String startBindInfo = "";
    /**
     * Threshold shared by both watchers, onConfirmFocusChanged and updateSubmitButtonState; with
     * the default of 8, a 7-character password keeps the button disabled.
     */
    private int minPasswordLength = maxPasswordLength;

    /**
     * Created only in the lock bell branch of initView and null in every other flow, which is why
     * the click and focus handlers check it or are only registered in that branch.
     */
    NumericKeyboardController keyboard;

    /**
     * Runs once from onCreate after the extras are read; the lock bell check here picks the
     * minimum length, input filters and keyboard wiring.
     */
    @Override
    protected void initView() {
        setClickBack(this::onBackClick);
        loginButton = findViewById(R.id.login);
        passwordEditText = findViewById(R.id.editText);
        confirmEditText = findViewById(R.id.editText2);
        passwordEditText.setTypeface(EditTextHintUtils.getDinMediumTypeface());
        confirmEditText.setTypeface(EditTextHintUtils.getDinMediumTypeface());
        confirmEditText.setCheckBoxClickListener(this::onCheckBoxClick);
        // Lock bell branch: minimum length drops to 6, input is capped at 8 letters or digits, and
        // entry goes through the on-screen numeric keyboard.
        if (StringUtil.equalsIgnoreCaseNullSafe("lock_bell_setting_password", startType)) {
            minPasswordLength = lockPasswordMinLength;
            passwordEditText.setHint(R.string.txt_input_num6);
            passwordEditText.setInputType(16);
            confirmEditText.setInputType(16);
            passwordEditText.setLetterOrDigitFilterSymbolsLength(maxPasswordLength);
            confirmEditText.setLetterOrDigitFilterSymbolsLength(maxPasswordLength);
            if(keyboard == null){
                keyboard = new NumericKeyboardController();
            }
            // The keyboard reports the full text with the id of the field it was shown for;
            // onVirtualKeyInput writes it back, which in turn fires the text watchers below.
            keyboard.bind(this, findViewById(R.id.virtual_keyboardView),  (id,text)->{
                onVirtualKeyInput(id,text);
            });
            keyboard.bindBackButton();
            // Keeps the system soft keyboard from appearing for both fields while the numeric
            // keyboard is used.
            keyboard.suppressSoftInput(this, passwordEditText.getEditText());
            keyboard.suppressSoftInput(this, confirmEditText.getEditText());

            passwordEditText.setOnFocusChangeListener((v, hasFocus) -> {
                onPasswordFocusChanged(v, hasFocus);
            });
            passwordEditText.setOnClickListener(this::onPasswordClick);
        }else {
            // Other flows get the fields' default input filter instead of the letter-or-digit cap.
            passwordEditText.applyDefaultFilter();
            confirmEditText.applyDefaultFilter();
        }
        loginButton.setOnClickListener(this);
        // Both fields start empty, so this first call leaves the button disabled.
        updateSubmitButtonState();
        passwordEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Here t is the new password text and t1 the confirm text at the moment of the
                // change.
                String t = s.toString();
                String t1 = confirmEditText.getText();
                AppLogger.d(TAG, "s.length = " + t.length() + ",.text.length = " + t1.length());
                passwordEditText.setImageVisibility((t.length() >= minPasswordLength) ? View.VISIBLE : View.GONE);
                // Both empty, as after clearInputs: hide both icons and stop.
                if (StringUtil.isEmpty(t) && StringUtil.isEmpty(t1)) {
                    passwordEditText.setImageVisibility(View.GONE);
                    confirmEditText.setImageVisibility(View.GONE);
                    updateSubmitButtonState();
                    return;
                }
                // Password long enough: tick on it, and a tick or cross on confirm by exact match;
                // e.g. password abc12345 with confirm abc1234 crosses confirm.
                if (t.length() >= minPasswordLength) {
                    passwordEditText.setImageResource(R.mipmap.right);
                    passwordEditText.setImageVisibility(View.VISIBLE);
                    if (t.equals(t1)) {
                        confirmEditText.setImageResource(R.mipmap.right);
                    } else {
                        confirmEditText.setImageResource(R.mipmap.error);
                    }
                    confirmEditText.setImageVisibility(View.VISIBLE);
                    updateSubmitButtonState();
                } else {
                    // Password too short: its icon was already hidden above, and confirm gets a
                    // cross only if it holds text.
                    if (!StringUtil.isEmpty(t1)) {
                        confirmEditText.setImageResource(R.mipmap.error);
                    }
                    updateSubmitButtonState();
                }
            }
        });
        confirmEditText.setOnFocusChangeListener((v, hasFocus) -> {
            onConfirmFocusChanged(v, hasFocus);
        });

        if (StringUtil.equalsIgnoreCaseNullSafe("lock_bell_setting_password", startType)) {
            confirmEditText.setOnClickListener(this::onConfirmClick);
        }
        confirmEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the watcher above seen from the confirm side: here t is the confirm
                // text and t1 the password.
                String t = s.toString();
                String t1 = passwordEditText.getText();
                AppLogger.d(TAG, "s.length = " + t.length() + ",.text.length = " + t1.length());
                // Set before the empty check; when both are empty the icons are hidden anyway.
                if (t1.length() < minPasswordLength) {
                    passwordEditText.setImageResource(R.mipmap.error);
                }
                if (StringUtil.isEmpty(t) && StringUtil.isEmpty(t1)) {
                    passwordEditText.setImageVisibility(View.GONE);
                    confirmEditText.setImageVisibility(View.GONE);
                    updateSubmitButtonState();
                    return;
                }
                passwordEditText.setImageVisibility(View.VISIBLE);
                confirmEditText.setImageVisibility(View.VISIBLE);
                // A short password always crosses the password field; otherwise a match ticks both
                // and a mismatch crosses only confirm.
                if (t1.length() < minPasswordLength) {
                    passwordEditText.setImageResource(R.mipmap.error);
                } else {
                    if (t1.equals(t)) {
                        passwordEditText.setImageResource(R.mipmap.right);
                        confirmEditText.setImageResource(R.mipmap.right);
                    } else {
                        confirmEditText.setImageResource(R.mipmap.error);
                    }
                }
                // Applied last, so a short confirm text is crossed even if it equals the password;
                // e.g. both 12345 in lock bell mode (minimum 6) cross both fields.
                if (t.length() < minPasswordLength) {
                    confirmEditText.setImageResource(R.mipmap.error);
                }
                updateSubmitButtonState();
            }
        });
        // Starts with no icons; from here on the watchers and focus handler decide visibility.
        passwordEditText.setImageVisibility(View.GONE);
        confirmEditText.setImageVisibility(View.GONE);
    }

    /**
     * Shows the numeric keyboard for the confirm field and seeds it with the field's current text
     * so typing continues from there.
     */
    private void onConfirmClick(View v) {
        String text = confirmEditText.getText();
        if (keyboard != null) {
            keyboard.showKeyboard(confirmEditText.getId());
            keyboard.setInputText(text);
        }
    }

    /**
     * Registered only in the lock bell branch, where keyboard has already been created, so it is
     * used without a null check.
     */
    private void onPasswordFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            String text = passwordEditText.getText();
            keyboard.showKeyboard(passwordEditText.getId());
            keyboard.setInputText(text);
        }
    }

    private void onPasswordClick(View v) {
        String text = passwordEditText.getText();
        if (keyboard != null) {
            keyboard.showKeyboard(passwordEditText.getId());
            keyboard.setInputText(text);
        }
    }

    /**
     * Writes keyboard output to the field whose id matches and puts the cursor at the end; an id
     * matching neither field is ignored.
     */
    private void onVirtualKeyInput(int id,String text){
        if(id == passwordEditText.getId()){
            passwordEditText.setText(text);
            passwordEditText.setSelection(passwordEditText.getText().length());
        }else if(id == confirmEditText.getId()){
            confirmEditText.setText(text);
            confirmEditText.setSelection(confirmEditText.getText().length());
        }
    }

    /**
     * Registered in every flow, though the keyboard part runs only in lock bell mode. On focus it
     * crosses a too-short password and a confirm text differing from the password, even before the
     * user types into confirm.
     */
    private void onConfirmFocusChanged(View v, boolean hasFocus) {
        AppLogger.d(TAG, "hasFocus = " + hasFocus);
        if (hasFocus) {
            if (StringUtil.equalsIgnoreCaseNullSafe("lock_bell_setting_password", startType)) {
                String text = confirmEditText.getText();
                if (keyboard != null) {
                    keyboard.showKeyboard(confirmEditText.getId());
                    keyboard.setInputText(text);
                }
            }

            String pp = passwordEditText.getText();
            String pc = confirmEditText.getText();
            if (pp.length() < minPasswordLength) {
                passwordEditText.setImageResource(R.mipmap.error);
                passwordEditText.setImageVisibility(View.VISIBLE);
            }
            if (!pc.equals(pp)) {
                confirmEditText.setImageResource(R.mipmap.error);
                confirmEditText.setImageVisibility(View.VISIBLE);
            }
        }
    }
    private void onCheckBoxClick(View v) {
        togglePasswordVisible();
    }

    private void onBackClick(View v) {
        confirmExit();
    }

    /**
     * Flips the shared flag, swaps the checkbox icon, and applies the matching transformation
     * method to both fields together.
     */
    private void togglePasswordVisible() {
        passwordVisible = !passwordVisible;//change checkbox status
        AppLogger.d(TAG + "-log", "isCheckBox =" + passwordVisible);
        confirmEditText.getCheckBox().setBackgroundResource(passwordVisible ? R.drawable.ic_brirolin_global_icon_password_visible : R.drawable.ic_brirolin_global_icon_password_invisible);
        if (passwordVisible) {
            passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//show password
            confirmEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());//show password
        } else {
            passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());//hide password
            confirmEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());//hide password
        }
        // Cursor goes to the trimmed length of each non-empty field, so text with leading or
        // trailing spaces puts it before the true end.
        if (passwordEditText.getText().trim().length() > 0) {
            passwordEditText.setSelection(passwordEditText.getText().trim().length());//ensure cursor is after edittext
        }
        if (confirmEditText.getText().trim().length() > 0) {
            confirmEditText.setSelection(confirmEditText.getText().trim().length());//ensure cursor is after edittext
        }
    }

    /**
     * All extras are read before initView because it branches on startType; deviceItem is read
     * only for the lock bell start type.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//hide title
        // The layout may be redirected by UiCustomizePrefs, keyed with LoginActivity's simple
        // name.
        setContentView(UiCustomizePrefs.redirectLayout(this, R.layout.activity_setpwd_register, LoginActivity.class.getSimpleName()));
        Intent intent = getIntent();
        hideActionBar();
        StatusBarUtils.setStatusBarTransparent(this);
        startType = getIntent().getStringExtra("start_type");
        account = intent.getStringExtra("account");
        verifyCode = intent.getStringExtra("code");
        startBindInfo = intent.getStringExtra("start_bind_info");
        if(startBindInfo == null){
            startBindInfo = "";
        }
        if (StringUtil.equalsIgnoreCaseNullSafe("lock_bell_setting_password", startType)) {
            deviceItem = getIntent().getParcelableExtra("ext_device_info");
        }
        // With the defaults (mode 0, isForget false), submitPassword registers unless start_type
        // is bind_phone.
        modifyPasswordMode = intent.getIntExtra("isModifyPassword", 0);
        isForget = intent.getBooleanExtra("isForget", false);

        initView();
    }

    /**
     * Enables the submit button only when both inputs are long enough and match.
     */
    private void updateSubmitButtonState() {
        // Both sides are trimmed first, so with minimum 8 the inputs "abcd1234 " and "abcd1234"
        // count as matching and enable the button.
        String pp = passwordEditText.getText().trim();
        String pc = confirmEditText.getText().trim();
        if (TextUtils.isEmpty(pp) || TextUtils.isEmpty(pc) || (pp.length() < minPasswordLength) || (pc.length() < minPasswordLength) || !pp.equals(pc)) {
            LoginHelper.setTgButtonEnabled(loginButton, false);
        } else {
            LoginHelper.setTgButtonEnabled(loginButton, true);
        }
    }

    /**
     * Checks bind_phone first, then isForget with mode 1 (modify) or any other mode (change via
     * verification code); every remaining case registers.
     */
    private void submitPassword(String password) {
        if (!StringUtil.isEmpty(startType) && startType.equals("bind_phone")) {
            bindPhone(account, password, verifyCode, startBindInfo);
        } else if (isForget) {
            if (1 == modifyPasswordMode) {
                // The old password comes from the pre_user_password intent extra, not from the
                // screen.
                String oldPassword = getIntent().getStringExtra("pre_user_password");
                modifyPassword(oldPassword, password);
            } else {
                changePassword(account, password, verifyCode);
            }
        } else {
            register(account, password, verifyCode);
        }
    }

    /**
     * Shown after a device password is set; confirming only clears both fields and leaves the page
     * open.
     */
    private void showPasswordSuccessDialog() {
        new CommonDialogBuilder(this)
                .setLayout(R.layout.dialog_custom_style2)
                .setMessage(R.string.txt_password_success)
                .setPositiveButton(R.string.sure, this::onSuccessDialogConfirm)
                .showWithBlackTitle();
    }

    private void onSuccessDialogConfirm(View v) {
        clearInputs();
    }

    /**
     * Clearing confirm first briefly shows icons through its watcher; clearing the password then
     * leaves both empty and hides them, and the final update disables the button.
     */
    private void clearInputs() {
        confirmEditText.setText("");
        passwordEditText.setText("");
        updateSubmitButtonState();
    }

    /**
     * Keys the password with the stored pre_user_id (read via getIntOrZero) and the given client
     * id, here the device uuid; an exception gives an empty result instead of propagating.
     */
    private String encryptPassword(String clientId, String password) {
        int user_id = SharedPrefsUtils.getIntOrZero(this, "pre_user_id");
        try {
            return SignatureUtil.hmacSha1Concat(password, String.valueOf(user_id), clientId);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Lock bell path: sends the hashed password for deviceItem's uuid; success posts the success
     * dialog to the main thread, and errors are only logged.
     */
    private void resetDevicePassword(String password) {
        if (deviceItem != null) {
            String psw = encryptPassword(deviceItem.uuid, password);
            LockBellUserHelper.loginByPassword(deviceItem.uuid, psw, new LoginHelper.LoginCallback<EmptyBean>() {

                @Override
                public void onSuccess(EmptyBean content) {
                    AppLogger.i("content = " + content);
                    postSuccessDialog();
                }

                @Override
                public void onError(int errCode, String errorInfo) {
                    AppLogger.i("errorCode = " + errCode + ", errorInfo = " + errorInfo);
                }

                @Override
                public void onFinish() {

                }
            });
        }
    }

    /**
     * Handles the submit button under either id; hides the numeric keyboard first, then takes the
     * trimmed password.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.login || id == R.id.button_with_text) {
            String pp = passwordEditText.getText().trim();
            if (keyboard != null) {
                keyboard.hideKeyboard();
            }
            if (StringUtil.equalsIgnoreCaseNullSafe("lock_bell_setting_password", startType)) {
                resetDevicePassword(pp);
            } else {
                // Outside lock bell mode a password failing hasAlphanumeric shows a toast and is
                // not submitted; lock bell mode skips this check.
                if (!StringUtil.hasAlphanumeric(pp)) {
                    ToastUtil.postToastRes(R.string.pwd_isenandnum);
                    return;
                }
                submitPassword(pp);
            }
        }
    }

    /**
     * Asks the user to confirm leaving the flow before completion.
     * Cancelling stays on the current page; confirming finishes it.
     * In the lock bell flow the page finishes without asking.
     */
    private void confirmExit() {
        if (StringUtil.equalsIgnoreCaseNullSafe("lock_bell_setting_password", startType)) {
            finish();
            return;
        }
        // onCancelExit finishes the page, while noOpClick does nothing and so leaves the user on
        // it.
        PermissionGuide.showDialog(this,
                getString(R.string.register_dialog_tile),
                null,
                getString(R.string.confirm),
                getString(R.string.dialog_cancel),
                this::onCancelExit,
                SetPasswordActivity::noOpClick,
                ResourceUtils.getResources().getColor(R.color.drive_btn_record_selected));
    }

    private void onCancelExit(View v) {
        finish();
    }

    private static void noOpClick(View v) {
        // no-op
    }

    /**
     * Confirm handler of the result dialog: logs the user out through the app module before
     * closing this page.
     */
    private void finishAfterConfirm(View v) {
        ModuleRouter.getAppModule().logout(this);
        finish();
    }

    /**
     * Success logs out and closes the page, errors show the server message, and onFinish hides the
     * loading indicator in either case.
     */
    private void bindPhone(String account, String password, String verifyCode, String bindInfo) {
        LoginHelper.loginWithWeChat(account, password, verifyCode, bindInfo, new LoginHelper.LoginCallback<LoginBean>() {
            @Override
            public void onSuccess(LoginBean content) {
                ModuleRouter.getAppModule().logout(SetPasswordActivity.this);
                finish();
            }

            @Override
            public void onError(int errCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Sends account, password and code through PasswordHelper.resetPassword; on success a dialog
     * offers to open LoginActivity.
     */
    private void register(String account, String password, String verifyCode) {
        PasswordHelper.resetPassword(account, password, verifyCode, new LoginHelper.LoginCallback<SetPasswordBean>() {
            @Override
            public void onSuccess(SetPasswordBean content) {
                Intent intent = new Intent();
                // NEW_TASK with CLEAR_TASK drops the existing back stack, so LoginActivity starts
                // as the only screen in a fresh task.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setClass(SetPasswordActivity.this, LoginActivity.class);
                showSuccessAndNavigate(R.string.register_success, intent);
            }

            @Override
            public void onError(int errCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Result dialog whose confirm button logs out and finishes through finishAfterConfirm.
     */
    private void showResultDialog(int messageRes) {
        new CommonDialogBuilder(this)
                .withCustomLayout()
                .setMessage(messageRes)
                .setPositiveButton(R.string.confirm, this::finishAfterConfirm)
                .showWithBlackTitle();
    }

    /**
     * Posts the dialog through ThreadPool.runOnMainThread, so it can be called from a callback on
     * any thread.
     */
    private void postSuccessDialog(){
        ThreadPool.runOnMainThread(()->{
            showPasswordSuccessDialog();
        });
    }

    /**
     * Starts the target and closes this page, so going back does not return here.
     */
    private void startIntentAndFinish(Intent intent, View v) {
        startActivity(intent);
        finish();
    }

    private void showSuccessAndNavigate(int messageRes, Intent intent) {
        new CommonDialogBuilder(this)
                .withCustomLayout()
                .setMessage(messageRes)
                .setPositiveButton(R.string.confirm, v -> startIntentAndFinish(intent, v))
                .showWithBlackTitle();
    }

    /**
     * Uses the old password from the intent and the new one from the screen; success shows the
     * result dialog that logs out.
     */
    private void modifyPassword(String oldPassword, String newPassword) {
        PasswordHelper.changePassword(oldPassword, newPassword, new LoginHelper.LoginCallback<EmptyBean>() {
            @Override
            public void onSuccess(EmptyBean content) {
                showResultDialog(R.string.modify_password_success);
            }

            @Override
            public void onError(int errCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

    /**
     * Verification-code path: for start_type modify_password the trimmed password is saved and the
     * logout dialog shown; otherwise the user is sent to LoginActivity in a fresh task.
     */
    private void changePassword(String account, String password, String code) {
        PasswordHelper.verifyPassword(account, password, code, new LoginHelper.LoginCallback<String>() {
            @Override
            public void onSuccess(String content) {
                Intent intent = new Intent();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if ("modify_password".equals(startType)) {
                    // Saves the field's current trimmed text, which equals the submitted value as
                    // long as the field has not changed since submit.
                    LoginHelper.savePassword(passwordEditText.getText().trim());
                    showResultDialog(R.string.modify_password_success);
                } else {
                    intent.setClass(SetPasswordActivity.this, LoginActivity.class);
                    showSuccessAndNavigate(R.string.change_password_success, intent);
                }
            }

            @Override
            public void onError(int errCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                hideLoading();
            }
        });
    }

}
