/*
 * Screen for a camera's auto-tracking settings: a master switch plus two checkboxes, one for the
 * tracking mode and one for closeup, kept in step with the device through IO-control messages.
 * onCreate finds the camera from an intent extra, registers this activity as its listener and
 * reads its feature record and settings, then builds the views and, when settings exist, asks the
 * device for its tracking status. Clicks send commands through sendAutoTracking or
 * sendCloseupTrack. Replies arrive off the UI thread, are posted to it and are dispatched by type
 * in handleIOCtrlData, which updates the widgets and pendingSwitchState. The checkbox rows appear
 * only while the switch is on, the feature record exists and maskKnown is true.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.zaldefen.view.SettingItemCheckBoxViewEx;
import com.zaldefen.view.SettingItemSwitchViewEx;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class AutoTrackingActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private static final String TAG = "AutoTrackingActivity";
    private SettingItemCheckBoxViewEx autoTrackCheckBox;
    private Camera camera;
    private DeviceSettingsInfo deviceSettings;
    private DeviceFeature deviceFeature;
    /**
     * Set at creation from the closeup-feature check, or later by a 1043 or 815 reply; it gates
     * both sending the mode flag and showing the option rows.
     */
    private boolean maskKnown;

    /**
     * 自动追踪开关最近一次确认的状态，设置失败时用于恢复开关
     */
    private boolean pendingSwitchState = false;
    private SettingItemCheckBoxViewEx closeupTrackCheckBox;
    private SettingItemSwitchViewEx autoTrackSwitch;

    /**
     * Sends the on/off value with 32802 and writes it into deviceSettings first, so
     * isAutoTrackingEnabled reflects it before any reply arrives. A flag of -1 leaves the tracking
     * mode alone; otherwise, when maskKnown is true, the mode goes out on one of two commands
     * chosen by AI-switch support. Without a camera nothing is sent and deviceSettings is not
     * touched.
     */
    private void sendAutoTracking(int enable, int flag) {
        if (camera != null) {
            if (deviceSettings != null) {
                deviceSettings.autoTracking = enable;
            }
            byte[] autoTrack = AVIOCTRLDEFs.AutoTrackingRequest.packIntAt4V5(enable);
            camera.sendIOCtrl(32802, autoTrack);
            if (flag != -1 && maskKnown) {
                if (DeviceFeatureHelper.isAiSwitchSupported(deviceFeature)) {
                    // The mode lives in bit 1 of the AI-settings value, so flag 1 becomes 2 and
                    // flag 0 stays 0; the 815 reply reads the same bit back.
                    int v = flag << 1;
                    camera.sendIOCtrl(812, AVIOCTRLDEFs.AiSettingRequest.packIntPairV4(2, v));
                }else{
                    camera.sendIOCtrl(1040, AVIOCTRLDEFs.TrackingModeRequest.packIntPrefixedV2(flag));
                }
            }
        }
    }

    @Override
    public void receiveIOCtrlData(final int type, @NonNull final byte[] data) {
        // Handling touches views, so each reply is posted to the UI thread.
        runOnUiThread(() -> {
            handleIOCtrlData(type, data);
        });
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        AppLogger.log(TAG + " state = " + state);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        findViewById(R.id.back_toolbar).setOnClickListener(this::onBackClick);

        ImageView autoTrackIcon = (ImageView) findViewById(R.id.iv_auto_track);
        Glide.with(this)
                .asGif()
                .load(R.mipmap.auto_track)
                .into(autoTrackIcon);

        autoTrackSwitch = (SettingItemSwitchViewEx) findViewById(R.id.sw_auto_track);
        autoTrackCheckBox = (SettingItemCheckBoxViewEx) findViewById(R.id.cb_auto_track);
        closeupTrackCheckBox = (SettingItemCheckBoxViewEx) findViewById(R.id.cb_closeup_track);

        // Rows start hidden and are shown only through showOptionsIfReady.
        showTrackingOptions(false);

        autoTrackSwitch.setOnClickListener(this::onSwitchClick);
        autoTrackSwitch.setOnCheckedChangeListener(this::onSwitchCheckedChanged);

        // Seeds the saved state from the switch as inflated, before any settings are applied.
        pendingSwitchState = autoTrackSwitch.isChecked();
        if (pendingSwitchState) {
            showOptionsIfReady();
        }

        autoTrackCheckBox.setOnClickListener(this::onAutoTrackClick);

        // Checking closeup also checks the mode box and sends tracking on with mode 1; the closeup
        // command itself comes from the change listener below.
        closeupTrackCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeupTrackCheckBox.isChecked()) {
                    autoTrackCheckBox.setChecked(true);
                    sendAutoTracking(1, 1);
                }
            }
        });

        // Runs on programmatic setChecked too, so an 845 reply or onAutoTrackClick clearing the
        // box also resends the closeup value.
        closeupTrackCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    sendCloseupTrack(1);
                } else {
                    sendCloseupTrack(0);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_auto_track);

        String uuid = getIntent().getStringExtra("camera_ext_uuid");
        camera = CameraHub.getInstance().findCamera(uuid);
        if (camera != null) {
            camera.registerICameraListenerAndConnect(this);
            deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
            // A device that supports closeup is taken to support the mode choice from the start,
            // so the rows can show before any reply.
            maskKnown = DeviceFeatureHelper.isTrackingCloseupSupported(deviceFeature);
        }

        deviceSettings = getIntent().getParcelableExtra("settings_ext_device_info");

        // initView must run before refreshState, which sets the switch it creates.
        initView();
        refreshState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // Stops camera callbacks from reaching a destroyed activity.
            camera.unregisterICameraListener(this);
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Tracking stays on (enable 1) either way; only the mode flag changes. Clearing the mode box
     * also clears a visible closeup box, whose listener then sends closeup 0.
     */
    private void onAutoTrackClick(View v) {
        if (autoTrackCheckBox.isChecked()) {
            sendAutoTracking(1, 1);
        } else {
            sendAutoTracking(1, 0);
            if (closeupTrackCheckBox.getVisibility() == View.VISIBLE) {
                closeupTrackCheckBox.setChecked(false);
            }
        }
    }

    private void onSwitchClick(View v) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            // 设备离线时先阻止操作，保持开关状态不变
            autoTrackSwitch.setChecked(!autoTrackSwitch.isChecked());
            showToast(R.string.txt_network_anomaly);
            return;
        }

        // By the time the click arrives the switch already shows its new state, so the negation is
        // the state before the click; onSettingsInit sets the switch back to this value.
        pendingSwitchState = !autoTrackSwitch.isChecked();
        // Only when both the feature record and settings exist does turning on also send mode 1,
        // and only if the mode box is checked; every other path sends on/off alone with flag -1.
        if (deviceFeature != null) {
            if (deviceSettings == null) {
                if (autoTrackSwitch.isChecked()) {
                    sendAutoTracking(1, -1);
                } else {
                    sendAutoTracking(0, -1);
                }
            } else {
                if (autoTrackSwitch.isChecked() && autoTrackCheckBox.isChecked()) {
                    sendAutoTracking(1, 1);
                } else if (autoTrackSwitch.isChecked()) {
                    sendAutoTracking(1, -1);
                } else {
                    sendAutoTracking(0, -1);
                }
            }
        } else {
            if (autoTrackSwitch.isChecked()) {
                sendAutoTracking(1, -1);
            } else {
                sendAutoTracking(0, -1);
            }
        }
    }

    private void onSwitchCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            showOptionsIfReady();
        } else {
            showTrackingOptions(false);
        }
    }

    /**
     * False when there are no settings.
     */
    private boolean isAutoTrackingEnabled() {
        return deviceSettings != null && deviceSettings.autoTracking == 1;
    }

    private boolean isCloseupSupported() {
        return DeviceFeatureHelper.isTrackingCloseupSupported(deviceFeature);
    }

    @Override
    protected void onSettingsInit() {
        autoTrackSwitch.setChecked(pendingSwitchState);
    }

    /**
     * Without settings nothing is queried and the switch keeps its layout state.
     */
    private void refreshState() {
        if(null != deviceSettings){
            pendingSwitchState = isAutoTrackingEnabled();
            autoTrackSwitch.setChecked(pendingSwitchState);
            queryTrackingStatus();
        }
    }

    /**
     * Every reply first calls onSettingsSuccess. 845 carries the closeup state at offset 4; 1043
     * and 815 carry the tracking mode and are used only when maskKnown or AI service is set; for
     * type 1, a value of 3 at offset 4 resets the switch from the cached settings, while any other
     * value sends the settings on.
     */
    private void handleIOCtrlData(int type, byte[] data) {
        onSettingsSuccess();
        AppLogger.log("type == " + type);
        if (type == 32803) {
            pendingSwitchState = autoTrackSwitch.isChecked();
            sendSettingsInfo(deviceSettings);
        } else if (type == 845) {
            int enabled = ByteConverter.readIntLE(data, 4);
            closeupTrackCheckBox.setChecked(enabled != 0);
        } else if (type == 1043) {
            if(maskKnown || deviceSettings.ai_service) {
                maskKnown = true;
                int flags = ByteConverter.readIntLE(data, 0);
                applyTrackingFlags(flags);
            }
        } else if (type == 1) {
            int cmd = ByteConverter.readIntLE(data, 0);
            AppLogger.log("cmd = " + cmd);
            int flags = ByteConverter.readIntLE(data, 4);
            if (flags == 3) {
                autoTrackSwitch.setChecked(isAutoTrackingEnabled());
            } else {
                sendSettingsInfo(deviceSettings);
            }
        } else if(type == 815) {
            if(maskKnown || deviceSettings.ai_service) {
                // Both ints are reduced to bit 1: a first int of 0b10 gives data1 = 1 and sets
                // maskKnown, and a second int of 0b110 gives flags = 1.
                int data1 = (ByteConverter.readIntLE(data, 0) >> 1) & 0x01;
                int flags = (ByteConverter.readIntLE(data, 4) >> 1) & 0x01;
                if(data1 == 1) {
                    maskKnown = true;
                }
                applyTrackingFlags(flags);
                AppLogger.logTagged(TAG, "mask " + Integer.toBinaryString(data1) + " flags: " + Integer.toBinaryString(flags));
            }
        }
    }

    /**
     * The switch follows the cached settings rather than the reply, and the mode box follows flags
     * == 1. When tracking is on, the rows are shown and, for mode 1, command 844 is sent with (0,
     * 0).
     */
    private void applyTrackingFlags(int flags) {
        autoTrackSwitch.setChecked(isAutoTrackingEnabled());
        autoTrackCheckBox.setChecked(flags == 1);
        pendingSwitchState = autoTrackSwitch.isChecked();
        if (isAutoTrackingEnabled()) {
            showOptionsIfReady();
            if (flags == 1) {
                sendTrackingReset();
            }
        }
    }

    private void showOptionsIfReady() {
        if (deviceFeature != null && maskKnown) {
            showTrackingOptions(true);
        }
    }

    private void showTrackingOptions(boolean show) {
        autoTrackCheckBox.setVisibility(show ? View.VISIBLE : View.GONE);
        // The closeup row also needs the device to report closeup support.
        closeupTrackCheckBox.setVisibility(show && isCloseupSupported() ? View.VISIBLE : View.GONE);
        autoTrackSwitch.applyLineVisibility(show);
    }

    private void sendTrackingReset() {
        if (camera != null) {
            byte[] reset = AVIOCTRLDEFs.CloseupTrackRequest.packIntPairV5(0, 0);
            camera.sendIOCtrl(844, reset);
        }
    }

    /**
     * startTimeout runs before the query; the one-byte payload goes on 814 or 1042 depending on
     * AI-switch support.
     */
    private void queryTrackingStatus() {
        if (camera != null) {
            startTimeout();
            if(DeviceFeatureHelper.isAiSwitchSupported(deviceFeature)) {
                byte[] data = new byte[1];
                camera.sendIOCtrl(814, data);
            } else {
                byte[] data = new byte[1];
                camera.sendIOCtrl(1042, data);
            }
        }
    }

    private void sendCloseupTrack(int enable) {
        if (camera != null) {
            byte[] data = AVIOCTRLDEFs.CloseupTrackRequest.packIntPairV5(0, enable);
            camera.sendIOCtrl(830, data);
        }
    }

    private boolean hasAiService() {
        if (deviceSettings != null) {
            return deviceSettings.ai_service;
        } else {
            return false;
        }
    }
}
