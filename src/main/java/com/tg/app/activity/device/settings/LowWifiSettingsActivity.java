/*
 * Shows a camera's recording settings and lets the user change them: record mode, recording stream
 * and maximum awake time go to the camera, while the mode, video-times and start/end time pickers
 * only change views and fields here. onCreate reads the DeviceSettingsInfo parcelable from the
 * Intent, finds the camera and its DeviceFeature by uuid, builds the views, then fills three
 * checkable lists from the stored values. Each remote change works the same way: it remembers the
 * previous value, redraws the list, then sends an IO-control command. receiveIOCtrlData then
 * either commits the value into settingsInfo and forwards it through sendSettingsInfo, or restores
 * the remembered value.
 */
package com.tg.app.activity.device.settings;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.welveto.custom.base.SettingData;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.module.camera.hub.CameraHub;
import com.brirolin.module.device.feature.DeviceFeature;
import com.brirolin.module.device.feature.DeviceFeatureObjectBox;
import com.tg.app.DeviceManager;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.adapter.SettingAdapter;
import com.tg.app.camera.AVIOCTRLDEFs;
import com.tg.app.camera.Camera;
import com.tg.app.helper.BottomSheetHelper;
import com.tg.app.helper.DeviceFeatureHelper;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.ActionSheetDialog;
import com.tg.app.widget.BottomSheetListDialog;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceTypeHelper;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

public class LowWifiSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    /**
     * Backing lists for the three SettingAdapters. A SettingData flag of 1 marks the checked row,
     * and updateSelection keeps exactly one row flagged when the index is in range.
     */
    private final ArrayList<SettingData> modeList = new ArrayList<>();
    private final ArrayList<SettingData> timesList = new ArrayList<>();
    private final ArrayList<SettingData> streamList = new ArrayList<>();
    private DeviceSettingsInfo settingsInfo;
    private SettingAdapter modeAdapter, timesAdapter, streamAdapter;
    /**
     * The selected* fields hold what the lists show now. The previous* fields hold the last value
     * the camera confirmed, which is what a failure reply or connection state 3 restores.
     */
    private int selectedRecordType = 0;
    private int previousRecordType = 0;
    /**
     * Kept as a byte because it is packed as the byte part of the record-type request. It equals
     * the row index in streamList.
     */
    private byte selectedRecordStream = 0;
    private byte previousRecordStream = 0;
    private int selectedWakeMaxTime = 20;
    private int previousWakeMaxTime = 20;
    private ActionSheetDialog timeDialog;
    private TextView startTimeView, endTimeView;
    private String selectedHour, selectedMinute;
    private Camera camera;
    /**
     * 0 means the standard mode sheet entry (id 8) and 1 means the custom entry (id 9). It only
     * decides which entry is checked and which rows are visible.
     */
    private int customMode = 0;
    private SettingItemTextView laboratoryItem;
    /**
     * Local choice from the video-times sheet (20, 40 or 60). It is separate from
     * selectedWakeMaxTime and is not sent to the camera in this class.
     */
    private int selectedVideoTimes = 20;
    private SettingItemTextView videoModeOtherItem;
    private DeviceFeature deviceFeature;
    protected BottomSheetListDialog bottomSheetDialog;


    /**
     * Cancel handler of the time picker; the clicked view is not used.
     */
    private void dismissDialog(View vw) {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
    }

    /**
     * Item ids 10, 11 and 12 stand for 20, 40 and 60. Each item is pre-checked when
     * selectedVideoTimes already holds its value, so a value outside these three leaves nothing
     * checked.
     */
    private void showTimesDialog() {
        List<BottomSheetListDialog.BottomSheetItem> items = new ArrayList<>();
        BottomSheetListDialog.BottomSheetItem item = new BottomSheetListDialog.BottomSheetItem(10, 0, getResources().getString(R.string.text_times_1), true, selectedVideoTimes == 20);
        items.add(item);
        item = new BottomSheetListDialog.BottomSheetItem(11, 0, getResources().getString(R.string.text_times_2), true, selectedVideoTimes == 40);
        items.add(item);
        item = new BottomSheetListDialog.BottomSheetItem(12, 0, getResources().getString(R.string.text_times_3), true, selectedVideoTimes == 60);
        items.add(item);
        BottomSheetHelper.showItemSheet(getBottomSheetDialog(), items, (id, content, position) -> onVideoTimesSelected(id, content, position));
    }

    /**
     * Maps the sheet id back to a value, e.g. id 11 gives 40. Any other id keeps the old value but
     * still writes the chosen text into the row.
     */
    private void onVideoTimesSelected(int id, String time, int select) {
        switch (id) {
            case 10:
                selectedVideoTimes = 20;
                break;
            case 11:
                selectedVideoTimes = 40;
                break;
            case 12:
                selectedVideoTimes = 60;
                break;
            default:
                break;
        }
        videoModeOtherItem.setContent(time);
    }

    /**
     * Local only: moves the check mark in streamList to the row whose index equals the stream
     * byte, then redraws. It sends nothing and is shared by the remote setter and the rollback
     * paths.
     */
    private void setRecordStream(byte type) {
        selectedRecordStream = type;
        AppLogger.d("TG#", "lastSelectRecordStream" + type + ", mSelectRecordStream = " + selectedRecordStream);
        updateSelection(streamList, selectedRecordStream);
        streamAdapter.notifyDataSetChanged();
    }

    /**
     * The mode list is ordered in reverse of the type value, so the row is 2 - type. Type 2 checks
     * row 0, type 1 checks row 1 and type 0 checks row 2.
     */
    private void setRecordType(int type) {
        selectedRecordType = type;
        AppLogger.d("TG#", "lastSelectRecordType" + type + ", mSelectRecordType = " + selectedRecordType);
        updateSelection(modeList, 2 - selectedRecordType);
        modeAdapter.notifyDataSetChanged();
    }

    /**
     * Only 20, 40, 60 and 0 map to rows 0 to 3. Any other value updates the field but leaves the
     * old check marks as they are.
     */
    private void setWakeMaxTime(int time) {
        selectedWakeMaxTime = time;
        AppLogger.d("TG#", "lastSelectWakeMaxTime" + time + ", mSelectWakeMaxTime = " + selectedWakeMaxTime);
        if (selectedWakeMaxTime == 20) {
            updateSelection(timesList, 0);
        } else if (selectedWakeMaxTime == 40) {
            updateSelection(timesList, 1);
        } else if (selectedWakeMaxTime == 60) {
            updateSelection(timesList, 2);
        } else if (selectedWakeMaxTime == 0) {
            updateSelection(timesList, 3);
        }
        timesAdapter.notifyDataSetChanged();
    }

    /**
     * When the camera is offline, it shows a toast and returns before any state changes. Otherwise
     * it saves the current type for rollback, updates the list, then sends command 784 carrying
     * the new type together with the current stream.
     */
    public void setRecordTypeRemote(int type) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }
        previousRecordType = selectedRecordType;
        setRecordType(type);
        camera.sendIOCtrl(784, AVIOCTRLDEFs.RecordTypeRequest.packIntPairWithByte(0, selectedRecordType, selectedRecordStream));
    }

    /**
     * Same pattern as the record-type setter, but it sends command 1066 with only the new time
     * packed as an int. The reply arrives as a type-1 message that carries 1066 in its first int.
     */
    public void setWakeMaxTimeRemote(int time) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }
        this.previousWakeMaxTime = selectedWakeMaxTime;
        setWakeMaxTime(time);
        camera.sendIOCtrl(1066, AVIOCTRLDEFs.IntByteUtil.packInt(selectedWakeMaxTime));
    }

    /**
     * Uses the same command 784 as the record-type setter and resends the current record type with
     * the new stream. One 785 reply therefore covers either change.
     */
    public void setRecordStreamRemote(byte type) {
        if (!DeviceManager.getInstance().isCameraOnline(camera)) {
            ToastUtil.postToastRes(R.string.txt_network_anomaly);
            return;
        }
        previousRecordStream = selectedRecordStream;
        setRecordStream(type);
        camera.sendIOCtrl(784, AVIOCTRLDEFs.RecordTypeRequest.packIntPairWithByte(0, selectedRecordType, selectedRecordStream));
    }

    /**
     * Reverts all three values to the last confirmed ones. It runs when the connection state
     * becomes 3, so unconfirmed changes do not stay on screen.
     */
    private void restoreSettings() {
        setRecordType(previousRecordType);
        setRecordStream(previousRecordStream);
        setWakeMaxTime(previousWakeMaxTime);
    }

    /**
     * Failure path for a 785 reply. It rolls back type and stream together because both travel in
     * the same request; the awake time has its own reply.
     */
    private void restoreAfterFailure() {
        ToastUtil.postToastRes(R.string.setting_fail);
        setRecordType(previousRecordType);
        setRecordStream(previousRecordStream);
    }

    private void showSettingFail() {
        ToastUtil.postToastRes(R.string.setting_fail);
        setWakeMaxTime(previousWakeMaxTime);
    }

    /**
     * Success path for a 785 reply. It commits both values into settingsInfo, makes them the new
     * rollback point, then passes the updated object on through sendSettingsInfo.
     */
    private void saveRecordSettings() {
        settingsInfo.recordType = selectedRecordType;
        settingsInfo.recordStream = selectedRecordStream;
        previousRecordType = selectedRecordType;
        previousRecordStream = selectedRecordStream;
        sendSettingsInfo(settingsInfo);
    }

    /**
     * Success path for the 1066 reply. It commits max_awake_time and moves the rollback point the
     * same way.
     */
    private void onSettingsUpdated() {
        onSettingsSuccess();
        settingsInfo.max_awake_time = selectedWakeMaxTime;
        previousWakeMaxTime = selectedWakeMaxTime;
        sendSettingsInfo(settingsInfo);
    }

    @Override
    public void receiveUpdateConnectStates(int i) {
        AppLogger.d("TG#", "===mDeviceSettingsInfo.deviceStatus = " + i);
        // Any other state is only logged. Rollback is posted to the main thread because it changes
        // adapters and list views.
        if (i == 3) {
            ThreadPool.runOnMainThread(this::restoreSettings);
        }
    }

    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // For the 785 reply, the result byte sits at offset 3, and 0 means success.
        // onSettingsSuccess is called before the result is checked, so it runs on both success and
        // failure.
        if (type == 785) {
            byte result = data[3];
            AppLogger.d("TG#", "type" + type + ", result = " + (int) result);
            onSettingsSuccess();
            if (result == 0) {
                runOnUiThread(this::saveRecordSettings);
            } else {
                ThreadPool.runOnMainThread(this::restoreAfterFailure);
            }
        } else if (type == 1) {
            int reqtype = ByteConverter.readIntLE(data, 0);
            int status = ByteConverter.readIntLE(data, 4);
            if (reqtype == 1066) {
                AppLogger.d("TG#", "deviceSettingsInfo.deviceStatus========= result = " + status);
                if (status == 0) {
                    runOnUiThread(this::onSettingsUpdated);
                } else {
                    ThreadPool.runOnMainThread(this::showSettingFail);
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Listener registration follows the activity lifecycle, so replies are only handled while
        // the screen is in front.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (camera != null) {
            camera.registerICameraListener(this);
        }
    }

    /**
     * Empty override.
     */
    @Override
    protected void onSettingsInit() {
    }

    @Override
    protected void initView() {
        setupBackToolbar();
        modifyToolBar(R.string.settings_video);
        // Both info icons only open explanation dialogs.
        findViewById(R.id.tv_video_times).setOnClickListener(this::onVideoTimesClick);
        findViewById(R.id.tv_video_limpid).setOnClickListener(this::onLimpidClick);

        // Adapters must exist before loadSettings fills the lists and calls notifyDataSetChanged,
        // which is why onCreate calls initView first.
        modeAdapter = new SettingAdapter(modeList, this);
        timesAdapter = new SettingAdapter(timesList, this);
        streamAdapter = new SettingAdapter(streamList, this);

        modeAdapter.setCheckable(true);
        modeAdapter.setTextSize(14);
        modeAdapter.setItemPadding(10);

        timesAdapter.setCheckable(true);
        timesAdapter.setTextSize(14);
        timesAdapter.setItemPadding(10);

        streamAdapter.setCheckable(true);
        streamAdapter.setTextSize(14);
        streamAdapter.setItemPadding(10);

        ListView listView = findViewById(R.id.settings_list_mode);
        listView.setAdapter(modeAdapter);
        // Car devices get no click listener on the mode list, since loadSettings gives them only
        // one mode row.
        if (hasSettingsInfo() && !settingsInfo.isCar) {
            listView.setOnItemClickListener(this::onModeItemClick);
        }

        // Battery devices hide the mode section and keep the awake-time section. Other devices
        // hide the awake-time section instead.
        if (hasSettingsInfo() && DeviceTypeHelper.isBatteryDevice(settingsInfo.device_type)) {
            findViewById(R.id.rl_video_mode).setVisibility(View.GONE);
        } else {
            findViewById(R.id.rl_video_times).setVisibility(View.GONE);
        }
        listView = findViewById(R.id.settings_list_times);
        listView.setAdapter(timesAdapter);
        listView.setOnItemClickListener(this::onTimesItemClick);

        listView = findViewById(R.id.settings_list_limpid);
        listView.setAdapter(streamAdapter);
        listView.setOnItemClickListener(this::onStreamItemClick);

        // The stream section is hidden for car devices. It is also hidden when the stored feature
        // record says recordConf is false; with no feature record it stays visible.
        if (hasSettingsInfo() && settingsInfo.isCar) {
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
        } else {
            if (camera != null) {
                DeviceFeature deviceFeature = DeviceFeatureObjectBox.queryDeviceFeature(camera.uid);
                if (deviceFeature != null && !deviceFeature.recordConf) {
                    findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);
                }
            }
        }

        // Without settings info, the lists stay empty, so every settings section is hidden and the
        // no-SD-card layout is shown instead.
        if (!hasSettingsInfo()) {
            findViewById(R.id.nosdcardlayout).setVisibility(View.VISIBLE);
            findViewById(R.id.rl_video_mode).setVisibility(View.GONE);
            findViewById(R.id.rl_video_times).setVisibility(View.GONE);
            findViewById(R.id.rl_video_limpid).setVisibility(View.GONE);

        }
        laboratoryItem = findViewById(R.id.rl_settings_laboratory);
        laboratoryItem.setOnClickListener(this::onLaboratoryClick);
        videoModeOtherItem = findViewById(R.id.rl_settings_video_mode_other);
        videoModeOtherItem.setOnClickListener(this::onVideoModeOtherClick);
        // The row starts with the first times label, which matches the default selectedVideoTimes
        // of 20.
        videoModeOtherItem.setContent(getResources().getString(R.string.text_times_1));
        startTimeView = findViewById(R.id.txt_start_time);
        endTimeView = findViewById(R.id.txt_end_time);
        startTimeView.setOnClickListener(this::onStartTimeClick);
        endTimeView.setOnClickListener(this::onEndTimeClick);
    }

    private void onEndTimeClick(View view) {
        showTimePicker(endTimeView, ResourceUtils.getString(R.string.settings_area_alarm_plan_time_end));
    }

    private void onStartTimeClick(View view) {
        showTimePicker(startTimeView, ResourceUtils.getString(R.string.settings_area_alarm_plan_time_start));
    }

    private void onLaboratoryClick(View view) {
        showModeDialog();
    }

    /**
     * Ids 8 and 9 are handled in onVideoModeSelected. They share the one lazily created bottom
     * sheet with the video-times sheet.
     */
    private void showModeDialog() {
        List<BottomSheetListDialog.BottomSheetItem> items = new ArrayList<>();
        BottomSheetListDialog.BottomSheetItem item = new BottomSheetListDialog.BottomSheetItem(8, 0, getResources().getString(R.string.txt_standard_mode), true, customMode == 0);
        items.add(item);
        item = new BottomSheetListDialog.BottomSheetItem(9, 0, getResources().getString(R.string.txt_custom_mode), true, customMode == 1);
        items.add(item);
        BottomSheetHelper.showItemSheet(getBottomSheetDialog(), items, (id, content, position) -> onVideoModeSelected(id, content, position));
    }

    /**
     * Created once and reused, so both sheets open the same dialog instance.
     */
    private BottomSheetListDialog getBottomSheetDialog() {
        if (bottomSheetDialog == null) {
            bottomSheetDialog = new BottomSheetListDialog(this);
            bottomSheetDialog.setCanceledOnTouchOutside(true);
            bottomSheetDialog.setCancelable(true);
        }
        return bottomSheetDialog;
    }

    /**
     * Standard mode shows the first times row and hides the second one and the extra times item.
     * Custom mode does the opposite.
     */
    private void onVideoModeSelected(int id, String content, int current) {
        laboratoryItem.setContent(content);
        switch (id) {
            case 8://标准模式
                customMode = 0;
                findViewById(R.id.rl_video_times).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_video_times2).setVisibility(View.GONE);
                videoModeOtherItem.setVisibility(View.GONE);
                break;
            case 9://自定义模式
                customMode = 1;
                findViewById(R.id.rl_video_times2).setVisibility(View.VISIBLE);
                findViewById(R.id.rl_video_times).setVisibility(View.GONE);
                videoModeOtherItem.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The row position is cast straight to the stream byte, so row 1 sends stream 1.
     */
    private void onStreamItemClick(AdapterView adapterView, View view, int pos, long id) {
        startTimeout();
        setRecordStreamRemote((byte) pos);
    }

    /**
     * Rows 0 to 3 send 20, 40, 60 and 0 seconds-or-units as the list labels show; other positions
     * send nothing.
     */
    private void onTimesItemClick(AdapterView adapterView, View view, int pos, long id) {
        startTimeout();
        switch (pos) {
            case 0:
                setWakeMaxTimeRemote(20);
                break;
            case 1:
                setWakeMaxTimeRemote(40);
                break;
            case 2:
                setWakeMaxTimeRemote(60);
                break;
            case 3:
                setWakeMaxTimeRemote(0);
                break;
        }
    }

    /**
     * Needs the view text in "HH:mm" form and does nothing for empty text or text without a colon.
     * For "08:30", the split gives "08" and "30", which open the wheels at indexes 8 and 30 of the
     * zero-padded lists.
     */
    private void showTimePicker(TextView tv, String title) {
        String time = tv.getText().toString();
        if (TextUtils.isEmpty(time) || !time.contains(":")) {
            return;
        }
        String[] hm = time.split(":");
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_whee_time, null);
        WheelView start_hour = view.findViewById(R.id.dialog_week_time_hour);
        TextView tv_title = view.findViewById(R.id.tv_temperaturehumidity_title);
        tv_title.setText(title);
        WheelView start_minute = view.findViewById(R.id.dialog_week_time_minute);

        List<String> listhour = new ArrayList<>();
        List<String> listminute = new ArrayList<>();
        for (int i = 0; i < 24; i++) {
            listhour.add(String.format("%02d", i));
        }
        for (int i = 0; i < 60; i++) {
            listminute.add(String.format("%02d", i));
        }

        // These fields are then updated by the wheel listeners and read by saveTimeRange when the
        // user submits.
        selectedHour = hm[0];
        selectedMinute = hm[1];

        start_hour.setItems(listhour, Integer.valueOf(selectedHour));
        start_minute.setItems(listminute, Integer.valueOf(selectedMinute));
        start_hour.setOnItemSelectedListener(this::onHourSelected);
        start_minute.setOnItemSelectedListener(this::onMinuteSelected);

        view.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::dismissDialog);
        view.findViewById(R.id.dialog_week_time_submit).setOnClickListener(vw -> saveTimeRange(tv, vw));
        // Only one picker is shown at a time; while one is open, the newly inflated view is not
        // shown.
        if (timeDialog != null && timeDialog.isShowing()) return;
        timeDialog = new ActionSheetDialog(this, R.style.ActionSheetDialogStyle);
        timeDialog.setContentView(view);
        timeDialog.show();

    }

    /**
     * Joins the picked hour and minute strings, e.g. "08" and "30" give "08:30", and writes the
     * result into whichever view opened the picker. The DateUtils results are not used.
     */
    private void saveTimeRange(TextView tv, View v) {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
        String time = String.format("%s:%s", selectedHour, selectedMinute);
        DateUtils.parseShortTimeToSeconds(time);
        if (tv == startTimeView) {
            DateUtils.parseShortTimeToSeconds(endTimeView.getText().toString());

            startTimeView.setText(time);
        } else {
            DateUtils.parseShortTimeToSeconds(startTimeView.getText().toString());

            endTimeView.setText(time);
        }
    }


    private boolean hasSettingsInfo() {
        return settingsInfo != null;
    }


    /**
     * Does nothing without settings info. Otherwise it builds all three lists from the stored
     * values and sets both the selected and previous fields, so the first rollback returns to
     * these values.
     */
    private void loadSettings() {
        if (hasSettingsInfo()) {
            SettingData settingData = new SettingData(getString(R.string.text_mode_1), getString(R.string.text_submode_1), 0);
            modeList.add(settingData);
            SettingData settingData2 = new SettingData(getString(R.string.text_mode_2), getString(R.string.text_submode_2), 0);
            SettingData settingData3 = new SettingData(getString(R.string.text_mode_close), getString(R.string.text_submode_close), 0);
            previousRecordType = selectedRecordType = settingsInfo.recordType;
            // Car devices list only the first mode, and it is always checked whatever recordType
            // is.
            if (settingsInfo.isCar) {
                settingData.setFlag(1);
            } else {
                modeList.add(settingData2);
                modeList.add(settingData3);
                // The flags follow the reversed order used by setRecordType: type 0 checks the
                // close row, 1 the second mode and 2 the first mode.
                switch (settingsInfo.recordType) {
                    case 0:
                        settingData3.setFlag(1);
                        break;
                    case 1:
                        settingData2.setFlag(1);
                        break;
                    case 2:
                        settingData.setFlag(1);
                        break;
                }
            }

            modeAdapter.notifyDataSetChanged();

            SettingData timeData = new SettingData(getString(R.string.text_times_1), null, 0);
            SettingData timeData2 = new SettingData(getString(R.string.text_times_2), null, 0);
            SettingData timeData3 = new SettingData(getString(R.string.text_times_3), null, 0);
            // This row maps to an awake time of 0.
            SettingData timeData4 = new SettingData(getString(R.string.text_times_off), "", 0);
            timesList.add(timeData);
            timesList.add(timeData2);
            timesList.add(timeData3);
            timesList.add(timeData4);

            selectedWakeMaxTime = settingsInfo.max_awake_time;
            previousWakeMaxTime = selectedWakeMaxTime;
            if (selectedWakeMaxTime == 20) {
                timeData.setFlag(1);
            } else if (selectedWakeMaxTime == 40) {
                timeData2.setFlag(1);
            } else if (selectedWakeMaxTime == 60) {
                timeData3.setFlag(1);
            } else if (selectedWakeMaxTime == 0) {
                timeData4.setFlag(1);
            }
            timesAdapter.notifyDataSetChanged();

            previousRecordStream = selectedRecordStream = settingsInfo.recordStream;
            // One row per resolution reported for the device feature. The row whose index equals
            // recordStream is checked, e.g. recordStream 1 checks the second resolution.
            List<String> streams = DeviceFeatureHelper.getResolutionList(deviceFeature);
            previousRecordStream = selectedRecordStream = settingsInfo.recordStream;
            for (int i = 0; i < streams.size(); i++) {
                boolean checked = i == settingsInfo.recordStream;
                SettingData data = new SettingData(streams.get(i), checked ? 1 : 0);
                streamList.add(data);
            }
            streamAdapter.notifyDataSetChanged();

        }

    }

    private void onHourSelected(int index, String item) {
        this.selectedHour = item;
    }

    private void onMinuteSelected(int index, String item) {
        this.selectedMinute = item;
    }

    /**
     * Sets the flag to 1 on the row at index and to 0 on every other row. An index outside the
     * list clears all check marks.
     */
    private void updateSelection(ArrayList<SettingData> list, int index) {
        for (int i = 0; i < list.size(); i++) {
            if (i == index) {
                list.get(i).setFlag(1);
            } else {
                list.get(i).setFlag(0);
            }
        }
    }

    /**
     * Turns the row into the reversed type value: row 0 sends 2, row 1 sends 1 and row 2 sends 0.
     */
    private void onModeItemClick(AdapterView adapterView, View view, int pos, long id) {
        switch (pos) {
            case 0:
                setRecordTypeRemote(2);
                break;
            case 1:
                setRecordTypeRemote(1);
                break;
            case 2:
                setRecordTypeRemote(0);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_low_wifi_settings);
        hideActionBar();

        // Everything below depends on this extra. Without it, camera and deviceFeature stay null
        // and the screen shows only the no-SD-card layout.
        settingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        camera = settingsInfo == null ? null : CameraHub.getInstance().findCamera(settingsInfo.uuid);
        deviceFeature = settingsInfo == null ? null : DeviceFeatureObjectBox.queryDeviceFeature(settingsInfo.uuid);
        if (camera != null) {
            camera.registerICameraListener(this);
            // A connection is only started when there is settings info, because the camera is
            // looked up through it.
            if (camera.isNotConnected() && hasSettingsInfo()) {
                camera.connect();
            }
        }

        initView();
        loadSettings();

    }

    /**
     * The OK button has no listener.
     */
    private void showInfoDialog(String title, String msg) {
        new CommonDialogBuilder(this)
                .withCustomLayout()
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.sure, null)
                .showWithBlackTitle();
    }

    private void onVideoModeOtherClick(View view) {
        showTimesDialog();
    }

    private void onVideoTimesClick(View view) {
        showInfoDialog(getString(R.string.text_sdcard_video_times), getString(R.string.text_dlaglog_content2));
    }

    private void onLimpidClick(View view) {
        showInfoDialog(getString(R.string.text_video_limpid), getString(R.string.text_dlaglog_content1));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
