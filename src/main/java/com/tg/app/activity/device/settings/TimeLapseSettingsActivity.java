/*
 * Edits a camera's time-lapse setting: an on/off switch (mode 1 or 0) and an interval of 1, 2 or 3
 * seconds. onResume registers for camera callbacks and either connects or asks for the current
 * settings. The reply on session 791 seeds both current and previous values and redraws. Each user
 * change goes through applyMode, which keeps the prior values, updates the selection and sends the
 * command. A command reply with code 1144 then commits the change or rolls back to the prior
 * values. All redraws go through postUpdate onto the main thread. A settings broadcast swaps in
 * new settings info while keeping the existing id.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;

import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemView;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class TimeLapseSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    private SettingItemSwitchView timeLapseSwitch;
    private SettingItemView motionHighView;
    private SettingItemView motionMiddleView;
    private SettingItemView motionLowView;
    private Camera camera;
    private DeviceSettingsInfo settingsInfo;
    /**
     * Each current/previous pair holds the value last asked for by the UI and the last value the
     * camera reported or confirmed. The previous value is what a rollback restores. The interval
     * defaults to 1.
     */
    private int currentMode = 0;
    private int previousMode = 0;
    private int currentInterval = 1;
    private int previousInterval = 1;
    private DeviceSettingsHelper.SettingsReceiver receiver;

    private final CompoundButton.OnCheckedChangeListener checkedListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Interval rows are shown only while the switch is on. The new mode is sent with the
            // interval already selected.
            findViewById(R.id.ll_time_lapse).setVisibility(timeLapseSwitch.isChecked() ? View.VISIBLE : View.GONE);
            applyMode(timeLapseSwitch.isChecked() ? 1 : 0, currentInterval);
        }
    };

    private void applyMode(int mode, int interval) {
        // When the camera is offline, the previous values are restored and redrawn, so the switch
        // or selected row snaps back instead of showing an unsent change.
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            currentMode = previousMode;
            currentInterval = previousInterval;
            postUpdate(currentMode, currentInterval);
            return;
        }
        // The old values are saved before being overwritten so a failed reply can restore them.
        // The selected row changes at once, before the camera answers.
        previousMode = currentMode;
        currentMode = mode;
        previousInterval = currentInterval;
        currentInterval = interval;
        selectMode(currentInterval);
        CameraHelper.setPtzSpeed(camera, mode, interval);
    }

    private void updateUi(int interval, int mode) {
        selectMode(interval);
        // The listener is detached while setChecked runs so a programmatic change does not call
        // applyMode and send another command. It is reattached afterward.
        timeLapseSwitch.setOnCheckedChangeListener(null);
        timeLapseSwitch.setChecked(mode == 1);
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
        findViewById(R.id.ll_time_lapse).setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
    }

    /**
     * Interval 1, 2 or 3 checks exactly one row. Any other value, such as 0, leaves every row
     * unchecked.
     */
    private void selectMode(int interval) {
        motionHighView.setCheck(interval == 1);
        motionMiddleView.setCheck(interval == 2);
        motionLowView.setCheck(interval == 3);
    }

    @Override
    protected void initView() {
        timeLapseSwitch = findViewById(R.id.time_lapse);
        motionHighView = findViewById(R.id.motion_detection_high);
        motionMiddleView = findViewById(R.id.motion_detection_middle);
        motionLowView = findViewById(R.id.motion_detection_low);
        // Each label is the digit followed by the localized word for seconds, for example "2" plus
        // that string.
        motionHighView.setName("1" + ResourceUtils.getString(R.string.second));
        motionMiddleView.setName("2" + ResourceUtils.getString(R.string.second));
        motionLowView.setName("3" + ResourceUtils.getString(R.string.second));
        motionHighView.setOnClickListener(this::onHighClick);
        motionMiddleView.setOnClickListener(this::onMiddleClick);
        motionLowView.setOnClickListener(this::onLowClick);
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_timelaps_detection);
        String uuid = getIntent().getStringExtra("camera_ext_uuid");
        camera = CameraHub.getInstance().findCamera(uuid);
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initView();
        setupBackToolbar();
        // The receiver is registered once here and unregistered in onDestroy.
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            // The listener is added in onResume and removed here, so camera callbacks arrive only
            // between the two.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            // When not connected, settings are requested later by receiveUpdateConnectStates.
            // Otherwise they are requested now.
            if (camera.isNotConnected()) {
                camera.connect();
            } else {
                requestSettings();
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int sessionId, byte[] data) {
        if (sessionId == 791) {
            // Settings reply: mode at offset 8, interval at offset 12
            int mode = ByteConverter.readIntLE(data, 8);
            int interval = ByteConverter.readIntLE(data, 12);
            // Setting both current and previous makes the reported state the baseline for later
            // rollbacks.
            currentMode = mode;
            previousMode = mode;
            currentInterval = interval;
            previousInterval = interval;
            // Mode 0 with interval 0 makes currentInterval 1, so turning the switch on later sends
            // 1 rather than 0. postUpdate still receives the raw 0, which leaves no row checked.
            if (currentMode == 0 && currentInterval == 0) {
                currentInterval = 1;
            }
            postUpdate(mode, interval);
        } else if (sessionId == 1) {
            int cmd = CameraHelper.parseCommandCode(data);
            int result = CameraHelper.parseCommandResult(data);
            // Called before the code check, so it runs for every reply on this session, whatever
            // its code.
            onSettingsSuccess();
            if (cmd == 1144) {
                // Keep the new values on success, roll back otherwise
                if (result == 0) {
                    previousMode = currentMode;
                    previousInterval = currentInterval;
                } else {
                    currentMode = previousMode;
                    currentInterval = previousInterval;
                    postUpdate(currentMode, currentInterval);
                }
            }
        }
    }

    private void registerReceiver() {
        receiver = DeviceSettingsHelper.registerSettingsReceiver(this, (context, intent) -> {
            if ("Intent_action_device_settings".equals(intent.getAction())) {
                DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
                if (info != null) {
                    // The incoming info takes the current id before replacing settingsInfo, so the
                    // id carries over.
                    info.id = settingsInfo.id;
                    settingsInfo = info;
                    DeviceSettingsHelper.updateSettingsInfo(null, info);
                }
            }
        });
    }

    private void requestSettings() {
        CameraHelper.requestTimeLapseSettings(camera);
    }

    private void onMiddleClick(View v) {
        applyMode(timeLapseSwitch.isChecked() ? 1 : 0, 2);
    }

    private void onHighClick(View v) {
        applyMode(timeLapseSwitch.isChecked() ? 1 : 0, 1);
    }

    private void postUpdate(int mode, int interval) {
        // The arguments are passed to updateUi in reverse order, interval first.
        ThreadPool.runOnMainThread(() -> updateUi(interval, mode));
    }

    private void onLowClick(View v) {
        applyMode(timeLapseSwitch.isChecked() ? 1 : 0, 3);
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // Only state 2 triggers a settings request. After onResume calls connect(), settings are
        // loaded through this path.
        if (state == 2) {
            requestSettings();
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onSettingsInit() {

    }
}
