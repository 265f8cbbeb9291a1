/*
 * Shows and edits one camera's parking-detection settings: an on/off switch, a detection
 * sensitivity, a detection duration in hours and a time-lapse interval. onCreate first loads the
 * last saved values from shared preferences and draws the screen from them. onResume registers
 * this activity as the camera listener and queries the device, or connects first and sends the
 * same queries once receiveUpdateConnectStates reports state 2. Replies arrive in
 * receiveIOCtrlData, which updates the fields and posts view changes to the main thread. Each edit
 * goes through a bottom picker dialog whose chosen row is mapped to a device value and sent, and
 * the prev* fields let a failed command result roll the value back.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.annotation.StringRes;

import com.welveto.custom.base.SettingData;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.PickerDialog;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.camera.IntBytesEncoder;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;
import com.widget.TGListView;

import java.util.ArrayList;

public class CarParkingSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private static final String TAG = "CarParkingSettingsActivity";

    /**
     * Preference keys under which saveSettings writes and restoreSettings reads the last known
     * values, so the screen has something to show before the device replies.
     */
    private static final String SWITCH_VAL_KEY = "switch_val";
    private static final String WORK_TIME_VAL_KEY = "work_time_val";
    private static final String FLAG_VAL_KEY = "flag_val";
    private static final String INTERVAL_VAL_KEY = "interval_val";
    private static final String LAPSE_STATUS_VAL_KEY = "lapseStatus_val";
    private static final String SENSITIVITY_VAL_KEY = "sensitivity_val";

    /**
     * The picker dialog that is currently open; showPicker replaces it, and the submit and cancel
     * handlers dismiss it.
     */
    private BottomFullDialog dialog;
    private SettingItemSwitchView switchView;
    /**
     * List inside the layout most recently inflated by initDialog, which repoints it on each call,
     * so showPicker must always come after initDialog.
     */
    private TGListView interval_list;
    /**
     * Adapter of the open picker; each submit handler reads its selected position and maps it to a
     * device value.
     */
    private SettingAdapter settingAdapter;
    private int workTime;
    /**
     * Decides which rows updateVisibility shows: 1 shows sensitivity only, 2 shows duration only,
     * 3 shows both.
     */
    private int flag;
    private int sensitivity;
    /**
     * Last values the device accepted; a failed command 868 result copies them back into workTime
     * and sensitivity.
     */
    private int prevWorkTime;
    private int prevSensitivity;
    private SettingItemTextView motionSensitivity;
    /**
     * Scene value last sent with command 1156; a failed 1156 result resets it to previousMode.
     */
    private int currentMode = 0;
    private int previousMode = 0;
    private SettingItemTextView timeLapse;
    /**
     * 0 means time-lapse is off; otherwise interval holds the seconds shown in the picker (1 to
     * 3).
     */
    private int lapseStatus = 0;
    private int prevLapseStatus = 0;
    private int interval = 1;
    private int prevInterval = 1;
    private int switchVal = 0; // 车辆停驻侦测开关
    private SettingItemTextView motionParkingTimes;
    private Camera camera;
    private DeviceFeature deviceFeature;
    private DeviceSettingsInfo deviceSettingsInfo;
    private DeviceSettingsHelper.SettingsReceiver receiver;

    /**
     * Ignores isChecked and reads the switch instead, passing set=true so a user toggle is
     * forwarded to applySwitch; code that sets the switch itself detaches this listener first so
     * no command is sent back.
     */
    private final CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateVisibility(switchView.isChecked(), true);
        }
    };

    /**
     * Status 0 always gives the "close" text whatever itv holds; status 1 with itv 2 gives "2"
     * followed by the seconds string.
     */
    private String getLapseText(int status, int itv) {
        String title = ResourceUtils.getString(R.string.text_mode_close);
        if (status != 0) {
            title = itv + ResourceUtils.getString(R.string.second);
        }
        return title;
    }

    /**
     * Rows are ordered close, high, middle, low while device values are close=0, low=1, middle=2,
     * high=3, so cur 3 marks row 1 and cur 1 marks row 3.
     */
    private ArrayList<SettingData> getSensitivityList(int cur) {
        ArrayList<SettingData> sensitivityList = new ArrayList<>();
        sensitivityList.add(new SettingData(ResourceUtils.getString(R.string.text_mode_close), cur == 0 ? 1 : 0));
        sensitivityList.add(new SettingData(ResourceUtils.getString(R.string.motion_detection_high), cur == 3 ? 1 : 0));
        sensitivityList.add(new SettingData(ResourceUtils.getString(R.string.motion_detection_middle), cur == 2 ? 1 : 0));
        sensitivityList.add(new SettingData(ResourceUtils.getString(R.string.motion_detection_low), cur == 1 ? 1 : 0));
        return sensitivityList;
    }

    /**
     * The reply comes back as type 1159 in receiveIOCtrlData and sets switchVal.
     */
    private void requestScene() {
        if (this.camera != null) {
            this.camera.sendIOCtrl(1158, new byte[1]);
        }
    }

    private void onItemClick(AdapterView<?> parent, View v, int pos, long identity) {
        // Header rows count in pos, so with one header a click at pos 2 selects adapter index 1.
        int position = pos - interval_list.getHeaderViewsCount();
        settingAdapter.setSelectedPosition(position);
        settingAdapter.notifyDataSetChanged();
    }

    private void updateSwitch() {
        // The listener is removed around setChecked so showing the device's state does not trigger
        // applySwitch and send it straight back.
        this.switchView.setOnCheckedChangeListener(null);
        this.switchView.setChecked(this.switchVal == 1);
        updateVisibility(switchVal == 1, false);
        this.switchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    private void setScene(int scene) {
        if (this.camera != null) {
            // The outcome arrives as a type 1 result with command code 1156.
            this.camera.sendIOCtrl(1156, IntBytesEncoder.encodeSingle(scene));
        }
    }

    private void saveSettings() {
        // Writes are asynchronous and store whatever the fields hold at that moment.
        SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), FLAG_VAL_KEY, flag);
        SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), SWITCH_VAL_KEY, switchVal);
        SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), WORK_TIME_VAL_KEY, workTime);
        SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), SENSITIVITY_VAL_KEY, sensitivity);
        SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), LAPSE_STATUS_VAL_KEY, lapseStatus);
        SharedPrefsUtils.putIntAsync(AppGlobals.getAppContext(), INTERVAL_VAL_KEY, interval);
    }

    private void applySwitch(int checked) {
        // Online: previousMode keeps the old scene for rollback before the new one is sent.
        // Offline: a toast is shown and the switch and rows go back to the opposite of checked,
        // the state before the tap; for example turning it on (1) puts it back to off.
        boolean isOnline = DeviceManager.getInstance().isCameraOnline(camera);
        if (isOnline) {
            previousMode = currentMode;
            currentMode = checked;
            switchView.setOnCheckedChangeListener(checkedChangeListener);
            setScene(checked);
        } else {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            updateVisibility(checked != 1, false);
            switchView.setOnCheckedChangeListener(null);
            switchView.setChecked(checked != 1);
            switchView.setOnCheckedChangeListener(checkedChangeListener);
        }
    }

    /**
     * 1, 2 and 3 map to low, middle and high; any other value, including 0, shows "close".
     */
    private String getSensitivity(int mode) {
        return 1 == mode
                ? ResourceUtils.getString(R.string.motion_detection_low)
                : 2 == mode
                ? ResourceUtils.getString(R.string.motion_detection_middle)
                : 3 == mode
                ? ResourceUtils.getString(R.string.motion_detection_high)
                : ResourceUtils.getString(R.string.text_mode_close);
    }

    private void onIntervalSubmit(View v) {
        boolean isOnline = DeviceManager.getInstance().isCameraOnline(camera);
        // When offline the dialog stays open and nothing changes.
        if (!isOnline) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }
        int ii = settingAdapter.getSelectedPosition();
        int tempL = 0;
        int tempI = interval;
        String lapse = ResourceUtils.getString(R.string.text_mode_close);
        // Row 0 means off, and interval keeps its current value; row n means n seconds, so row 2
        // gives lapseStatus 1 and interval 2. The text is updated at once, and receiveIOCtrlData
        // restores the previous values if a command 788 result fails.
        if (ii > 0) {
            tempL = 1;
            tempI = ii;
            lapse = ii + ResourceUtils.getString(R.string.second);
        }
        timeLapse.setContent(lapse);
        lapseStatus = tempL;
        interval = tempI;
        CameraHelper.setPtzSpeed(camera, lapseStatus, interval);
        dismissDialog(dialog);
    }

    private void onMotionDetectionSensitivitySubmit(View v) {
        boolean isOnline = DeviceManager.getInstance().isCameraOnline(camera);
        if (!isOnline) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }
        int ii = settingAdapter.getSelectedPosition();
        // A position outside 0..3 leaves sensitivity unchanged, but the dialog is still closed.
        if (ii > -1 && ii < 4) {
            // list order is close/high/middle/low, device values are low=1, high=3
            if (ii == 1) {
                ii = 3;
            } else if (ii == 3) {
                ii = 1;
            }
            sensitivity = ii;
            String s = getSensitivity(sensitivity);
            this.motionSensitivity.setContent(s);
            // Command 868 carries flag, sensitivity and workTime together, so a sensitivity change
            // also resends the current duration.
            sendWorkTime();
        }
        dismissDialog(dialog);
    }

    private void showPicker(ArrayList<SettingData> data, View view){
        // Uses interval_list from the latest initDialog, so the adapter lands in the layout passed
        // as view.
        this.settingAdapter = new SettingAdapter(data, CarParkingSettingsActivity.this);
        interval_list.setAdapter(settingAdapter);
        this.settingAdapter.notifyDataSetChanged();
        this.dialog = new PickerDialog(CarParkingSettingsActivity.this, view);
        this.dialog.setCancelable(true);
        this.dialog.setCanceledOnTouchOutside(true);
        this.dialog.show();
        view.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onCancelClick);
        // Without a camera no click listener is set, so the selection cannot be changed in the
        // picker.
        if (this.camera != null) {
            interval_list.setOnItemClickListener((parent, v, pos, identity) -> onItemClick(parent, v, pos, identity));
        }
    }

    private void updateVisibility(boolean checked, boolean set) {
        // Any flag other than 1, 2 or 3 hides both the sensitivity and duration rows, even when
        // the switch is on.
        int i = (checked
                && (flag == 1 || flag == 3))
                ? View.VISIBLE
                : View.GONE;
        this.motionSensitivity.setVisibility(i);
        i = (checked
                && (flag == 2 || flag == 3))
                ? View.VISIBLE
                : View.GONE;
        this.motionParkingTimes.setVisibility(i);
        // A missing deviceFeature counts as no time-lapse support, so the row stays hidden.
        boolean support = this.deviceFeature != null && this.deviceFeature.supportTimeLapse;
        if (!support) {
            i = View.GONE;
        } else {
            i = checked ? View.VISIBLE : View.GONE;
        }
        this.timeLapse.setVisibility(i);
        // Only a user toggle passes set=true; updateSwitch, initView and the offline revert pass
        // false and send nothing.
        if (set) {
            applySwitch(checked ? 1 : 0);
        }
    }

    /**
     * Rows are close, 1, 2 and 3 seconds; a seconds row is marked only when cur is 1 and cur1
     * matches, so cur 1 with cur1 2 marks row 2, and an interval of 5 marks no row.
     */
    private ArrayList<SettingData> getInterval(int cur, int cur1) {
        ArrayList<SettingData> intervalDatas = new ArrayList<>();
        intervalDatas.add(new SettingData(ResourceUtils.getString(R.string.text_mode_close), cur == 0 ? 1 : 0));
        intervalDatas.add(new SettingData("1" + ResourceUtils.getString(R.string.second), cur == 1 && cur1 == 1 ? 1 : 0));
        intervalDatas.add(new SettingData("2" + ResourceUtils.getString(R.string.second), cur == 1 && cur1 == 2 ? 1 : 0));
        intervalDatas.add(new SettingData("3" + ResourceUtils.getString(R.string.second), cur == 1 && cur1 == 3 ? 1 : 0));
        return intervalDatas;
    }

    private void getMotionParking() {
        if (this.camera != null) {
            // The reply arrives as type 871 carrying flag, sensitivity and workTime.
            this.camera.sendIOCtrl(870, IntBytesEncoder.encodeZero());
        }
    }

    private void onWorkTimeSubmit(View v) {
        boolean isCameraOnline = DeviceManager.getInstance().isCameraOnline(camera);
        if (!isCameraOnline) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
        } else {
            int pos = settingAdapter.getSelectedPosition();
            // (pos + 1) * 8 gives 8 hours for row 0 and 24 for row 2; row 1 would give 16, so it
            // is set to 12 to match the rows built by getWorkTime.
            int value = (pos + 1) * 8;
            if (pos == 1) {
                value = 12;
            }
            String ss = value + ResourceUtils.getString(R.string.txt_hour);
            this.motionParkingTimes.setContent(ss);
            this.workTime = value;
            sendWorkTime();
            dismissDialog(dialog);
        }
    }

    private void sendWorkTime() {
        if (this.camera != null) {
            // Values are encoded in the order flag, sensitivity, workTime; the outcome arrives as
            // a type 1 result with command code 868.
            this.camera.sendIOCtrl(868, IntBytesEncoder.encodeTriple(flag, sensitivity, workTime));
        }
    }

    /**
     * A value other than 8, 12 or 24, such as the default 0, leaves no row marked.
     */
    private ArrayList<SettingData> getWorkTime(int cur) {
        ArrayList<SettingData> workTimeList = new ArrayList<>();
        workTimeList.add(new SettingData("8" + ResourceUtils.getString(R.string.txt_hour), 8 == cur ? 1 : 0));
        workTimeList.add(new SettingData("12" + ResourceUtils.getString(R.string.txt_hour), 12 == cur ? 1 : 0));
        workTimeList.add(new SettingData("24" + ResourceUtils.getString(R.string.txt_hour), 24 == cur ? 1 : 0));
        return workTimeList;
    }

    private void restoreSettings() {
        flag = SharedPrefsUtils.getInt(AppGlobals.getAppContext(), FLAG_VAL_KEY, 0);
        switchVal = SharedPrefsUtils.getInt(AppGlobals.getAppContext(), SWITCH_VAL_KEY, 0);
        workTime = SharedPrefsUtils.getInt(AppGlobals.getAppContext(), WORK_TIME_VAL_KEY, 0);
        sensitivity = SharedPrefsUtils.getInt(AppGlobals.getAppContext(), SENSITIVITY_VAL_KEY, 0);
        lapseStatus = SharedPrefsUtils.getInt(AppGlobals.getAppContext(), LAPSE_STATUS_VAL_KEY, 0);
        // Every default is 0 except interval, which defaults to 1, the lowest seconds row.
        interval = SharedPrefsUtils.getInt(AppGlobals.getAppContext(), INTERVAL_VAL_KEY, 1);
    }

    private View initDialog(@StringRes int titleRes, @StringRes int msgRes){
        // A fresh layout is inflated on every call; a resource id of 0 skips the title or the
        // mark, as the interval dialog does.
        View settingsView = LayoutInflater.from(CarParkingSettingsActivity.this).inflate(R.layout.bottom_dialog_data_list, null);
        this.interval_list = settingsView.findViewById(R.id.interval_list);
        SettingItemTextViewEx bottomDialogTitle = settingsView.findViewById(R.id.setting_text);
        if (titleRes != 0) {
            bottomDialogTitle.setName(titleRes);
        }
        if (msgRes != 0) {
            bottomDialogTitle.setMark(msgRes);
        }
        return settingsView;
    }

    private void updateViews() {
        // This only ever shows rows and only while the switch is checked; rows are never hidden
        // here, but both texts are refreshed in every case.
        if (this.switchView.isChecked()) {
            if (this.flag == 1 || this.flag == 2) {
                this.motionSensitivity.setVisibility(this.flag == 1 ? View.VISIBLE : View.GONE);// 侦测灵敏度
                this.motionParkingTimes.setVisibility(this.flag == 2 ? View.VISIBLE : View.GONE); // 侦测时间
            } else if (this.flag == 3) {
                this.motionSensitivity.setVisibility(View.VISIBLE);// 侦测灵敏度
                this.motionParkingTimes.setVisibility(View.VISIBLE); // 侦测时间
            }
        }
        setSensitivityText(this.sensitivity);
        setWorkTimeText(this.workTime);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        this.switchView = findViewById(R.id.time_lapse);
        this.motionParkingTimes = findViewById(R.id.motion_parking_times);
        this.timeLapse = findViewById(R.id.motion_dparking_compactvideo);
        this.motionSensitivity = findViewById(R.id.motion_parking_sensitivity);
        // Runs before the listener is attached at the end, so the initial check state does not
        // reach applySwitch.
        this.switchView.setChecked(this.switchVal == 1);
        updateVisibility(switchVal == 1, false);
        setSensitivityText(sensitivity);
        setWorkTimeText(workTime);
        this.timeLapse.setContent(getLapseText(lapseStatus, interval));
        this.motionParkingTimes.setOnClickListener(this::onMotionParkingTimes);
        this.timeLapse.setOnClickListener(this::onIntervalClick);
        this.motionSensitivity.setOnClickListener(this::onMotionDetectionSensitivity);
        this.switchView.setOnCheckedChangeListener(checkedChangeListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        setContentView(R.layout.activity_car_parking_detection);
        // camera can be null when no camera matches the id, which is why every sender checks it.
        this.camera = CameraHub.getInstance().findCamera(getIntent().getStringExtra("camera_ext_uuid"));
        this.deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        if (deviceSettingsInfo != null) {
            this.deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(deviceSettingsInfo.uuid);
        }

        // Must precede initView, which draws the switch, rows and texts from the restored fields.
        restoreSettings();
        this.initView();
        setupBackToolbar();
        registerReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The values saved are the fields as they stand, which can include edits the device has
        // not yet confirmed.
        saveSettings();
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (this.camera != null) {
            // Device callbacks stop while the screen is paused and resume in onResume.
            this.camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.camera != null) {
            this.camera.registerICameraListener(this);
            // After connect() the queries are deferred until receiveUpdateConnectStates reports
            // state 2.
            if (this.camera.isNotConnected()) {
                this.camera.connect();
            } else {
                requestScene();
                getMotionParking();
                CameraHelper.requestTimeLapseSettings(this.camera);
            }
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        if (type == 1159) {
            // The first little-endian int of the reply is the switch state, where 1 means on.
            this.switchVal = ByteConverter.readIntLE(data, 0);
            AppLogger.debug(TAG, "enabled = " + this.switchVal);
            ThreadPool.runOnMainThread(this::updateSwitch);
        } else if (type == 791) { // 获取定时录影参数
            lapseStatus = ByteConverter.readIntLE(data, 8); // 录影状态
            interval = ByteConverter.readIntLE(data, 12); // 录影间隔
            // prev values are copied before the 0/0 adjustment, so a rollback restores the raw
            // reply, while the adjusted interval of 1 is what an "off" submit sends in place of 0.
            prevLapseStatus = lapseStatus;
            prevInterval = interval;
            if (lapseStatus == 0 && interval == 0) {
                interval = 1;
            }
            String lapseText = getLapseText(lapseStatus, interval);
            ThreadPool.runOnMainThread(() -> timeLapse.setContent(lapseText));
        } else if (type == 871) {
            // Little-endian ints at byte offsets 4, 8 and 12.
            flag = ByteConverter.readIntLE(data, 4);// 侦测灵敏度和侦测时间的开关
            sensitivity = ByteConverter.readIntLE(data, 8); // 侦测灵敏度
            workTime = ByteConverter.readIntLE(data, 12); // 侦测时间
            prevWorkTime = workTime;
            prevSensitivity = sensitivity;
            AppLogger.debug("CarEmergencySensitivity", "get resp scene = " + this.flag);
            ThreadPool.runOnMainThread(this::updateViews);
        } else if (type == 1077) {
            int scene = ByteConverter.readIntLE(data, 4);
            AppLogger.debug("CarEmergencySensitivity", "get resp scene = " + scene);
            // The int at offset 0 is taken as the current mode only when the int at offset 4 is 1.
            if (scene == 1) {
                currentMode = ByteConverter.readIntLE(data, 0);
                previousMode = currentMode;
            }
        } else if (type == 1) {
            // A generic command result: state 0 is treated as success and anything else as
            // failure. onSettingsSuccess runs for both outcomes.
            int cmd = CameraHelper.parseCommandCode(data);
            int state = CameraHelper.parseCommandResult(data);
            onSettingsSuccess();
            if (cmd == 1156) {
                // Only the mode fields change here; the switch itself is not reverted on failure.
                if (state == 0) {
                    previousMode = currentMode;
                } else {
                    currentMode = previousMode;
                }
            } else if (cmd == 788) { // 设置定时录影参数
                AppLogger.debug("CarEmergencySensitivity", "get resp scene = " );
                // On failure the last confirmed status and interval come back and the text is
                // redrawn; on success the new values become the confirmed ones.
                if (state != 0) {
                    interval = prevInterval;
                    lapseStatus = prevLapseStatus;
                } else {
                    prevInterval = interval;
                    prevLapseStatus = lapseStatus;
                }
                String lapseText = getLapseText(lapseStatus, interval);
                ThreadPool.runOnMainThread(() -> timeLapse.setContent(lapseText));
            } else if (cmd == 868) {
                // On failure both values are restored together, since command 868 sent them
                // together, and both texts are redrawn.
                if (state != 0) {
                    ToastUtil.postToastRes(R.string.device_name_changed_failure);
                    workTime = prevWorkTime;
                    sensitivity = prevSensitivity;
                    ThreadPool.runOnMainThread(() -> {
                        setWorkTimeText(workTime);
                        setSensitivityText(sensitivity);
                    });
                } else {
                    prevSensitivity = sensitivity;
                    prevWorkTime = workTime;
                }
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
        // State 2 triggers the same three queries that onResume sends on an existing connection.
        if (state == 2) {
            requestScene();
            getMotionParking();
            CameraHelper.requestTimeLapseSettings(this.camera);
        }
    }

    private void setSensitivityText(int sensitivity) {
        this.motionSensitivity.setContent(getSensitivity(sensitivity));
    }

    private void setWorkTimeText(int workTime){
        // Shows the raw number, so 12 gives "12" plus the hours string and an unset 0 gives "0"
        // plus it.
        String ss = workTime + ResourceUtils.getString(R.string.txt_hour);
        this.motionParkingTimes.setContent(ss);
    }

    public void showWorkTimeDialog(int workTime) {
        // Order matters: initDialog repoints interval_list, showPicker fills it, and submit is
        // then bound to that same layout.
        View settingsView = initDialog(R.string.device_car_parking_times, R.string.device_parking_times_desc);
        ArrayList<SettingData> workTimeList = getWorkTime(workTime);
        showPicker(workTimeList, settingsView);
        settingsView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v1 -> this.onWorkTimeSubmit(v1));
    }

    public void showIntervalDialog(int type, int interval) {
        // Passing 0 for both ids leaves the dialog title and mark unset.
        View settingsView = initDialog(0, 0);
        ArrayList<SettingData> intervalDatas = getInterval(type, interval);
        showPicker(intervalDatas, settingsView);
        settingsView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v1 -> onIntervalSubmit(v1));
    }

    private void dismissDialog(BottomFullDialog dialog) {
        // dialog is null until a picker has been opened.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void showSensitivityDialog(int sensitivity) {
        View settingsView = initDialog(R.string.device_car_parking_sensitivity, R.string.motion_detection_mark);
        ArrayList<SettingData> sensitivityList = getSensitivityList(sensitivity);
        showPicker(sensitivityList, settingsView);
        settingsView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v1 -> onMotionDetectionSensitivitySubmit(v1));
    }

    private void onMotionParkingTimes(View v) {
        showWorkTimeDialog(this.workTime);
    }

    private void onCancelClick(View v) {
        dismissDialog(dialog);
    }
    private void onMotionDetectionSensitivity(View v) {
        showSensitivityDialog(this.sensitivity);
    }

    private void onIntervalClick(View v) {
        showIntervalDialog(lapseStatus, interval);
    }

    private void registerReceiver() {
        // The received info takes over the id of the current one before replacing it and being
        // passed to updateSettingsInfo.
        receiver = DeviceSettingsHelper.registerSettingsReceiver(this, (context, intent) -> {
            if ("Intent_action_device_settings".equals(intent.getAction())) {
                DeviceSettingsInfo info = intent.getParcelableExtra("settings_ext_device_info");
                if (info != null) {
                    info.id = this.deviceSettingsInfo.id;
                    this.deviceSettingsInfo = info;
                    DeviceSettingsHelper.updateSettingsInfo(null, info);
                }
            }
        });
    }

    @Override
    protected void onSettingsInit() {
        // no operation
    }
}
