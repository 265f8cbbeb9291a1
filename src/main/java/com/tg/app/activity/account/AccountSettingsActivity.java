/*
 * Shows the user name stored under pre_username in shared preferences, and opens
 * OldPasswordActivity from the change-password row.
 */
package com.tg.app.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.tg.app.R;
import com.tg.login.activity.OldPasswordActivity;

/**
 * The signed-in account, with the way to change its password.
 */
public class AccountSettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_account_settings);
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.account_settings_title);
        TextView account = findViewById(R.id.tv_account_name);
        // When no name is stored and null comes back, the text view shows empty text.
        account.setText(SharedPrefsUtils.getStringOrNull(this, "pre_username"));
        findViewById(R.id.rl_account_change_password).setOnClickListener(
                v -> startActivity(new Intent(this, OldPasswordActivity.class)));
    }
}
