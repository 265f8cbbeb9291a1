/*
 * Guides the user into joining the device's own Wi-Fi access point and returns the outcome to
 * whoever started it for a result. start passes the AP name and a uuid. onCreate builds an
 * ApConnector whose callbacks drive the screen, and initView then shows the searching dialog and
 * starts a first connect. Finding the AP shows the password field, and join sends the password and
 * connects again. Success returns RESULT_OK, an error shows the retry and help layout, help
 * returns RESULT_HELP, and back returns RESULT_CANCELED. The connector is checked again on every
 * resume and released in onDestroy.
 */
package com.tg.app.activity.device.add;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zaldefen.view.LoadingDialog;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.add.connect.ApConnector;
import com.brirolin.module.core.wifi.scan.ApNamePrefix;
import com.tg.app.R;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppLogger;

public class WiFiAccessGuideActivity extends ApBaseActivity {

    private static final String LOG_TAG = "WiFiAccessGuideActivityTAG";

    private static final String EXTRA_AP_SSID = "PARAM_AP_SSID";

    public static final int REQUEST_CODE_CONNECT = 9999;

    /**
     * onCreate overwrites this with the intent extra, which is null if the extra is missing.
     */
    private String deviceWifiName = "";

    private String apUuid;

    private LoadingDialog connectingDialog;

    private LoadingDialog searchingDialog;

    private CheckBox passwordCheckBox;

    private View netErrorLayout;

    private View editLayout;

    private EditText passwordEdit;

    /**
     * This is created in onCreate before initView, which already calls connect on it.
     */
    private ApConnector connector;

    @Override
    protected void onWifiListChanged() {
        AppLogger.log(LOG_TAG, "wifiListChanged: ");
    }

    @Override
    protected void onWifiUnavailable() {
        AppLogger.log(LOG_TAG, "wifiUnavailable: ");
    }

    @Override
    protected void onWifiIdle() {

    }

    private void onPasswordToggled(View view) {
        if (passwordCheckBox.isChecked()) {
            // show password
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        } else {
            // hide password
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        // This puts the cursor at the trimmed length, which is the end only when there are no
        // trailing spaces: "abc  " has length 5, but the cursor goes to 3.
        if (passwordEdit.getText().toString().trim().length() > 0) {
            passwordEdit.setSelection(passwordEdit.getText().toString().trim().length());
        }
    }

    private void showConnectTimeout() {
        AppLogger.log(LOG_TAG, "connect timeout, show error tips");
        // show error tips
        if (!isFinishing() && !isDestroyed()) {
            netErrorLayout.post(this::showNetError);
        }
    }

    public static void start(Activity activity, String apSsid, String uuid) {
        Intent intent = new Intent(activity, WiFiAccessGuideActivity.class);
        String apid = "";
        // without a uuid, derive it from the AP name by stripping the prefix
        if ((StringUtil.isEmpty(uuid)) && !StringUtil.isEmpty(apSsid)) {
            // replaceAll treats the prefix as a regular expression and removes every match, not
            // just the leading one.
            apid = apSsid.replaceAll(ApNamePrefix.INSTANCE.getSeparatedPrefix(), "");
        } else {
            apid = uuid;
        }
        intent.putExtra(EXTRA_AP_SSID, apSsid);
        intent.putExtra("ApSetWifiActivity_uuid", apid);
        activity.startActivityForResult(intent, REQUEST_CODE_CONNECT); // request code 9999
    }

    /**
     * This has the same value as Activity.RESULT_FIRST_USER, so callers can tell help apart from
     * OK and cancel.
     */
    private static final int RESULT_HELP = 1;

    private void finishWithSuccess() {
        AppLogger.log(LOG_TAG, "launchNextStep");
        // connectingDialog is dismissed without a showing check; searchingDialog is checked first.
        connectingDialog.dismiss();
        if (searchingDialog.isShowing()) {
            searchingDialog.dismiss();
        }
        // The result and finish come 100 ms after the dialogs are dismissed, and they run on the
        // main thread.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setResult(RESULT_OK);
                finish();
            }
        }, 100);
    }

    private void onBackClicked(View view) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void finishWithHelp() {
        // The add-choose screen is opened before this screen returns RESULT_HELP and closes.
        DeviceNavigator.openAddChoose(this);
        setResult(RESULT_HELP);
        finish();
    }

    @Override
    protected void initView() {
        passwordCheckBox = (CheckBox) findViewById(R.id.checkBox);
        editLayout = findViewById(R.id.layout_edit);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        passwordCheckBox.setOnClickListener(this::onPasswordToggled);
        // The box starts checked and the text starts visible, so the first toggle hides the
        // password.
        passwordCheckBox.setChecked(true);
        passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());

        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClicked);
        TextView tvDeviceApSubTitle = (TextView) findViewById(R.id.tv_device_ap_add_sub_title);
        tvDeviceApSubTitle.setText(String.format(getResources().getString(R.string.please_allow_join_wifi), deviceWifiName));
        findViewById(R.id.join).setOnClickListener(this::onJoinClicked);
        connectingDialog = new LoadingDialog(this);
        // Neither dialog can be cancelled by the user; only the connector callbacks or
        // finishWithSuccess dismiss them.
        connectingDialog.setCancelable(false);
        connectingDialog.setTipResource(R.string.scan_qrcode_connecting);

        searchingDialog = new LoadingDialog(this);
        searchingDialog.setCancelable(false);
        searchingDialog.setTipResource(R.string.searching);

        netErrorLayout = findViewById(R.id.join_net_error_layout);
        findViewById(R.id.btn_1).setOnClickListener(this::onHelpClicked);
        TextView joinBtn = findViewById(R.id.btn_2);
        joinBtn.setOnClickListener(this::onRetryClicked);
        joinBtn.setText(String.format(getResources().getString(R.string.join_wifi_fail_tips_6), deviceWifiName));
        // The first connect uses false and needs no password; connectWiFi later connects with true
        // after it sets the password.
        searchingDialog.show();
        connector.connect(false);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_wifi_access_guide);
        hideActionBar();
        apUuid = getIntent().getStringExtra("ApSetWifiActivity_uuid");
        deviceWifiName = getIntent().getStringExtra(EXTRA_AP_SSID);
        // The password argument is null here; connectWiFi sets it from the field before the second
        // connect.
        connector = ApConnector.create(this, deviceWifiName, null, new ApConnector.ApConnectCallback() {
            @Override
            public void onConnected() {
                AppLogger.log(LOG_TAG, "[DeviceApConnect] onConnected: ");
                finishWithSuccess();
            }

            @Override
            public void onError(int errorCode) {
                AppLogger.log(LOG_TAG, "[DeviceApConnect] onError: " + errorCode);
                // On any error code both dialogs are closed before the error layout is shown.
                if (searchingDialog.isShowing()) {
                    searchingDialog.dismiss();
                }
                if (connectingDialog.isShowing()) {
                    connectingDialog.dismiss();
                }
                showConnectTimeout();
            }

            @Override
            public void onApFound(boolean found) {
                AppLogger.log(LOG_TAG, "[DeviceApConnect] onScanned: " + found);
                if (searchingDialog.isShowing()) {
                    searchingDialog.dismiss();
                }
                // The password field appears only when the AP is found; if it is not found, only
                // the searching dialog is closed.
                if (found) {
                    editLayout.setVisibility(View.VISIBLE);
                }

            }
        });
        initView();
        AppLogger.log(LOG_TAG, "onCreate: deviceWifiName = " + deviceWifiName);
    }

    @Override
    protected void onDestroy() {
        AppLogger.log(LOG_TAG, "onDestroy");
        super.onDestroy();
        // The connector is released only after super.onDestroy, so no callback from it should
        // touch the views after this.
        connector.release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed here and reported as RESULT_CANCELED, which is why onBackPressed below
        // does nothing.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            AppLogger.log(LOG_TAG, "KEYCODE_BACK");
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onResume() {
        super.onResume();
        AppLogger.log(LOG_TAG, "onResume");
        // This check runs on every resume, including a return from the Wi-Fi settings that retry
        // opens.
        connector.checkConnectedOnce();
    }

    public void connectWiFi() {
        AppLogger.log(LOG_TAG, "connectWiFi ...");
        // Repeated join taps reuse the dialog that is already showing instead of showing it again.
        if (!connectingDialog.isShowing()) {
            connectingDialog.show();
        }
        connector.setTargetApPassword(passwordEdit.getText().toString());
        connector.connect(true);
    }

    private void onRetryClicked(View view) {
        // Retry does not reconnect by itself; it opens the system Wi-Fi settings, and the check in
        // onResume follows.
        connector.openWifiSettings();
    }

    private void showNetError() {
        netErrorLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void onJoinClicked(View view) {
        connectWiFi();
    }

    private void onHelpClicked(View view) {
        finishWithHelp();
    }
}
