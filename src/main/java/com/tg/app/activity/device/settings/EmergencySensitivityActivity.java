/*
 * Lets the user choose one of three emergency-light sensitivity levels and sends the choice to the
 * camera. Rows 0, 1 and 2 (high, low, close) map to device levels 2, 1 and 0. A click ticks the
 * row at once and sends command 1074. A type-1 reply carrying that command with result 0 stores
 * the level in settingsInfo and passes it on, while any other type-1 reply reverts to
 * previousLevel. The camera listener is registered in onResume and removed in onPause, so replies
 * are only handled while the screen is in the foreground.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welveto.custom.base.SettingData;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.IntByteEncoder;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;

/**
 * 应急灯敏感度
 */
public class EmergencySensitivityActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private SettingAdapter adapter;
    private ArrayList<SettingData> settingList = new ArrayList<>();
    private DeviceSettingsInfo settingsInfo;
    /**
     * Row index currently ticked, not a device level.
     */
    private int selectedLevel;
    /**
     * Row last confirmed by the device or loaded at start; used to roll back after offline clicks
     * and failed replies.
     */
    private int previousLevel;
    public static final String TAG = "EmergencySensitivityActivity";
    private Camera camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate but still before setContentView, which is the order
        // requestWindowFeature requires.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.emergency_sensitivity);
        initView();
        // Read after initView but before initSettingData, which needs it to be non-null.
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        initSettingData();
        setupBackToolbar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.camera != null) {
            this.camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void initView() {

        modifyToolBar(R.string.settings_sensitivity_title);
        adapter = new SettingAdapter(settingList, this);
        ListView listView = (ListView) findViewById(R.id.emergency_sensitivity_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int arg2, long arg3) {

                // When the camera is offline, the last confirmed row is restored and nothing is
                // sent.
                if (!DeviceManager.getInstance().isCameraOnline(camera)) {
                    selectedLevel = previousLevel;
                    refreshSelection(selectedLevel);
                    showToast(R.string.txt_network_anomaly);
                    return;
                }
                // The tick moves before any reply arrives, and previousLevel keeps the old row for
                // rollback.
                previousLevel = selectedLevel;
                selectedLevel = arg2;
                refreshSelection(selectedLevel);
                // Row to level: 0 sends 2, 1 sends 1, 2 sends 0.
                switch (arg2) {
                    case 0:
                        sendSensitivity(2);
                        break;
                    case 1:
                        sendSensitivity(1);
                        break;
                    case 2:
                        sendSensitivity(0);
                        break;
                }
            }
        });
    }

    @Override
    protected void onSettingsInit() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        connectCamera();
    }

    private void connectCamera() {
        // The camera is looked up again on every resume; it stays null without settingsInfo or a
        // matching uuid.
        this.camera = settingsInfo == null ? null : CameraHub.getInstance().findCamera(settingsInfo.uuid);
        if (this.camera != null) {
            this.camera.registerICameraListenerAndConnect(this);
        }
    }

    @Override
    public void receiveIOCtrlData(final int type, final byte[] data) {
        AppLogger.d(TAG, "type = " + type);
        // Only type 1 is handled, and the work runs on the UI thread.
        if (type == 1) {
            this.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // onSettingsSuccess runs for every type-1 reply, whatever its result.
                    onSettingsSuccess();
                    // The payload is read as two little-endian ints: the command at byte 0 and the
                    // result at byte 4.
                    int command = ByteConverter.readIntLE(data, 0);
                    int result = ByteConverter.readIntLE(data, 4);
                    AppLogger.d(TAG, "command = " + command + ", result =" + result);
                    // For example, after Low is clicked, a reply with command 1074 and result 0
                    // sets sensitivityLevel to 1 and makes row 1 the confirmed row.
                    if (command == 1074 && result == 0) {
                        switch (selectedLevel) {
                            case 0:
                                settingsInfo.sensitivityLevel = 2;
                                break;
                            case 1:
                                settingsInfo.sensitivityLevel = 1;
                                break;
                            case 2:
                                settingsInfo.sensitivityLevel = 0;
                                break;
                        }
                        previousLevel = selectedLevel;
                        sendSettingsInfo(settingsInfo);
                    } else {
                        // Any other command or a non-zero result restores the tick of
                        // previousLevel.
                        selectedLevel = previousLevel;
                        refreshSelection(selectedLevel);
                    }
                }
            });
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        AppLogger.i("==== state = " + state);
    }

    private void initSettingData() {
        // settingsInfo is dereferenced here without a check, so the intent extra must be present.
        int flag = this.settingsInfo.sensitivityLevel;

        SettingData levelHighData = new SettingData(
                this.getString(R.string.settings_sensitivity_level_high),
                this.getString(R.string.settings_sensitivity_level_high_mark),
                0);

        SettingData levelLowData = new SettingData(
                this.getString(R.string.settings_sensitivity_level_low),
                this.getString(R.string.settings_sensitivity_level_low_mark),
                0);

        SettingData levelCloseData = new SettingData(
                this.getString(R.string.settings_sensitivity_level_close),
                this.getString(R.string.settings_sensitivity_level_close_mark),
                0);

        settingList.add(levelHighData);
        settingList.add(levelLowData);
        settingList.add(levelCloseData);



        // Stored level to row: 0 gives row 2, 1 gives row 1, 2 gives row 0; any other value shows
        // Close.
        switch (flag) {
            case 0:
                selectedLevel = 2;
                levelCloseData.setFlag(1);
                break;
            case 1:
                selectedLevel = 1;
                levelLowData.setFlag(1);
                break;
            case 2:
                selectedLevel = 0;
                levelHighData.setFlag(1);
                break;
            default:
                selectedLevel = 2;
                levelCloseData.setFlag(1);
                break;
        }
        // The loaded row becomes the rollback target for the first click.
        previousLevel = selectedLevel;
        adapter.notifyDataSetChanged();
    }

    private void refreshSelection(int type) {
        // Exactly one row gets flag 1 when the index is 0..2.
        for (int i = 0; i < this.settingList.size(); i++) {
            if (i == type) {
                this.settingList.get(i).setFlag(1);
            } else {
                this.settingList.get(i).setFlag(0);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 应急灯灵敏度设置
     * int type  2:high  1:low  0:close
     */
    private void sendSensitivity(int type) {
        // Without a camera nothing is sent, and the tick set by the click remains as it is.
        if (camera != null)
            camera.sendIOCtrl(1074,
                    IntByteEncoder.encodePair(type, 0));
    }

}
