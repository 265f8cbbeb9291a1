/*
 * Edits a device's do-not-disturb period: an on/off switch plus start and end times. initData
 * fills the switch and the time labels from the NotifyDataBean and device id passed as intent
 * extras. Tapping a time opens a bottom dialog with hour and minute wheels. The wheel choices are
 * held in hourValue and minuteValue until submit, which redraws the range and uploads the
 * settings. Every saved time and every switch toggle sends the device id, push flag, interval,
 * period and push params to the server, and a successful reply refreshes the bean's push params.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.BottomFullDialog;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.core.backend.service.http.ClientObserver;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.view.wheelview.WheelView;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.UndisturbedBean;

import api.BizApiProvider;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifyMessageTimeSettingsActivity extends DeviceSettingsBaseActivity {

    @SuppressLint("UseSwitchCompatOrMaterialCode")
    private Switch enableSwitch;
    private LinearLayout timeLayout;
    private TextView startTimeText, endTimeText, nextDayTimeText;
    /**
     * Only one picker dialog is kept, and a new one replaces it only when the old one is no longer
     * showing.
     */
    private BottomFullDialog timeDialog;
    /**
     * Two-digit strings seeded from the tapped label, overwritten by each wheel selection, and
     * read only when the user submits.
     */
    private String hourValue;
    private String minuteValue;
    private NotifyDataBean notifyData;
    /**
     * Falls back to 0 when the intent has no device id extra.
     */
    private long deviceId;

    public static final String NOTIFY_DEVICE_ID_KEY = "notify_device_id";

    public static final String NOTIFY_TIME_OBJECT_KEY = "notify_time_object";

    @Override
    protected void initView() {
        setupBackToolbar();
        modifyToolBar(R.string.txt_disturb_period);
        timeLayout = findViewById(R.id.ll_1);
        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        nextDayTimeText = findViewById(R.id.txt_next_day_time);

        startTimeText.setOnClickListener(this::onStartTimeClick);
        endTimeText.setOnClickListener(this::onEndTimeClick);
    }

    private void onEndTimeClick(View view) {
        showTimePicker(endTimeText);
    }

    private void onStartTimeClick(View view) {
        showTimePicker(startTimeText);
    }

    /**
     * Returns early while a dialog is showing, so a second tap drops its freshly inflated picker
     * instead of stacking dialogs.
     */
    private void showTimeDialog(View dialogView) {
        if (timeDialog != null && timeDialog.isShowing()) {
            return;
        }

        timeDialog = new BottomFullDialog(NotifyMessageTimeSettingsActivity.this, dialogView);
        timeDialog.setCancelable(true);
        timeDialog.setDismissOnTouchOutside(false);
        timeDialog.setCanceledOnTouchOutside(true);
        timeDialog.show();
    }

    /**
     * Does nothing while the label is empty or has no ':' (for example before any period has been
     * loaded). For "22:30" the fields become "22" and "30", and the wheels preselect those values.
     */
    private void showTimePicker(TextView sourceTextView) {
        String initialTimeText = sourceTextView.getText().toString();
        if (TextUtils.isEmpty(initialTimeText) || !initialTimeText.contains(":")) {
            return;
        }

        String[] timeParts = initialTimeText.split(":");
        View pickerView = LayoutInflater.from(this).inflate(R.layout.dialog_area_alarm_plan_week_time, null);
        this.hourValue = timeParts[0];
        this.minuteValue = timeParts[1];
        WheelView hourWheel = pickerView.findViewById(R.id.dialog_week_time_hour);
        WheelView minuteWheel = pickerView.findViewById(R.id.dialog_week_time_minute);

        setupWheel(hourWheel, 24, this.hourValue);
        setupWheel(minuteWheel, 60, this.minuteValue);

        pickerView.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onCancelClick);
        // The lambda captures which label was tapped, so saveTimeSelection knows whether the start
        // or the end changed.
        pickerView.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v -> saveTimeSelection(sourceTextView, v));

        showTimeDialog(pickerView);
    }

    private void onCancelClick(View v) {
        dismissTimeDialog();
    }

    /**
     * The preselected index is the parsed number itself, which works because item i of the list is
     * i zero-padded: "07" parses to 7, and item 7 is "07".
     */
    private void setupWheel(WheelView wheelView, int maxValue, String defaultValue) {
        wheelView.setItems(buildNumberList(maxValue), Integer.parseInt(defaultValue));
        wheelView.setOnItemSelectedListener((position, item) -> setTimeValue(maxValue, position, item));
    }

    /**
     * Returns the strings 0 to maxValue-1 padded to two digits, so 24 gives "00" through "23".
     */
    @SuppressLint("DefaultLocale")
    private List<String> buildNumberList(int maxValue) {
        List<String> values = new ArrayList<>();
        for (int i = 0; i < maxValue; i++) {
            values.add(String.format("%02d", i));
        }
        return values;
    }

    // The hour wheel has 24 items, the minute wheel 60
    private void setTimeValue(int maxValue, int position, String item) {
        if (maxValue == 24) {
            this.hourValue = item;
        } else {
            this.minuteValue = item;
        }
    }

    /**
     * The changed side is paired with the other label's current text. The range is redrawn before
     * uploadSettings because the upload reads the labels back through getUndisturbedBean; the
     * reverse order would send the old times.
     */
    private void saveTimeSelection(TextView sourceTextView, View view) {
        String selectedTime = String.format("%s:%s", hourValue, minuteValue);
        String updatedStartTime;
        String updatedEndTime;

        if (sourceTextView == startTimeText) {
            updatedStartTime = selectedTime;
            updatedEndTime = endTimeText.getText().toString();
        } else {
            updatedStartTime = startTimeText.getText().toString();
            updatedEndTime = selectedTime;
        }

        showTimeRange(updatedStartTime, updatedEndTime);
        uploadSettings();
        dismissTimeDialog();
    }

    /**
     * The first two entries of the DateUtils result become the start and end labels. A list of
     * exactly two entries hides the next-day label, and any longer list shows it.
     */
    private void showTimeRange(String startTime, String endTime) {
        List<String> desTime = DateUtils.buildTimeRange(startTime, endTime);
        startTimeText.setText(desTime.get(0));
        endTimeText.setText(desTime.get(1));
        nextDayTimeText.setVisibility(desTime.size() == 2 ? View.GONE : View.VISIBLE);
    }

    private void initData() {
        notifyData = getIntent().getParcelableExtra(NOTIFY_TIME_OBJECT_KEY);
        deviceId = getIntent().getLongExtra(NOTIFY_DEVICE_ID_KEY, 0);

        // Enabled only when the bean, its period and its on_off value all exist and on_off is
        // neither empty nor "off". So "on" enables the period, while a null or empty value
        // disables it.
        boolean disturbEnabled = notifyData != null
                && notifyData.getUndisturbed() != null
                && !StringUtil.isEmpty(notifyData.getUndisturbed().getOn_off())
                && !notifyData.getUndisturbed().getOn_off().equals("off");

        timeLayout.setVisibility(disturbEnabled ? View.VISIBLE : View.GONE);
        // The period shows while it is off too, so turning it on offers its times to pick.
        UndisturbedBean period = notifyData == null ? null : notifyData.getUndisturbed();
        if (period != null && !StringUtil.isEmpty(period.getStart()) && !StringUtil.isEmpty(period.getEnd())) {
            showTimeRange(period.getStart(), period.getEnd());
        }

        enableSwitch = findViewById(R.id.sw_settings_device_picture_status);
        // The listener is attached after setChecked, so setting the initial state does not trigger
        // an upload.
        enableSwitch.setChecked(disturbEnabled);
        enableSwitch.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    /**
     * Skips the upload when no bean was passed in.
     */
    private void uploadSettings() {
        if (notifyData == null) {
            return;
        }

        UndisturbedBean undisturbedBean = getUndisturbedBean();
        HashMap<String, String> settingsParams = new HashMap<>();
        settingsParams.put("device_id", String.valueOf(deviceId));

        List<String> pushParams = notifyData.getEnabledPush_params();
        // The local bean takes the new period before the request runs, so it keeps the change even
        // if the request fails.
        notifyData.setUndisturbed(undisturbedBean);

        // is_push is "1" when the push params list is non-empty, and "0" when it is null or empty.
        settingsParams.put("is_push", pushParams != null && pushParams.size() != 0 ? "1" : "0");
        settingsParams.put("push_interval", String.valueOf(notifyData.getInterval()));

        // The flat string map is serialised and parsed back into a JSONObject, so the nested
        // period object and the push params list can be added beside the string fields.
        JSONObject json = JSON.parseObject(JSON.toJSONString(settingsParams));
        json.put("undisturbed", JSON.parseObject(JSON.toJSONString(undisturbedBean)));
        json.put("push_params", pushParams);

        BizApiProvider.getBizApi()
                .editPersonalInfo(json)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ClientObserver<ChangeNotifyBean>() {
                    @Override
                    protected void onSuccess(ChangeNotifyBean response) {
                        // Replaces the local push params with the ones the server returns.
                        if (response != null && notifyData != null) {
                            notifyData.setPush_params(response.getPush_params());
                        }
                    }

                    // Both failure paths only show a toast; the period already written to the bean
                    // and the labels stay as they are.
                    @Override
                    protected void onServerError(int code, String msg) {
                        showToast(R.string.setting_fail);
                    }

                    @Override
                    protected void logError(String error) {
                        showToast(R.string.setting_fail);
                    }
                });
    }

    @NonNull
    private UndisturbedBean getUndisturbedBean() {
        // Needs enableSwitch, which initData assigns; the on/off flag is taken from the switch's
        // checked state.
        return UndisturbedBean.buildUndisturbedBean(startTimeText.getText().toString(), endTimeText.getText().toString(), enableSwitch.isChecked());
    }

    /**
     * Shows or hides the time row to match the switch, then uploads the new state.
     */
    private void onSwitchChanged(CompoundButton compoundButton, boolean isChecked) {
        timeLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);
        uploadSettings();
    }

    private void dismissTimeDialog() {
        if (timeDialog != null) {
            timeDialog.dismiss();
        }
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onSettingsInit() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_time_settings);
        hideActionBar();
        // initView must run first because initData uses the views it looks up.
        initView();
        initData();
    }
}
