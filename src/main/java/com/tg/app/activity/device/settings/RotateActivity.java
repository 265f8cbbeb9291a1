/*
 * Lets the user turn a camera's rotation setting on or off with one switch. The switch starts
 * checked when the device info's videoMode is 3. A click sends mode 3 or 0 as request 880 and
 * remembers that mode in pendingMode. The camera listener, registered only between onResume and
 * onPause, waits for data of type 881; when that data reports success, the switch is confirmed,
 * videoMode takes pendingMode and the updated info goes out through sendSettingsInfo.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import androidx.annotation.Nullable;

import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.DeviceManager;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

public class RotateActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private Camera camera;
    private DeviceSettingsInfo deviceInfo;
    private Switch rotateSwitch;
    /**
     * Last state the user asked for; the success path copies it back to the switch, and
     * onSettingsInit uses its opposite.
     */
    private boolean switchChecked;
    /**
     * Mode sent in the latest request, held so the success reply knows which videoMode to store,
     * e.g. 3 after switching on.
     */
    private int pendingMode;

    @Override
    public void initView() {
        modifyToolBar(R.string.rotate_setting);
        rotateSwitch = findViewById(R.id.roate_switch);
        rotateSwitch.setChecked(deviceInfo.videoMode == 3);
        rotateSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time the click listener runs, the switch has already toggled, so
                // isChecked gives the newly requested state.
                switchChecked = rotateSwitch.isChecked();
                if (!DeviceManager.getInstance().isCameraOnline(camera)) {
                    ToastUtil.postToastRes(R.string.txt_network_anomaly);
                    // Offline: undo the toggle both on screen and in the flag, so a later success
                    // or reset restores the right state.
                    rotateSwitch.setChecked(!switchChecked);
                    switchChecked = !switchChecked;
                } else if(switchChecked) {
                    sendRotateMode(3);
                } else {
                    sendRotateMode(0);
                }
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rotate);
        hideActionBar();
        deviceInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = deviceInfo == null ? null : CameraHub.getInstance().findCamera(deviceInfo.uuid);
        initView();
        setupBackToolbar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null){
            camera.registerICameraListenerAndConnect(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 881) {
            // Byte 4 of the payload is taken as the result; zero counts as success, and any other
            // value leaves the switch and stored mode untouched.
            if (data[4] == 0) {
                // Listener callbacks are not assumed to run on the UI thread, so the widget and
                // settings updates are posted to it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rotateSwitch.setChecked(switchChecked);
                        onSettingsSuccess();
                        deviceInfo.videoMode = pendingMode;
                        sendSettingsInfo(deviceInfo);
                    }
                });
            }
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    public void sendRotateMode(int mode) {
        if (null != camera) {
            pendingMode = mode;
            camera.sendIOCtrl(880, AVIOCTRLDEFs.IntPairPacker.packIntPairWithByte(0, mode, (byte) 0));
        }
    }


    @Override
    public void receiveUpdateConnectStates(int connectState) {
        AppLogger.logDebug("state = " + connectState);
    }

    @Override
    protected void onSettingsInit() {
        // Base-class hook; here it sets the switch to the opposite of the last requested state,
        // e.g. back to off after an attempt to switch on.
        rotateSwitch.setChecked(!switchChecked);
    }

    @Override
    protected boolean canFinish() {
        return true;
    }
}
