/*
 * Shows a camera's parking-recording mode and lets the user change it. On resume the page
 * registers as the camera's listener and either connects or sends query command 1076. The reply on
 * session 1077 sets both currentMode and previousMode and redraws the page. Taps on the switch or
 * on a sensitivity item go through setSensitivityMode, which checks the new item at once and sends
 * command 1074. The acknowledgement on session 1 either keeps that mode or restores previousMode.
 * Camera callbacks and UI handlers share these two fields.
 */
package com.tg.app.activity.device.settings;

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
import com.tg.app.camera.IntByteEncoder;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

/**
 * 停车监控设置页面
 * 支持：开关停车录像(延时摄影)、录制灵敏度(高/中/低)
 * 模式：0=关闭停车录制, 1=低灵敏度, 2=中灵敏度, 3=高灵敏度
 */
public class ParkingSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private SettingItemSwitchView timeLapseSwitch;
    private SettingItemView highItem;
    private SettingItemView middleItem;
    private SettingItemView lowItem;
    private Camera camera;
    private DeviceSettingsInfo settingsInfo;
    private DeviceSettingsHelper.SettingsReceiver receiver;
    private int currentMode = 0;  // 0=关闭, 1=低, 2=中, 3=高
    /**
     * Rollback target: the mode in force before the last unconfirmed change, or the last mode the
     * camera reported.
     */
    private int previousMode = 0;

    /**
     * Reads the switch itself, not isOpen. Switching on always starts at low sensitivity (1), and
     * switching off sends 0. refreshUi detaches this listener so that a redraw sends no command.
     */
    private final CompoundButton.OnCheckedChangeListener checkedListener = (buttonView, isOpen) -> {
        findViewById(R.id.ll_sensitivity).setVisibility(timeLapseSwitch.isChecked() ? View.VISIBLE : View.GONE);
        setSensitivityMode(timeLapseSwitch.isChecked() ? 1 : 0);
    };

    @Override
    protected void initView() {
        timeLapseSwitch = findViewById(R.id.time_lapse);
        highItem = findViewById(R.id.motion_detection_high);
        middleItem = findViewById(R.id.motion_detection_middle);
        lowItem = findViewById(R.id.motion_detection_low);

        highItem.setOnClickListener(this::onHighClick);
        middleItem.setOnClickListener(this::onMiddleClick);
        lowItem.setOnClickListener(this::onLowClick);
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_parking_detection);

        String uuid = getIntent().getStringExtra("camera_ext_uuid");
        // The camera can be null if no camera matches the uuid, so every later camera call is
        // guarded.
        camera = CameraHub.getInstance().findCamera(uuid);
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initView();
        setupBackToolbar();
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
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
            // When the camera is not connected, the query is sent later, once
            // receiveUpdateConnectStates reports state 2.
            if (camera.isNotConnected()) {
                camera.connect();
            } else {
                queryScene();
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int sessionId, byte[] data) {
        // The query reply holds the mode in bytes 0–3 and a result flag in bytes 4–7, both
        // little-endian. It is applied only when the flag is 1. Example: 03 00 00 00 01 00 00 00
        // gives mode 3, so high is checked and the switch is on.
        if (sessionId == 1077) {
            int result = ByteConverter.readIntLE(data, 4);
            AppLogger.logWithTag("CarEmergencySensitivity", "get resp scene = " + result);
            if (result == 1) {
                int mode = ByteConverter.readIntLE(data, 0);
                currentMode = mode;
                previousMode = mode;
                // refreshUi touches views, so it is posted to the main thread.
                postUiUpdate(mode);
            }
        } else if (sessionId == 1) {
            int commandId = CameraHelper.parseCommandCode(data);
            int code = CameraHelper.parseCommandResult(data);
            // Called for every acknowledgement on session 1, whatever the command or result.
            onSettingsSuccess();
            if (commandId == 1074) {
                // Example: mode 2 is active and the user taps high, so currentMode becomes 3. A
                // non-zero code puts currentMode back to 2 and redraws with middle checked.
                if (code == 0) {
                    previousMode = currentMode;
                } else {
                    currentMode = previousMode;
                    postUiUpdate(currentMode);
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // State 2 starts the query that onResume skipped when it had to call connect().
        if (state == 2) {
            queryScene();
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    private void registerReceiver() {
        receiver = DeviceSettingsHelper.registerSettingsReceiver(this, (context, intent) -> {
            if ("Intent_action_device_settings".equals(intent.getAction())) {
                DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
                if (info != null) {
                    // The new info keeps the id of the current settingsInfo before replacing it.
                    info.id = settingsInfo.id;
                    settingsInfo = info;
                    DeviceSettingsHelper.updateSettingsInfo(null, settingsInfo);
                }
            }
        });
    }

    private void onHighClick(View v) {
        setSensitivityMode(3);
    }

    private void onLowClick(View v) {
        setSensitivityMode(1);
    }

    private void onMiddleClick(View v) {
        setSensitivityMode(2);
    }

    private void setSensitivityMode(int mode) {
        // When offline the change is dropped. The redraw also resets the switch, which the user
        // may already have toggled.
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            currentMode = previousMode;
            postUiUpdate(currentMode);
            return;
        }
        // The mode shown before this tap becomes the rollback target for the acknowledgement.
        previousMode = currentMode;
        currentMode = mode;
        updateChecks(mode);
        sendScene(mode);
    }

    /**
     * At most one item is checked; mode 0 clears all three.
     */
    private void updateChecks(int mode) {
        highItem.setCheck(mode == 3);
        middleItem.setCheck(mode == 2);
        lowItem.setCheck(mode == 1);
    }

    private void refreshUi(int mode) {
        updateChecks(mode);
        // Detach the listener so that setChecked does not fire checkedListener and send a new
        // mode.
        timeLapseSwitch.setOnCheckedChangeListener(null);
        timeLapseSwitch.setChecked(mode != 0);
        timeLapseSwitch.setOnCheckedChangeListener(checkedListener);
        findViewById(R.id.ll_sensitivity).setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
    }

    private void queryScene() {
        if (camera != null) {
            // The query payload is the single encoded int 1.
            camera.sendIOCtrl(1076, IntByteEncoder.encodeInt(1));
        }
    }

    private void sendScene(int mode) {
        if (camera != null) {
            // The payload is the selected mode followed by the value 1.
            byte[] data = IntByteEncoder.encodePair(mode, 1);
            camera.sendIOCtrl(1074, data);
        }
    }

    private void postUiUpdate(int mode) {
        ThreadPool.runOnMainThread(() -> refreshUi(mode));
    }

    @Override
    protected void onSettingsInit() {
    }
}
