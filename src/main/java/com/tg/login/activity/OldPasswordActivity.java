/*
 * Asks the signed-in user for their current password, checks it with
 * PasswordHelper.verifyPassword, and only on success opens SetPasswordActivity with that password
 * and the stored username. onCreate inflates the layout and then calls initView, which looks up
 * the views, wires the text watcher that enables the next button, and sets up the forgot-password
 * link. The next button starts the check; the forgot link opens RegisterActivity in
 * modify-password mode.
 */
package com.tg.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.appcommon.android.EditTextHintUtils;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.UiCustomizePrefs;
import com.tg.data.http.entity.EmptyBean;
import com.tg.login.R;
import com.tg.login.view.TGEditText;
import com.tg.loginex.helper.PasswordHelper;
import com.tg.loginex.helper.LoginHelper;
import com.widget.TGButton;

public class OldPasswordActivity extends BaseActivity {
    private TGEditText passwordEdit;

    private TGButton nextButton;

    private void verifyOldPassword() {
        // The trimmed value is captured here and reused in onSuccess, so the password forwarded is
        // exactly the one the server accepted.
        final String password = passwordEdit.getText().trim();
        PasswordHelper.verifyPassword(password, new LoginHelper.LoginCallback<EmptyBean>() {
            @Override
            public void onError(int errorCode, String errorInfo) {
                showToast(errorInfo);
            }

            @Override
            public void onFinish() {
                AppLogger.log("onFinish");
            }

            @Override
            public void onSuccess(EmptyBean bean) {
                // Navigation happens only on success; errors just show the server text as a toast
                // and leave the field as it is.
                goToSetPassword(password);
            }
        });
    }

    private void goToSetPassword(String oldPassword) {
        Intent intent = new Intent(OldPasswordActivity.this, SetPasswordActivity.class);
        intent.putExtra("account", SharedPrefsUtils.getStringOrNull(getBaseContext(), "pre_username"));
        // These extras open SetPasswordActivity in its forget/modify mode, with the old password
        // under "pre_user_password".
        intent.putExtra("isForget", true);
        intent.putExtra("isModifyPassword", 1);
        intent.putExtra("action", "FORGET");
        intent.putExtra("pre_user_password", oldPassword);
        startActivity(intent);
    }


    private void onForgetPasswordClick(View view) {
        Intent intent = new Intent();
        intent.setClass(this, RegisterActivity.class);
        intent.putExtra("start_type", "modify_password");
        intent.putExtra("account", SharedPrefsUtils.getStringOrNull(this, "pre_username"));
        startActivity(intent);
    }

    @Override
    @SuppressLint("WrongViewCast")
    protected void initView() {
        setClickBack(null);

        findViewById(R.id.text_forgetpw).setOnClickListener(v -> onForgetPasswordClick(v));

        passwordEdit = (TGEditText) findViewById(R.id.edt_password);
        passwordEdit.setTypeface(EditTextHintUtils.getDinMediumTypeface());
        passwordEdit.applyDefaultFilter();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables at eight or more characters: 7 typed gives false, 8 gives true.
                // Untrimmed length is used, so spaces count here even though they are trimmed
                // before sending.
                if (s.length() > 0) {
                    setNextEnabled(s.length() > 7);
                } else {
                    setNextEnabled(false);
                }
            }
        });

        nextButton = (TGButton) findViewById(R.id.btn_old_next);
        nextButton.setOnClickListener(v -> onNextClick(v));
        // Starts disabled because the field is empty until the first edit fires afterTextChanged.
        setNextEnabled(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout may be swapped by UiCustomizePrefs, keyed by LoginActivity's simple name
        // rather than this class.
        int layoutId = UiCustomizePrefs.redirectLayout(this, R.layout.activity_modifypwd, LoginActivity.class.getSimpleName());
        setContentView(layoutId);
        hideActionBar();
        StatusBarUtils.setStatusBarTransparent(this);
        // Must run after setContentView, since initView looks up views in the inflated layout.
        initView();
    }

    private void onNextClick(View view) {
        verifyOldPassword();
    }

    private void setNextEnabled(boolean enabled) {
        LoginHelper.setTgButtonEnabled(nextButton, enabled);
    }
}
