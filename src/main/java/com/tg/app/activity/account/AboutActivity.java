/*
 * Fills the about page with the installed version name. Tapping the privacy-policy or
 * user-agreement row opens that document through DeviceNavigator.
 */
package com.tg.app.activity.account;

import android.os.Bundle;
import android.widget.TextView;

import com.base.BaseActivity;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;

/**
 * The app's name and version, with its privacy policy and user agreement.
 */
public class AboutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideActionBar();
        setContentView(R.layout.activity_about);
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.about_title);
        TextView version = findViewById(R.id.tv_about_version);
        version.setText(getString(R.string.about_version, AppInstallUtil.getVersionName(this)));
        // openPrivacyOrAgreement takes 0 for the privacy policy and 1 for the user agreement,
        // matching the two rows.
        findViewById(R.id.rl_about_privacy_policy).setOnClickListener(v -> DeviceNavigator.openPrivacyOrAgreement(this, 0));
        findViewById(R.id.rl_about_user_agreement).setOnClickListener(v -> DeviceNavigator.openPrivacyOrAgreement(this, 1));
    }
}
