/*
 * Shows and changes a camera's recording settings: record mode, the wake time limit for battery
 * devices, and record resolution (stream). onCreate reads the settings info from the intent, looks
 * up the camera and its feature record, listens for camera events, and connects if needed;
 * initView wires three checkable lists and hides sections that do not apply; loadSettings fills
 * the lists and marks the current values. A click keeps the previous selection in a last* field,
 * marks the new select* value and sends an IO control command. receiveIOCtrlData handles the
 * reply: on success the select* values are written into settingsInfo and passed to
 * sendSettingsInfo; on failure the lists revert to the last* values.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.welveto.custom.base.SettingData;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.DeviceManager;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraListener;


import java.util.ArrayList;
import java.util.List;

public class VideoSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Null when no settings info was passed or CameraHub has no camera for its uuid; every command
     * path checks it through isCameraOnline first.
     */
    private Camera camera;
    /**
     * Backs the record mode list; its rows and their order are built in loadSettings.
     */
    private SettingAdapter modeAdapter;
    private SettingAdapter timesAdapter;
    /**
     * Backs the resolution list, where a row's index is the stream byte sent to the device.
     */
    private SettingAdapter streamAdapter;

    private DeviceSettingsInfo settingsInfo;
    private DeviceFeature deviceFeature;
    private final ArrayList<SettingData> modeData = new ArrayList<>();
    private final ArrayList<SettingData> timesData = new ArrayList<>();
    private final ArrayList<SettingData> streamData = new ArrayList<>();
    private int lastRecordType = 0; /*last confirmed mode*/
    private int selectRecordType = 0; /*user selected mode*/
    /**
     * Same confirmed/selected split as the record type pair, used for the stream byte that is sent
     * in the same command as the record type.
     */
    private byte lastRecordStream = 0;
    private byte selectRecordStream = 0;

    /**
     * Starts at 0x14 (20), which matches the first wake-time row, until loadSettings copies
     * max_awake_time in.
     */
    private int selectWakeMaxTime = 0x14;
    private int lastWakeMaxTime = 0x14;
    private DeviceItem deviceItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_settings);
        hideActionBar();

        // Either extra may be absent; a null settingsInfo makes hasDeviceSettings false, and the
        // screen then shows only the no-settings layout.
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        // Camera and feature record are both keyed by the settings uuid, so both stay null when
        // there is no settings info.
        camera = settingsInfo == null ? null : CameraHub.getInstance().findCamera(settingsInfo.uuid);
        deviceFeature = settingsInfo == null ? null : DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
        if (camera != null) {
            // Registered here as well as in onResume, so replies to the connect call below reach
            // this screen.
            camera.registerICameraListener(this);
            if (camera.isNotConnected()) {
                // Connects only when there is settings info to edit.
                if (hasDeviceSettings()) camera.connect();
            }
        }
        initView();
        loadSettings();
    }

    @Override
    protected void initView() {
        setupBackToolbar();
        modifyToolBar(R.string.settings_video);
        findViewById(R.id.tv_video_times).setOnClickListener(this::onSdcardTimesClick);
        // All three adapters wrap the live field lists, so loadSettings and the update* methods
        // change rows in place and then call notifyDataSetChanged.
        modeAdapter = new SettingAdapter(modeData, this);
        timesAdapter = new SettingAdapter(timesData, this);
        streamAdapter = new SettingAdapter(streamData, this);
        modeAdapter.setCheckable(true);
        modeAdapter.setTextSize(14);
        modeAdapter.setSubTextSize(10);
        timesAdapter.setCheckable(true);
        timesAdapter.setTextSize(14);
        timesAdapter.setSubTextSize(10);
        streamAdapter.setCheckable(true);
        streamAdapter.setTextSize(14);
        streamAdapter.setSubTextSize(10);
        ListView mode = findViewById(R.id.settings_list_mode);
        mode.setAdapter(modeAdapter);
        // Car devices get no click listener on the mode list, so their single mode row cannot be
        // changed.
        if (hasDeviceSettings() && !settingsInfo.isCar) {
            mode.setOnItemClickListener(this::onModeItemClick);
        }

        // Battery devices show the wake-time section in place of the mode section; all other
        // devices hide the wake-time section.
        if (hasDeviceSettings() && DeviceTypeHelper.isBatteryDevice(settingsInfo.device_type)) {
            findViewById(R.id.rl_video_mode).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_video_times).setVisibility(View.GONE);
        }

        ListView times = findViewById(R.id.settings_list_times);
        times.setAdapter(timesAdapter);
        times.setOnItemClickListener(this::onTimesItemClick);

        ListView stream = findViewById(R.id.settings_list_limpid);
        stream.setAdapter(streamAdapter);
        stream.setOnItemClickListener(this::onLimpidItemClick);

        // The resolution section is hidden for car devices, and for others when the feature record
        // has recordConf set to false; with no camera it stays visible.
        if (hasDeviceSettings() && settingsInfo.isCar) {
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
        } else {
            if (camera != null) {
                DeviceFeature deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
                if (deviceFeature != null && !deviceFeature.recordConf) {
                    findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
                }
            }
        }

        // Without settings info the lists stay empty, so all three sections are hidden and the
        // no-settings layout is shown.
        if (!hasDeviceSettings()) {
            findViewById(R.id.nosdcardlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_video_mode).setVisibility(View.GONE);
            findViewById(R.id.rl_video_times).setVisibility(View.GONE);
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
        }
    }

    private boolean hasDeviceSettings() {
        return settingsInfo != null;
    }

    @Override
    protected void onSettingsInit() {

    }

    /**
     * Opens the info dialog for the wake-time section header; it changes no setting.
     */
    private void onSdcardTimesClick(View v) {
        showTimesDialog(getString(R.string.text_sdcard_video_times), getString(R.string.text_dlaglog_content2));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    /**
     * Two reply formats are handled: type 785 carries its result in byte 3, and type 1 carries a
     * little-endian command id at offset 0 and a result at offset 4. A result of 0 counts as
     * success. The success and failure handlers are posted to the main thread because they change
     * adapter data.
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 785) {
            byte result = data[3];
            AppLogger.debug("TG#", "type" + type + ", result = " + result);
            onSettingsSuccess();
            if (result == 0) {
                runOnUiThread(this::onRecordTypeSetSuccess);
            } else {
                ThreadPool.runOnMainThread(this::onRecordTypeSetFailed);
            }
        } else if (type == 1) {
            int cmd = ByteConverter.readIntLE(data, 0);
            int result1 = ByteConverter.readIntLE(data, 4);
            // Only the reply to the wake-time command (1066, the id setWakeMaxTime sends) is
            // handled; other type 1 replies are ignored.
            if(cmd==1066){
                AppLogger.debug("TG#", "mDeviceSettingsInfo.deviceStatus=========result =" + result1);
                if (result1 == 0) {
                    runOnUiThread(this::onWakeTimeSetSuccess);
                } else {
                    ThreadPool.runOnMainThread(this::onWakeTimeSetFailed);
                }
            }

        }
    }

    @Override
    public void receiveUpdateConnectStates(int camera_connectstate) {
        AppLogger.debug("TG#", "===mDeviceSettingsInfo.deviceStatus = " + camera_connectstate);
        // On connect state 3 the lists are redrawn from the last* fields, which hold the last
        // confirmed values.
        if (camera_connectstate == 3) {
            ThreadPool.runOnMainThread(this::refreshSelections);
        }
    }

    /**
     * lastRecordType takes the old selection before the new one is marked, so a failed reply can
     * restore it. Record type and stream go out together in one 784 command, so the current
     * selectRecordStream is sent with the new type.
     */
    public void setRecordType(int type) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        } else {
            lastRecordType = selectRecordType;
            updateRecordTypeSelection(type);
            camera.sendIOCtrl(784, AVIOCTRLDEFs.IntPairByteUtil.packIntPairWithByte(0, selectRecordType, selectRecordStream));
        }
    }

    /**
     * Mirrors setRecordType: same 784 command, with the current selectRecordType sent alongside
     * the new stream.
     */
    public void setRecordStream(byte stream){
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        } else {
            lastRecordStream = selectRecordStream;
            updateRecordStreamSelection(stream);
            camera.sendIOCtrl(784, AVIOCTRLDEFs.IntPairByteUtil.packIntPairWithByte(0, selectRecordType, selectRecordStream));
        }
    }

    /**
     * Offline devices get a toast and no change; otherwise the old value is kept for rollback and
     * the new one is sent as a packed int with command 1066.
     */
    public void setWakeMaxTime(int max_time) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        } else {
            lastWakeMaxTime = selectWakeMaxTime;
            updateWakeTimeSelection(max_time);
            camera.sendIOCtrl(1066, AVIOCTRLDEFs.IntByteUtil.packInt(selectWakeMaxTime));
        }
    }

    /**
     * Maps a record type to a mode row. Other devices have three rows with index 2 - type, e.g.
     * type 2 -> row 0, type 1 -> row 1, type 0 -> row 2. DSJ devices have two rows: type 2 -> row
     * 0, type 0 -> row 1, and any other type leaves the flags unchanged.
     */
    private void updateRecordTypeSelection(int type) {
        selectRecordType = type;
        AppLogger.debug("TG#", "lastSelectRecordType" + type + ", mSelectRecordType = " + selectRecordType);
        if (DeviceHelper.isDsjDevice(deviceItem, settingsInfo)) {
            //DSJ 只有开启和关闭
            if (selectRecordType == 2) {
                setSingleSelection(modeData, 0);
            } else if (selectRecordType == 0){
                setSingleSelection(modeData, 1);
            }
        } else {
            setSingleSelection(modeData, 2 - selectRecordType);
        }
        modeAdapter.notifyDataSetChanged();
    }

    private void updateRecordStreamSelection(byte stream) {
        selectRecordStream = stream;
        AppLogger.debug("TG#", "lastSelectRecordStream" + stream + ", mSelectRecordStream = " + selectRecordStream);
        // The stream byte is used directly as the row index, matching how loadSettings and
        // onLimpidItemClick number the rows.
        setSingleSelection(streamData, selectRecordStream);
        streamAdapter.notifyDataSetChanged();
    }

    /**
     * 0x14, 0x28 and 0x3c (20, 40, 60) map to rows 0, 1 and 2, the values onTimesItemClick sends;
     * an unmatched value leaves the flags as they were.
     */
    private void updateWakeTimeSelection(int times) {
        selectWakeMaxTime = times;
        AppLogger.debug("TG#", "lastSelectWakeMaxTime" + times + ", mSelectWakeMaxTime = " + selectWakeMaxTime);
        if (selectWakeMaxTime == 0x14) {
            setSingleSelection(timesData, 0);
        } else if (selectWakeMaxTime == 0x28) {
            setSingleSelection(timesData, 1);
        } else if (selectWakeMaxTime == 0x3c) {
            setSingleSelection(timesData, 2);
        } else if (selectWakeMaxTime == 0) {
            setSingleSelection(timesData, 3);
        }
        timesAdapter.notifyDataSetChanged();
    }

    /**
     * Sets flag 1 on the row at position and 0 on every other row; a position outside the list
     * clears every row.
     */
    private void setSingleSelection(ArrayList<SettingData> listData, int position) {
        for (int i = 0; i < listData.size(); i++) {
            if (i == position) {
                listData.get(i).setFlag(1);
            } else {
                listData.get(i).setFlag(0);
            }
        }
    }

    /**
     * Row order here must match the index mapping in updateRecordTypeSelection and
     * onModeItemClick. Car devices get only the first mode row, always checked; DSJ devices skip
     * the sensor row, so they get on and off only.
     */
    private void loadSettings() {
        if (hasDeviceSettings()) {
            SettingData onlyGapSettingData = new SettingData(getString(R.string.text_mode_1), getString(R.string.text_submode_1), 0);
            SettingData sensorSettingData = new SettingData(getString(R.string.text_mode_2), getString(R.string.text_submode_2), 0);
            SettingData offSettingData = new SettingData(getString(R.string.text_mode_close), getString(R.string.text_submode_close), 0);
            modeData.add(onlyGapSettingData);
            // Both fields start at the device's stored value, so a failed first change reverts to
            // it.
            lastRecordType = selectRecordType = settingsInfo.recordType;
            if(settingsInfo.isCar){
                onlyGapSettingData.setFlag(1);
            }else {
                if (!DeviceHelper.isDsjDevice(deviceItem, settingsInfo)) {
                    modeData.add(sensorSettingData);
                }
                modeData.add(offSettingData);
                if (settingsInfo.recordType == 0) {
                    offSettingData.setFlag(1);
                } else if (settingsInfo.recordType == 1) {
                    sensorSettingData.setFlag(1);
                } else if (settingsInfo.recordType == 2) {
                    onlyGapSettingData.setFlag(1);
                }
            }
            modeAdapter.notifyDataSetChanged();
            // Each wake-time row uses its label as the title and inside the formatted subtitle.
            SettingData setting1 = new SettingData(getString(R.string.text_times_1), String.format(getString(R.string.settings_times_awake), getString(R.string.text_times_1)), 0);
            SettingData setting2 = new SettingData(getString(R.string.text_times_2), String.format(getString(R.string.settings_times_awake), getString(R.string.text_times_2)), 0);
            SettingData setting3 = new SettingData(getString(R.string.text_times_3), String.format(getString(R.string.settings_times_awake), getString(R.string.text_times_3)), 0);
            timesData.add(setting1);
            timesData.add(setting2);
            timesData.add(setting3);
            // Only 0x14, 0x28 and 0x3c check a row; any other stored value leaves all three rows
            // unchecked.
            lastWakeMaxTime = selectWakeMaxTime = settingsInfo.max_awake_time;
            if (settingsInfo.max_awake_time == 0x14) {
                setting1.setFlag(1);
            } else if (settingsInfo.max_awake_time == 0x28) {
                setting2.setFlag(1);
            } else if (settingsInfo.max_awake_time == 0x3c) {
                setting3.setFlag(1);
            }
            timesAdapter.notifyDataSetChanged();
            // One row per resolution name from the feature record; the row whose index equals
            // recordStream starts checked.
            List<String> recordTypes = DeviceFeatureHelper.getResolutionList(deviceFeature);
            lastRecordStream = selectRecordStream = settingsInfo.recordStream;
            for (int i = 0; i < recordTypes.size(); i++) {
                String s = recordTypes.get(i);
                SettingData streamSetting = new SettingData(s, i == settingsInfo.recordStream ? 1 : 0);
                streamData.add(streamSetting);
            }
            streamAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Turns a row position back into a record type, the reverse of updateRecordTypeSelection: row
     * 0 -> 2, row 2 -> 0, and row 1 -> 1, or 0 on DSJ devices, whose second row is off.
     */
    private void onModeItemClick(AdapterView<?> parent, View v, int position, long id) {
        switch (position) {
            case 0:
                setRecordType(2);
                break;
            case 1:
                if (DeviceHelper.isDsjDevice(deviceItem, settingsInfo)) {
                    setRecordType(0);
                } else {
                    setRecordType(1);
                }
                break;
            case 2:
                setRecordType(0);
                break;
        }
    }

    /**
     * Runs after a successful 785 reply and commits both type and stream, since the one command
     * carried both.
     */
    private void onRecordTypeSetSuccess() {
        settingsInfo.recordType = selectRecordType;
        AppLogger.debug("VideoType", "recordType4 = " + settingsInfo.recordType);
        settingsInfo.recordStream = selectRecordStream;
        lastRecordType = selectRecordType;
        lastRecordStream = selectRecordStream;
        sendSettingsInfo(settingsInfo);
    }

    /**
     * Both lists revert, because the failed command carried type and stream together.
     */
    private void onRecordTypeSetFailed() {
        ToastUtil.postToastRes(R.string.setting_fail);
        updateRecordTypeSelection(lastRecordType);
        updateRecordStreamSelection(lastRecordStream);
    }

    /**
     * Rows 0 to 2 send 20, 40 and 60, the values updateWakeTimeSelection maps back to those rows.
     */
    private void onTimesItemClick(AdapterView<?> parent, View v, int position, long id) {
        startTimeout();
        switch (position) {
            case 0:
                setWakeMaxTime(20);
                break;
            case 1:
                setWakeMaxTime(40);
                break;
            case 2:
                setWakeMaxTime(60);
                break;
        }
    }
    /**
     * The row position is cast to the stream byte; this holds for lists with up to 127 rows.
     */
    private void onLimpidItemClick(AdapterView<?> parent, View v, int position, long id) {
        startTimeout();
        setRecordStream((byte) position);
    }

    /**
     * Records the new wake time as confirmed in settingsInfo and passes it to sendSettingsInfo.
     */
    private void onWakeTimeSetSuccess() {
        onSettingsSuccess();
        settingsInfo.max_awake_time = selectWakeMaxTime;
        lastWakeMaxTime = selectWakeMaxTime;
        sendSettingsInfo(settingsInfo);
    }

    /**
     * Rolls the wake-time list back to the last confirmed value after a toast.
     */
    private void onWakeTimeSetFailed() {
        ToastUtil.postToastRes(R.string.setting_fail);
        updateWakeTimeSelection(lastWakeMaxTime);
    }

    /**
     * Redraws all three lists from the confirmed values, dropping any selection still waiting for
     * a reply.
     */
    private void refreshSelections() {
        updateRecordTypeSelection(lastRecordType);
        updateRecordStreamSelection(lastRecordStream);
        updateWakeTimeSelection(lastWakeMaxTime);
    }

    /**
     * Information-only dialog: the positive button has a null listener.
     */
    private void showTimesDialog(String title, String msg) {
        new CommonDialogBuilder(this)
                .withCustomLayout()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, null)
                .showWithBlackTitle();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
