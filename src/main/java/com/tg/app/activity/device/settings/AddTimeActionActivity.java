/*
 * Lets the user add or edit one time range, with start time, end time and repeat weekdays, inside
 * a device's list of time actions, then sends the whole list to the camera. initData reads the
 * list, edit position and device info from the intent and registers for camera replies. initView
 * then fills the on-screen fields from the edited entry, so onCreate must call initData first. The
 * wheel picker and the weekday dialog update the shared fields selectedHour, selectedMinute and
 * selectedDays. saveTimeAction writes those values into a bean, and receiveIOCtrlData shows a
 * toast and closes the screen when a reply to command 1160 arrives.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemCheckBoxView;
import com.zaldefen.view.SettingItemTextView;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.ActionSheetDialog;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.android.CommonDialogBuilder;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.TimeActionBean;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

public class AddTimeActionActivity extends DeviceSettingsBaseActivity implements OnICameraListener {

    private static final String TAG = "AddTimeActionActivity";
    private TextView startTimeText;
    private TextView endTimeText;
    private TextView nextDayTimeText;
    private SettingItemTextView repeatItem;
    /**
     * Holds zero-padded hour text while the picker is open: seeded from the tapped field, replaced
     * by wheel scrolling, and read on submit.
     */
    private String selectedHour;
    private String selectedMinute;
    /**
     * Weekday indices with 0 as Sunday and 1..6 as Monday..Saturday; filled by formatRepeat when
     * editing, rebuilt by collectSelectedDays, and turned into a bitmask in saveTimeAction.
     */
    private final List<Integer> selectedDays = new ArrayList<>();
    private final List<TimeActionBean> timeActions = new ArrayList<>();
    /**
     * -1 means a new entry; after the first save it becomes the index of the appended bean, so
     * later saves update that bean instead of appending again.
     */
    private int editPosition = -1;
    private Camera camera;
    private DeviceItem deviceItem;
    private DeviceSettingsInfo deviceSettingsInfo;
    private BottomFullDialog timePickerDialog;
    private ActionSheetDialog weekSelectDialog;

    private void initData() {
        // This extra is required, because the addAll call below needs a non-null list.
        ArrayList<TimeActionBean> intent = getIntent().getParcelableArrayListExtra(
                "add_time_action_bean_list");
        deviceSettingsInfo = getIntent().getParcelableExtra("settings_ext_device_info");
        deviceItem = getIntent().getParcelableExtra("ext_device_info");
        // camera stays null when there is no settings info or the hub finds no camera for the
        // uuid; every later camera call checks this except the one in saveTimeAction.
        camera = deviceSettingsInfo == null ? null : CameraHub.getInstance().findCamera(deviceSettingsInfo.uuid);
        editPosition = getIntent().getIntExtra("add_time_action_bean_position", -1);
        if (camera != null) {
            // Registering routes replies to receiveIOCtrlData; onDestroy undoes it.
            camera.registerICameraListenerAndConnect(this);
            if (!camera.isConnected()) {
                camera.connect();
            }
        }
        // Clearing first makes the list mirror the extra exactly, even if initData runs again.
        timeActions.clear();
        timeActions.addAll(intent);
    }

    private void onStartTimeClick(View startTimeView) {
        showTimePicker(startTimeText);
    }

    private void onEndTimeClick(View endTimeView) {
        showTimePicker(endTimeText);
    }

    private void showTimePicker(TextView timeText) {
        String timeStr = timeText.getText().toString();
        // The wheels are seeded from existing "HH:MM" text, so with no such text the picker does
        // not open.
        if (TextUtils.isEmpty(timeStr) || !timeStr.contains(":")) {
            return;
        }
        String[] strArr = timeStr.split(":");
        View timePickerView = LayoutInflater.from(AddTimeActionActivity.this).inflate(R.layout.dialog_area_alarm_plan_week_time, null);
        // For example, "08:30" gives "08" and "30", which setupWheel parses to wheel indices 8 and
        // 30.
        selectedHour = strArr[0];
        selectedMinute = strArr[1];
        WheelView hourWheel = timePickerView.findViewById(R.id.dialog_week_time_hour);
        WheelView minuteWheel = timePickerView.findViewById(R.id.dialog_week_time_minute);
        setupWheel(hourWheel, 24, selectedHour);
        setupWheel(minuteWheel, 60, selectedMinute);
        timePickerView.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(cancelButton -> dismissTimePicker());
        timePickerView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(submitButton -> onTimePickerSubmit(timeText, submitButton));
        showTimePickerDialog(timePickerView);
    }

    private void setupWheel(WheelView wheelView, int itemCount, String selectedValue) {
        // The list is "00" up to count-1, so an item's index equals its numeric value and parseInt
        // of the current text selects the matching row.
        wheelView.setItems(buildNumberList(itemCount), Integer.parseInt(selectedValue));
        wheelView.setOnItemSelectedListener((selectedIndex, selectedItem) -> onWheelItemSelected(itemCount, selectedIndex, selectedItem));
    }

    private void onWheelItemSelected(int itemCount, int selectedIndex, String selectedItem) {
        // Both wheels share this handler, so the item count tells them apart: 24 means the hour
        // wheel and anything else means the minute wheel.
        if (itemCount == 24) {
            selectedHour = selectedItem;
        } else {
            selectedMinute = selectedItem;
        }
    }

    private void dismissTimePicker() {
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
    }

    private void onTimePickerSubmit(TextView targetTextView, View submitButton) {
        // For example, hour "07" and minute "05" give "07:05"; only the tapped field takes the new
        // value, and the other keeps its current text.
        String newTime = String.format("%s:%s", selectedHour, selectedMinute);
        String startTime = startTimeText.getText().toString();
        String endTime = endTimeText.getText().toString();
        if (targetTextView == startTimeText) {
            startTime = newTime;
        } else {
            endTime = newTime;
        }
        // Both values go through setTimeRange so that DateUtils decides the displayed pair and the
        // next-day label.
        setTimeRange(startTime, endTime);
        dismissTimePicker();
    }

    @SuppressLint("DefaultLocale")
    private List<String> buildNumberList(int count) {
        List<String> values = new ArrayList<>();
        for (int index = 0; index < count; index++) {
            // "%02d" yields "00".."23" or "00".."59", matching the padded text that showTimePicker
            // seeds from.
            values.add(String.format("%02d", index));
        }
        return values;
    }

    private void showTimePickerDialog(View contentView) {
        // While a picker is already showing, the new content view and its listeners are dropped
        // and no second dialog is stacked.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            return;
        }
        timePickerDialog = new BottomFullDialog(this, contentView);
        timePickerDialog.setCancelable(true);
        timePickerDialog.setDismissOnTouchOutside(false);
        timePickerDialog.setCanceledOnTouchOutside(true);
        timePickerDialog.show();
    }

    private void onRepeatClick(View repeatItemView) {
        showWeekSelectDialog();
    }

    private void showWeekSelectDialog() {
        View view = LayoutInflater.from(AddTimeActionActivity.this).inflate(R.layout.activity_week_select, null);
        SettingItemCheckBoxView mondayCheckBox = view.findViewById(R.id.cb_monday);
        SettingItemCheckBoxView tuesdayCheckBox = view.findViewById(R.id.cb_tuesday);
        SettingItemCheckBoxView wednesdayCheckBox = view.findViewById(R.id.cb_wednesday);
        SettingItemCheckBoxView thursdayCheckBox = view.findViewById(R.id.cb_thursday);
        SettingItemCheckBoxView fridayCheckBox = view.findViewById(R.id.cb_friday);
        SettingItemCheckBoxView saturdayCheckBox = view.findViewById(R.id.cb_saturday);
        SettingItemCheckBoxView sundayCheckBox = view.findViewById(R.id.cb_sunday);
        // A fresh view is inflated each time, so only days stored in selectedDays start checked.
        for (int index = 0; index < selectedDays.size(); index++) {
            switch (selectedDays.get(index)) {
                case 0:
                    sundayCheckBox.setChecked(true);
                    break;
                case 1:
                    mondayCheckBox.setChecked(true);
                    break;
                case 2:
                    tuesdayCheckBox.setChecked(true);
                    break;
                case 3:
                    wednesdayCheckBox.setChecked(true);
                    break;
                case 4:
                    thursdayCheckBox.setChecked(true);
                    break;
                case 5:
                    fridayCheckBox.setChecked(true);
                    break;
                case 6:
                    saturdayCheckBox.setChecked(true);
                    break;
                default:
                    break;
            }
        }
        // As wired, btn_pos only closes the dialog and keeps the previous selectedDays, while
        // btn_neg commits the checkboxes through collectSelectedDays.
        view.findViewById(R.id.btn_pos).setOnClickListener(positiveButton -> dismissWeekDialog(positiveButton));
        view.findViewById(R.id.btn_neg).setOnClickListener(negativeButton -> collectSelectedDays(mondayCheckBox, tuesdayCheckBox, wednesdayCheckBox, thursdayCheckBox, fridayCheckBox, saturdayCheckBox, sundayCheckBox, negativeButton));
        // This guard runs after inflation, so a view built while the dialog is showing is
        // discarded.
        if (weekSelectDialog != null && weekSelectDialog.isShowing()) {
            return;
        }
        weekSelectDialog = new ActionSheetDialog(this, R.style.ActionSheetDialogStyle);
        weekSelectDialog.setContentView(view);
        weekSelectDialog.show();
    }

    private void dismissWeekDialog(View positiveButton) {
        if (weekSelectDialog != null) {
            weekSelectDialog.dismiss();
        }
    }

    private void collectSelectedDays(SettingItemCheckBoxView mondayCheckBox,
                                     SettingItemCheckBoxView tuesdayCheckBox,
                                     SettingItemCheckBoxView wednesdayCheckBox,
                                     SettingItemCheckBoxView thursdayCheckBox,
                                     SettingItemCheckBoxView fridayCheckBox,
                                     SettingItemCheckBoxView saturdayCheckBox,
                                     SettingItemCheckBoxView sundayCheckBox,
                                     View negativeButton) {
        // Days are added Monday to Saturday and then Sunday (0), the same order formatRepeat uses
        // when it fills the list.
        selectedDays.clear();
        if (mondayCheckBox.isChecked()) {
            selectedDays.add(1);
        }
        if (tuesdayCheckBox.isChecked()) {
            selectedDays.add(2);
        }
        if (wednesdayCheckBox.isChecked()) {
            selectedDays.add(3);
        }
        if (thursdayCheckBox.isChecked()) {
            selectedDays.add(4);
        }
        if (fridayCheckBox.isChecked()) {
            selectedDays.add(5);
        }
        if (saturdayCheckBox.isChecked()) {
            selectedDays.add(6);
        }
        if (sundayCheckBox.isChecked()) {
            selectedDays.add(0);
        }
        if (selectedDays.size() > 0) {
            short repeat = 0;
            for (int index = 0; index < selectedDays.size(); index++) {
                // Each day appears once, so adding bits equals OR-ing them; for example, Monday
                // and Sunday give (1<<1)+(1<<0) = 3.
                repeat = (short) ((1 << selectedDays.get(index)) + repeat);
            }
            // selectedDays is already filled, so only the text summary is needed here.
            String repeatText = formatRepeatSummary(repeat);
            repeatItem.setContent(repeatText);
        } else {
            repeatItem.setContent(R.string.no_repeat);
        }
        if (weekSelectDialog != null) {
            weekSelectDialog.dismiss();
        }
    }

    private void onRightToolbarClick(View rightToolbarView) {
        saveTimeAction();
    }

    private void saveTimeAction() {
        TimeActionBean timeActionBean = null;
        // A new entry gets fixed defaults for size, action, state and oldState and is appended to
        // the shared list.
        if (editPosition == -1) {
            timeActionBean = new TimeActionBean();
            timeActionBean.size = 20;
            timeActionBean.action = 1;
            timeActionBean.state = 1;
            timeActionBean.oldState = 0;
            timeActions.add(timeActionBean);
            // Pointing editPosition at the new bean makes a second save edit it rather than add a
            // duplicate.
            editPosition = timeActions.size() - 1;
        } else if (editPosition < timeActions.size() && editPosition > -1) {
            timeActionBean = timeActions.get(editPosition);
        }
        timeActionBean.repeat = 0;
        for (int index = 0; index < selectedDays.size(); index++) {
            // This is the same mask as the summary; for example, days [1,3,5] give 2+8+32 = 42.
            timeActionBean.repeat += 1 << selectedDays.get(index);
        }
        // Both texts are expected as "HH:MM"; each part is parsed and cast to byte, which holds
        // 0..59 without loss.
        String[] startTime = startTimeText.getText().toString().split(":");
        String[] endTime = endTimeText.getText().toString().split(":");
        timeActionBean.from.hour = (byte) Integer.parseInt(startTime[0]);
        timeActionBean.from.minute = (byte) Integer.parseInt(startTime[1]);
        timeActionBean.from.second = 0;
        timeActionBean.from.reserved = 0;
        timeActionBean.to.hour = (byte) Integer.parseInt(endTime[0]);
        timeActionBean.to.minute = (byte) Integer.parseInt(endTime[1]);
        timeActionBean.to.second = 0;
        timeActionBean.to.reserved = 0;
        // The whole list is sent, not only the edited entry; the screen closes later, when the
        // reply reaches receiveIOCtrlData.
        CameraHelper.setTimeActions(camera, timeActions);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window features before
        // content is set, so this must stay above setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_time_action);
        hideActionBar();
        // initData must run before initView, which reads editPosition and timeActions.
        initData();
        initView();
    }

    @Override
    protected void initView() {
        modifyToolBar(R.string.settings_times);
        findViewById(R.id.ib_settings_back_toolbar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final CommonDialogBuilder builder = new CommonDialogBuilder(AddTimeActionActivity.this).withCustomLayout();
                // The positive button finishes the activity and drops unsaved edits; the negative
                // handler below has an empty body, so that button does nothing of its own.
                builder.setTitle(R.string.map_cannel_save_tilte).setPositiveButton(R.string.txt_cannel_save, view -> onExitClicked(view)).setNegativeButton(R.string.dialog_cancel, view -> onCancelDialogClicked(view));
                builder.showWithBlackTitle();
            }

            private void onExitClicked(View v) {
                AddTimeActionActivity.this.finish();
            }

            private void onCancelDialogClicked(View v) {

            }

        });
        // The right toolbar button is the save action.
        findViewById(R.id.ib_settings_right_toolbar).setOnClickListener(rightButton -> onRightToolbarClick(rightButton));
        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        nextDayTimeText = findViewById(R.id.txt_next_day_time);
        startTimeText.setOnClickListener(startTimeClickedView -> onStartTimeClick(startTimeClickedView));
        endTimeText.setOnClickListener(endTimeClickedView -> onEndTimeClick(endTimeClickedView));
        repeatItem = findViewById(R.id.rl_times_repeat);
        repeatItem.setOnClickListener(repeatClickedView -> onRepeatClick(repeatClickedView));
        // When editing a valid position, the fields are filled from the stored bean; formatRepeat
        // also fills selectedDays, so the week dialog and the save start from the stored days.
        if (editPosition != -1 && editPosition < timeActions.size()) {
            TimeActionBean timeActionBean = timeActions.get(editPosition);
            setTimeRange(timeActionBean.from.getTimeStr(), timeActionBean.to.getTimeStr());
            short repeat = timeActionBean.repeat;
            if (repeat > 0) {
                String weekSummary = formatRepeat(repeat, selectedDays);
                repeatItem.setContent(weekSummary);
            } else {
                repeatItem.setContent(R.string.no_repeat);
            }
        }
    }

    private void setTimeRange(String startTime, String endTime) {
        // A result of exactly two entries hides the next-day label, and any other size shows it;
        // entries 0 and 1 always become the start and end texts.
        List<String> range = DateUtils.buildTimeRange(startTime, endTime);
        startTimeText.setText(range.get(0));
        endTimeText.setText(range.get(1));
        nextDayTimeText.setVisibility(range.size() == 2 ? View.GONE : View.VISIBLE);
    }

    // Bit i of repeat marks weekday i, where 0 is Sunday and 1..6 are Monday..Saturday.
    public static String formatRepeat(short repeat, List<Integer> selectedDays) {
        // An empty mask returns the "never" text and adds nothing to selectedDays.
        if (repeat == 0) {
            return ResourceUtils.getString(R.string.never);
        }
        // 127 has bits 0..6 all set; the loop adds 1..6 and then 7 % 7 = 0, keeping Sunday last as
        // elsewhere.
        if (repeat == 127) {
            if (selectedDays != null) {
                for (int day = 1; day <= 7; day++) {
                    selectedDays.add(day % 7);
                }
            }
            return ResourceUtils.getString(R.string.everyday_repeat);
        }
        List<Integer> dayMasks = new ArrayList<>();
        // dayMasks[i] is bit i of repeat; for example, 42 gives [0,1,0,1,0,1].
        for (; repeat > 0; repeat /= 2) {
            dayMasks.add(repeat % 2);
        }
        List<String> selectedDayNames = new ArrayList<>();
        String[] weekNames = ResourceUtils.getResources().getStringArray(R.array.weeks);
        String sundayName = "";
        for (int index = 0; index < dayMasks.size(); index++) {
            if (dayMasks.get(index) == 1) {
                // The weeks array is indexed Monday-first, so bit i (1..6) maps to weekNames[i-1]
                // and Sunday to weekNames[6]; Sunday is held back and appended last.
                if (index == 0) {
                    sundayName = weekNames[6];
                } else {
                    selectedDayNames.add(weekNames[index - 1]);
                    if (selectedDays != null) {
                        selectedDays.add(index);
                    }
                }
            }
        }
        if (!StringUtil.isEmpty(sundayName)) {
            selectedDayNames.add(sundayName);
            if (selectedDays != null) {
                selectedDays.add(0);
            }
        }
        // For example, repeat 3 gives the Monday name and then the Sunday name, joined with "、".
        return StringUtil.joinStrings(selectedDayNames, "、");
    }

    /**
     * Gives only the text, with no day collection.
     */
    public static String formatRepeatSummary(short repeat) {
        return formatRepeat(repeat, null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This matches the registration in initData, so a closed screen stops getting replies.
        if (camera != null) {
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    public void receiveIOCtrlData(int sessionChannel, byte[] msg) {
        // A reply on channel 1 starts with two little-endian ints, a command id at offset 0 and a
        // result at offset 4.
        if (sessionChannel == 1) {
            int which = ByteConverter.readIntLE(msg, 0);
            int result = ByteConverter.readIntLE(msg, 4);
            if (which == 1160) {
                AppLogger.d(TAG, "command:" + which + ",result:" + result);
                // A result of 0 shows the success text and any other value the error text; the
                // screen closes in either case.
                ToastUtil.postToastRes(result == 0 ? R.string.add_success : R.string.ap_add_deivce_error);
                finish();
            }
        }
    }

    @Override
    public void receiveUpdateConnectStates(int state) {
    }

    @Override
    protected void onSettingsInit() {
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }
}
