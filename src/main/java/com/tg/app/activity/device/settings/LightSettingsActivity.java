/*
 * Shows the current double-light and night-vision modes as text rows and opens the matching screen
 * from each. Rows are hidden according to the stored feature record for the device's uuid.
 * settingsInfo feeds both labels: a result from DoubleLightActivity replaces it through
 * onActivityResult, and a settings broadcast replaces it through the receiver registered in
 * onCreate. The night-vision text is also refreshed on every resume.
 */
package com.tg.app.activity.device.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import androidx.annotation.Nullable;

import com.zaldefen.view.SettingItemTextView;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.brirolin.module.device.feature.DeviceFeature_;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.util.ReportUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

import io.objectbox.Box;
import io.objectbox.query.QueryBuilder;

public class LightSettingsActivity extends DeviceSettingsBaseActivity {
    private SettingItemTextView nightVisionItem, doubleLightItem;

    private DeviceItem deviceItem;
    private DeviceSettingsHelper.SettingsReceiver settingsReceiver;
    private DeviceSettingsInfo settingsInfo;

    /**
     * Started for a result with request code 0, so the edited settings come back through
     * onActivityResult.
     */
    private void openDoubleLight(View view) {
        Intent intent = new Intent(getBaseContext(), DoubleLightActivity.class);
        intent.putExtra("settings_ext_device_info", settingsInfo);
        intent.putExtra("camera_ext_uuid", getIntent().getStringExtra("camera_ext_uuid"));
        intent.putExtra("ext_device_info", deviceItem);
        startActivityForResult(intent, 0);
    }

    /**
     * Opened through the helper with code 10; this screen picks up night-vision changes from the
     * settings broadcast and in onResume.
     */
    private void openNightVision(View view) {
        DeviceSettingsHelper.startSettingsActivity(this, 10, settingsInfo, deviceItem);
        ReportUtil.onClickEvent("device_settings", "night_vision");
    }

    private void bindClicks() {
        doubleLightItem.setOnClickListener((v) -> openDoubleLight(v));
        nightVisionItem.setOnClickListener((v) -> openNightVision(v));
    }

    /**
     * Maps doubleLight 1, 0, 2 and 3 to all-time on, always off, auto and scheduled; a null
     * settingsInfo or any other value passes 0 to setContent.
     */
    private void updateDoubleLightText() {
        int strRes = 0;
        if (settingsInfo != null && settingsInfo.doubleLight == 1) {
            strRes = R.string.open_alltime;
        } else if (settingsInfo != null && settingsInfo.doubleLight == 0) {
            strRes = R.string.always_off;
        } else if (settingsInfo != null && settingsInfo.doubleLight == 2) {
            strRes = R.string.auto;
        } else if (settingsInfo != null && settingsInfo.doubleLight == 3) {
            strRes = R.string.settings_open_regularly;
        }
        doubleLightItem.setContent(strRes);
    }

    /**
     * nightVision 0 shows the auto-switch text and 1 the close text; a null settingsInfo or any
     * other value keeps the always-night default.
     */
    private void updateNightVisionText() {
        int strRes = R.string.settings_always_night_mode;
        if (settingsInfo != null && settingsInfo.nightVision == 0) {
            strRes = R.string.settings_auto_switch_night_mode;
        } else if (settingsInfo != null && settingsInfo.nightVision == 1) {
            strRes = R.string.settings_close_night_mode;
        }
        nightVisionItem.setContent(strRes);
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.settings_light_settings);
        nightVisionItem = findViewById(R.id.rl_settings_night_vision);
        doubleLightItem = findViewById(R.id.rl_settings_double_light);
        bindClicks();
        setupBackToolbar();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replaces settingsInfo; the double-light label is refreshed here because
        // onResume refreshes only night vision.
        if (resultCode == Activity.RESULT_OK) {
            settingsInfo = data.getParcelableExtra("settings_ext_device_info");
            updateDoubleLightText();
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_settings);
        // initView only finds and wires views, so it can run before the extras are read; the click
        // handlers read deviceItem and settingsInfo later.
        initView();

        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");

        if (deviceItem != null) {
            // 硬件能力过滤
            Box<DeviceFeature> box = DeviceFeatureObjectBox.getDeviceFeature();
            // A missing box or feature record leaves both rows visible; each false flag hides its
            // row, and without night vision the double-light row's line is turned off too.
            if (box != null) {
                DeviceFeature feature = DeviceFeatureObjectBox.queryDeviceFeature(deviceItem.uuid);
                if (feature != null) {
                    if (!feature.doubleLight) {
                        doubleLightItem.setVisibility(View.GONE);
                    }
                    if (!feature.dayNight) {
                        nightVisionItem.setVisibility(View.GONE);
                        doubleLightItem.applyLineVisibility(false);
                    }
                }
            }
        }

        updateDoubleLightText();

        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver called in onCreate.
        unregisterReceiver(settingsReceiver);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onSettingsInit() {}

    @Override
    protected void onResume() {
        super.onResume();
        updateNightVisionText();
    }

    private void registerReceiver() {
        settingsReceiver = DeviceSettingsHelper.registerSettingsReceiver(this, (context, intent) -> {
            if ("Intent_action_device_settings".equals(intent.getAction())) {
                DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
                if (info != null) {
                    if (settingsInfo != null) {
                        // The incoming info keeps the id of the object it replaces before it is
                        // stored through updateSettingsInfo.
                        info.id = settingsInfo.id;
                    }
                    settingsInfo = info;
                    DeviceSettingsHelper.updateSettingsInfo(null, info);
                    updateNightVisionText();
                }
            }
        });
    }
}
