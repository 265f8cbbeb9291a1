/*
 * Runs the AI guard schedule screen for one device: each resume fetches a message tip first, and
 * when that tip's switch is 1 the screen shows only its icon, text and buy button; otherwise it
 * shows the settings and loads the guard data. The guard data (on/off switch, interval in hours,
 * start and end time) lives in guardData and is pushed into the views by refreshViews. The on/off
 * switch, the interval picker and the start/end time pickers all write through saveGuardPlan. That
 * method changes guardData only on success, and on failure it redraws the views from the unchanged
 * guardData, which undoes the edit on screen.
 */
package com.tg.app.activity.device.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.DateUtils;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.helper.AIGuardHelper;
import com.tg.app.view.wheelview.WheelView;
import com.tg.app.widget.ActionSheetDialog;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.ImageLoader;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.appcommon.router.ModuleRouter;
import com.tg.data.bean.DeviceItem;
import com.tg.data.http.entity.AIGuardDataBean;
import com.tg.data.http.entity.EmptyBean;
import com.tg.data.http.entity.MessageTipDataBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The device comes from the intent extra INTENT_KEY_EXT_DEVICE_INFO. The time pickers keep their
 * state in startHour and selectedMinute, and the interval picker keeps its state in selectedHour.
 */
public class GuardExceptionActivity extends DeviceSettingsBaseActivity {

    private static final String TAG = "GuardExceptionActivity";
    private static final String INTENT_KEY_EXT_DEVICE_INFO = "ext_device_info";
    private LinearLayout mainLayout;
    private LinearLayout aiTimeLayout;
    private TextView startTimeText;
    private TextView endTimeText;
    private SettingItemTextViewEx aiSettingTime;
    private AIGuardDataBean guardData = new AIGuardDataBean();
    private ActionSheetDialog actionSheetDialog;
    private String selectedHour;
    private BottomFullDialog timePickerDialog;
    private TextView nextDayText;
    private LinearLayout cloudNoneLayout;
    private ImageView errorImage;
    private TextView cloudDisableText;
    private Button buyButton;
    private MessageTipDataBean messageTip;
    private String startHour;
    private DeviceItem deviceItem;
    private String selectedMinute;
    private SettingItemSwitchView switchView;
    private SettingItemTextView aiSettingDesc;
    /**
     * Set only while refreshViews checks the switch from code, so onSwitchChanged does not send a
     * save for a value that came from the server.
     */
    private boolean refreshingSwitch;

    /**
     * Strips the hour suffix that either picker adds and parses the number before it, for example
     * "07" plus the time-wheel suffix gives 7. Empty text or text with neither suffix gives 0. A
     * prefix that is not an integer makes parseInt throw.
     */
    private int parseHour(String text) {
        if (StringUtil.isEmpty(text)) return 0;

        int index = text.indexOf(ResourceUtils.getString(R.string.txt_hour));
        if (index != -1) {
            return Integer.parseInt(text.substring(0, index));
        } else {
            index = text.indexOf(ResourceUtils.getString(R.string.dialog_week_time_hour));
            if (index != -1) {
                return Integer.parseInt(text.substring(0, index));
            }
            return 0;
        }
    }


    private void dismissTimeDialog() {
        if (timePickerDialog != null) {
            timePickerDialog.dismiss();
        }
    }

    private void showTimeDialog(View root) {
        // A second tap while the sheet is open is ignored, so time pickers do not stack.
        if (timePickerDialog != null && timePickerDialog.isShowing()) {
            return;
        }

        timePickerDialog = new BottomFullDialog(this, root);
        timePickerDialog.setCancelable(true);
        timePickerDialog.setDismissOnTouchOutside(false);
        timePickerDialog.setCanceledOnTouchOutside(true);
        timePickerDialog.show();
    }

    private void toggleAiTimeViews(boolean visible) {
        mainLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        aiSettingDesc.setVisibility(visible ? View.VISIBLE : View.GONE);
        aiTimeLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The hour comes from the wheel and the minutes are always "00", set in showTimePicker.
     * textView says which end of the range was tapped.
     */
    private  void onTimeSubmit( TextView textView, View view) {
        String start;
        String end;
        start = String.format("%s:%s", startHour, selectedMinute);

        String displayStart = startTimeText.getText().toString();
        end = endTimeText.getText().toString();
        // the picked time replaces whichever end of the range was tapped
        if (textView != startTimeText) {
            end = start;
            start = displayStart;
        }

        String[] startSplit = start.split(":");
        String[] endSplit = end.split(":");
        // Times without exactly one ':' skip the span check and are saved as they are.
        if (startSplit.length == 2 && endSplit.length == 2) {
            int startHour = Integer.parseInt(startSplit[0]);
            // span in hours, wrapping past midnight
            int endHour = Integer.parseInt(endSplit[0]) - startHour;
            // Example: start 22:00 and end 06:00 gives 6 - 22 = -16, plus 24 = 8 hours. Equal
            // hours give 0, which counts as a full 24 hours.
            if (endHour <= 0) {
                endHour += 24;
            }

            // A window shorter than the current interval is rejected. The dialog stays open so the
            // user can pick again.
            if (endHour < guardData.interval) {
                ToastUtil.postToastRes(R.string.guard_select_times_desc);
                return;
            }
        }

        // The screen is updated before the server answers. If the save fails, refreshViews puts
        // back the stored range.
        showTimeRange(start, end);
        saveGuardPlan(switchView.isChecked() ? 1 : 0, guardData.interval, start, end);

        dismissTimeDialog();
    }

    private void showTimeRange(String displayStart, String end) {
        // The helper's list holds the two labels and, when it has more than two items, the
        // next-day marker is shown.
        List<String> items = DateUtils.buildTimeRangeWithNextDay(displayStart, end, true);
        startTimeText.setText(items.get(0));
        endTimeText.setText(items.get(1));
        nextDayText.setVisibility(items.size() == 2 ? View.GONE : View.VISIBLE);
    }

    /**
     * true shows the settings and hides the tip panel. false hides both settings sections and
     * fills the tip panel from messageTip.
     */
    private void setCloudServiceState(boolean available) {
        if (available) {
            findViewById(R.id.ll_layout).setVisibility(View.VISIBLE);
            cloudNoneLayout.setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.ll_layout).setVisibility(View.GONE);
        findViewById(R.id.ll_ai_time).setVisibility(View.GONE);
        cloudNoneLayout.setVisibility(View.VISIBLE);
        if (messageTip != null) {
            errorImage.setVisibility(StringUtil.isEmpty(messageTip.icon) ? View.GONE : View.VISIBLE);
            if (!StringUtil.isEmpty(messageTip.icon)) {
                ImageLoader.loadImage(this, errorImage, messageTip.icon, false, false);
            }
            if (StringUtil.isEmpty(messageTip.tip)) {
                cloudDisableText.setVisibility(View.GONE);
            } else {
                cloudDisableText.setVisibility(View.VISIBLE);
                cloudDisableText.setText(messageTip.tip);
                cloudDisableText.setTypeface(null, Typeface.BOLD);
                cloudDisableText.setTextColor(ResourceUtils.getResources().getColor(com.tg.message.R.color.message_item_ai_bg));
            }

            // The button shows only when it has both a label and a URL to open.
            buyButton.setVisibility((StringUtil.isEmpty(messageTip.btnText) || StringUtil.isEmpty(messageTip.url)) ? View.GONE : View.VISIBLE);
            buyButton.setText(messageTip.btnText);
            buyButton.setOnClickListener(this::onBuyClick);
        }
    }
    /**
     * Offers intervals from 1 up to maxInterval hours and preselects the current interval.
     * Example: interval 3 selects index 2. An interval outside that range leaves index 0 selected.
     */
    private void showHourPicker() {
        List<String> hours = new ArrayList<>();
        int selectedIndex = 0;

        for (int i = 1; i <= guardData.maxInterval; i++) {
            hours.add(i + ResourceUtils.getString(R.string.txt_hour));
            if (i == guardData.interval) {
                selectedIndex = i - 1;
            }
        }

        // maxInterval below 1 leaves nothing to pick, so no sheet opens.
        if (hours.size() == 0) return;

        View root = LayoutInflater.from(this).inflate(R.layout.dialog_whee_guard_time, null);
        WheelView wheelView = root.findViewById(R.id.dialog_week_time_hour);

        selectedHour = hours.get(selectedIndex);
        wheelView.setItems(hours, selectedIndex);
        wheelView.setOnItemSelectedListener(this::onWheelSelected);

        root.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onHourCancel);
        root.findViewById(R.id.dialog_week_time_submit).setOnClickListener(this::onHourSubmit);

        // This check runs after the view has been built. If a sheet is already open, the new view
        // is dropped.
        if (actionSheetDialog != null && actionSheetDialog.isShowing()) {
            return;
        }
        actionSheetDialog = new ActionSheetDialog(this, R.style.ActionSheetDialogStyle, DensityUtils.dpToPx(this, 10.0F));
        actionSheetDialog.setContentView(root);
        actionSheetDialog.show();
    }

    /**
     * The items are "00" to "23", so an hour string such as "07" parses straight to its own wheel
     * index, 7.
     */
    private void initWheel(WheelView wheel, int hour, String selected) {
        wheel.setItems(buildHourList(hour), Integer.parseInt(selected));
        wheel.setOnItemSelectedListener(this::onHourSelected);
    }

    /**
     * Stores the hour without padding, for example "07h" becomes "7", so the time built in
     * onTimeSubmit reads "7:00".
     */
    private void onHourSelected(int index, String str) {
        int parseHour = parseHour(str);
        startHour = String.valueOf(parseHour);
        AppLogger.i(TAG, "h = " + startHour);
    }

    /**
     * The label is set right away and is reset below if the check fails. If selectedHour cannot be
     * parsed, the stored interval is used.
     */
    private  void onHourSubmit(View root) {
        if (actionSheetDialog != null) {
            actionSheetDialog.dismiss();
        }
        aiSettingTime.setContent(selectedHour);

        int hour = parseHour(selectedHour);
        if (hour == 0) {
            hour = guardData.interval;
        }

        String displayStart = startTimeText.getText().toString();
        String displayEnd = endTimeText.getText().toString();
        String[] startTime = displayStart.split(":");
        String[] endTime = displayEnd.split(":");
        // The current window must be at least as long as the new interval. Example: a window from
        // 20:00 to 23:00 is 3 hours, so an interval of 4 is refused.
        if (startTime.length == 2 && endTime.length == 2) {
            int start = Integer.parseInt(startTime[0]);
            int end = Integer.parseInt(endTime[0]) - start;
            if (end <= 0) {
                end += 24;
            }
            if (end < hour) {
                aiSettingTime.setContent(guardData.interval + ResourceUtils.getString(R.string.txt_hour));
                ToastUtil.postToastRes(R.string.guard_select_hour_desc);
                return;
            }
        }

        // Only the interval changes; start and end are sent from guardData as last confirmed.
        saveGuardPlan(switchView.isChecked() ? 1 : 0, hour, guardData.start, guardData.end);
    }

    /**
     * Does nothing unless the label holds an "HH:mm" time. The hour before ':' starts the wheel,
     * and the minutes are reset to "00".
     */
    private void showTimePicker(TextView textView) {
        String value = textView.getText().toString();
        if (TextUtils.isEmpty(value) || !value.contains(":")) {
            return;
        }

        String[] timeParts = value.split(":");
        View root = LayoutInflater.from(this).inflate(R.layout.dialog_area_guard_plan_week_time, null);
        WheelView hourWheel = root.findViewById(R.id.dialog_week_time_hour);
        startHour = timeParts[0];
        selectedMinute = "00";
        initWheel(hourWheel, 24, startHour);
        root.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(this::onTimeCancel);
        // The lambda keeps the tapped label so that onTimeSubmit knows which end to replace.
        root.findViewById(R.id.dialog_week_time_submit).setOnClickListener(v -> onTimeSubmit(textView, v));

        showTimeDialog(root);
    }

    private void onHourCancel(View root) {
        if (actionSheetDialog != null) {
            actionSheetDialog.dismiss();
        }
    }

    @SuppressLint("DefaultLocale")
    private List<String> buildHourList(int hour) {
        List<String> itemList = new ArrayList<>();
        for (int i = 0; i < hour; i++) {
            // Zero-pads to two digits, for example 5 becomes "05" plus the hour suffix.
            itemList.add(String.format("%02d", i)  + ResourceUtils.getString(R.string.dialog_week_time_hour));
        }
        return itemList;
    }

    private void refreshViews() {
        // Anything other than 1 counts as off, and the time views are hidden.
        boolean enabled = guardData != null && guardData.mSwitch == 1;
        toggleAiTimeViews(enabled);
        if (enabled) {
            showTimeRange(guardData.start, guardData.end);
        }
        aiSettingTime.setContent(guardData.interval + ResourceUtils.getString(R.string.txt_hour));
        refreshingSwitch = true;
        switchView.setChecked(enabled);
        refreshingSwitch = false;
        // The listener is attached after the first setChecked from code. On later refreshes the
        // refreshingSwitch flag stops a save.
        switchView.setOnCheckedChangeListener(this::onSwitchChanged);
    }

    private void onSwitchChanged(CompoundButton buttonView, boolean isChecked) {
        if (refreshingSwitch) {
            return;
        }
        toggleAiTimeViews(isChecked);
        // Sends the new switch state with the last confirmed interval and range.
        saveGuardPlan(isChecked ? 1 : 0, guardData.interval, guardData.start, guardData.end);
    }

    private void onBuyClick(View v) {
        // Opens the tip's URL with this device's id.
        ModuleRouter.getAppModule()
                .openUrl(this, messageTip.url, deviceItem.id,0, 1);
    }

    @Override
    protected void onSettingsInit() {

    }

    @Override
    protected void initView() {
        setupBackToolbar();
        modifyToolBar(R.string.guard);

        mainLayout = findViewById(R.id.ll_1);
        aiTimeLayout = findViewById(R.id.ll_ai_time);
        aiSettingTime = findViewById(R.id.ai_setting_time);
        switchView = findViewById(R.id.sw_settings_device_picture_status);
        aiSettingDesc = findViewById(R.id.ai_setting_desc);
        startTimeText = findViewById(R.id.txt_start_time);
        endTimeText = findViewById(R.id.txt_end_time);
        nextDayText = findViewById(R.id.txt_next_day_time);
        startTimeText.setOnClickListener(this::onStartTimeClick);
        endTimeText.setOnClickListener(this::onEndTimeClick);

        cloudNoneLayout = findViewById(R.id.ll_playback_view_cloud_service_none);
        errorImage = findViewById(R.id.image_error);
        cloudDisableText = findViewById(R.id.cloud_service_disable);
        buyButton = findViewById(R.id.btn_playback_view_buy);
        aiSettingTime.setOnClickListener(this::onAiTimeClick);
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_guard_exception);
        hideActionBar();
        initView();
        // deviceItem is read here, before onResume, so loadMessageTip already has it.
        deviceItem = getIntent().getParcelableExtra(INTENT_KEY_EXT_DEVICE_INFO);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refetches on every resume, so the tip state and the guard data are current after
        // returning from another screen.
        loadMessageTip();
    }

    /**
     * 设置计划
     * @param aiSwitch 0 关闭 1 打开
     */
    public void saveGuardPlan(int aiSwitch, int interval, String startTime, String endTime) {
        // Without a device, the uuid "0" is sent.
        String uuid = (deviceItem == null ? "0" : deviceItem.uuid);
        AIGuardHelper.setAiGuardSchedule(aiSwitch, uuid, interval, startTime, endTime, new AIGuardHelper.AIGuardCallback<EmptyBean>(){

            @Override
            public void onError(int errorCode, String errorInfo) {
                ToastUtil.postToastRes(R.string.device_name_changed_failure);
                // guardData has not changed, so the views go back to the last confirmed values.
                refreshViews();
            }

            @Override
            public void onSuccess(EmptyBean emptyBean) {
                // The edited values are stored only once the server accepts them. The views
                // already show them, so they are not redrawn here.
                guardData.interval = interval;
                guardData.end = endTime;
                guardData.start = startTime;
                guardData.mSwitch = aiSwitch;
            }
        });
    }

    private void loadMessageTip() {
        AIGuardHelper.getMessageTip(deviceItem, new AIGuardHelper.AIGuardCallback<MessageTipDataBean>(){

            @Override
            public void onError(int errorCode, String errorInfo) {
                // A failed tip request is treated as no block, and the settings load anyway.
                setCloudServiceState(true);
                loadGuardData();
            }

            @Override
            public void onSuccess(MessageTipDataBean messageTipDataBean) {
                messageTip = messageTipDataBean;
                // A tip with switch 1 hides the settings, and guard data is not fetched.
                if (messageTipDataBean != null && messageTip.mSwitch == 1) {
                    setCloudServiceState(false);
                    return;
                }

                setCloudServiceState(true);
                loadGuardData();
            }
        });
    }

    private  void onAiTimeClick(View v) {
        showHourPicker();
    }

    private void loadGuardData() {
        AIGuardHelper.getAiGuardData(deviceItem, new AIGuardHelper.AIGuardCallback<AIGuardDataBean>(){

            @Override
            public void onSuccess(AIGuardDataBean aiGuardDataBean) {
                // A null result or an error leaves guardData and the views as they were.
                if (aiGuardDataBean != null) {
                    guardData = aiGuardDataBean;
                    refreshViews();
                }
            }

            @Override
            public void onError(int errorCode, String errorInfo) {

            }
        });
    }

    private void onWheelSelected(int index, String current) {
        // Keeps the whole label. onHourSubmit parses it when the user confirms.
        selectedHour = current;
    }

    private void onTimeCancel(View v) {
        dismissTimeDialog();
    }

    private void onEndTimeClick(View v) {
        showTimePicker(endTimeText);
    }

    private void onStartTimeClick(View v) {
        showTimePicker(startTimeText);
    }

}
