/*
 * Shows and edits the low and high temperature and humidity alarm thresholds of a device reached
 * through a camera connection. Startup reads the intent extras, loads cached settings from shared
 * preferences, finds or creates the camera, registers for its callbacks and requests the current
 * settings. Device replies arrive in receiveIOCtrlData, which replaces the two setting beans,
 * caches them and refreshes the views on the main thread. Tapping a row whose switch is on opens a
 * wheel picker, and confirming writes the value to the view and the bean and sends the bean to the
 * camera. Temperature thresholds are held in Celsius in the bean and converted for display when
 * mIsCentigrade is false.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.welveto.custom.base.TemperatureHumiditySettingBean;
import com.zaldefen.view.TemperatureHumidityView;
import com.zaldefen.view.BottomFullDialog;
import com.zaldefen.view.ContentViewDialog;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.ThreadPool;
import com.brirolin.base.toolkit.StringUtil;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.NotificationPermissionHelper;
import com.tg.app.view.wheelview.WheelView;
import com.tg.appcommon.android.ByteConverter;
import com.tg.appcommon.android.AppLogger;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.appcommon.android.ToastUtil;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.media.OnICameraListener;

import java.util.ArrayList;
import java.util.List;

import util2.TemperatureUtils;

public class TemperatureHumiditySettingsActivity extends DeviceSettingsBaseActivity implements View.OnClickListener, NotificationPermissionHelper.NotificationPermissionCallback, OnICameraListener {

    // 摄像机来源
    private static final int FROM_SETTINGS = 0;
    /**
     * When the "from" extra is missing FROM_DEVICE is used, and only FROM_SETTINGS reads a
     * DeviceSettingsInfo from the intent.
     */
    private static final int FROM_DEVICE = 1;

    // 是否为摄氏度
    private boolean mIsCentigrade = true;

    // 低温报警
    public static final int LOW_TEMPERATURE_TYPE = 0;
    // 高温报警
    public static final int HIGH_TEMPERATURE_TYPE = 1;
    // 低湿报警
    private static final int LOW_HUMIDITY_TYPE = 2;
    // 高湿报警
    private static final int HIGH_HUMIDITY_TYPE = 3;

    // 视图
    private TemperatureHumidityView lowTemperatureView;
    /**
     * Each high view's current degrees is the exclusive upper bound of its low partner's picker
     * list, and each low view's degrees plus one is the start of the high list.
     */
    private TemperatureHumidityView highTemperatureView;
    private TemperatureHumidityView lowHumidityView;
    private TemperatureHumidityView highHumidityView;

    // 温湿度提醒设置信息
    private TemperatureHumiditySettingBean temperatureSettingBean;
    /**
     * Humidity thresholds and limits are plain percent values and, unlike temperature, are never
     * unit-converted.
     */
    private TemperatureHumiditySettingBean humiditySettingBean;

    // 点击已选中的值则跳过
    private String mSelectedValue = null;
    // 弹窗
    private BottomFullDialog mPopupDialog;

    // 摄像机的对象
    private Camera camera;
    /**
     * Either field may be null: deviceItem if the extra is absent, and deviceSettingsInfo whenever
     * the activity was not started with from set to FROM_SETTINGS.
     */
    private DeviceItem deviceItem;
    private DeviceSettingsInfo deviceSettingsInfo;


    /**
     * The order matters: getIntentData must run first because initCamera builds a camera from
     * deviceItem and requests settings based on deviceSettingsInfo, and initView then shows any
     * cached beans and hides unsupported sections.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before any content is set, so this precedes
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_temperature_humidity_settings);


        getIntentData();

        initCamera();

        initView();

        setupBackToolbar();

    }


    /**
     * Reads the launch mode, device and settings info, then loads the cached beans so initView can
     * show them before the device answers.
     */
    private void getIntentData() {

        int from = this.getIntent().getIntExtra("from", FROM_DEVICE);
        deviceItem = this.getIntent().getParcelableExtra("ext_device_info");

        if (from == FROM_SETTINGS) {
            deviceSettingsInfo =
                (DeviceSettingsInfo) this.getIntent().getParcelableExtra("settings_ext_device_info");
            // An empty DeviceSettingsInfo replaces a missing extra in settings mode, so later flag
            // checks read its default values instead of seeing null.
            if (deviceSettingsInfo == null) {
                deviceSettingsInfo = new DeviceSettingsInfo();
            }
        }

        // The uuid gets a "Temp" or "Humidity" suffix so the two beans, which share field names,
        // are cached under separate keys.
        if (deviceItem != null) {
            loadTemperatureSettings(deviceItem.uuid + "Temp");
            loadHumiditySettings(deviceItem.uuid + "Humidity");
        }
    }

    /**
     * Prefers the camera already held by CameraHub for the uuid extra and only creates one from
     * deviceItem when the lookup returns null; the activity then listens for its replies and asks
     * for the settings.
     */
    private void initCamera() {
        // 先尝试获取camera，如果没有获取到则重新创建
        camera = CameraHub.getInstance().findCamera(getIntent().getStringExtra("camera_ext_uuid"));
        if (camera == null) {
            camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        camera.registerICameraListener(this);
        AppLogger.debug("state = " + camera.isConnected());
        requestDeviceSettings();
    }

    /**
     * Fahrenheit is used for exactly the five listed country codes, compared ignoring case, so
     * "us" and "US" both give false; every other country, gives Celsius.
     */
    private void checkCentigradeRegion() {
        String country = LanguageUtils.getCountry(this);
        AppLogger.debug("getCentigrade language = country = " + country);

        mIsCentigrade = !(country.equalsIgnoreCase("BS")
                || country.equalsIgnoreCase("BZ")
                || country.equalsIgnoreCase("KY")
                || country.equalsIgnoreCase("US")
                || country.equalsIgnoreCase("PW"));

    }


    @Override
    protected void initView() {
        // The unit is decided before the radio group is set up so its initial check and the views
        // start in the matching unit.
        checkCentigradeRegion();
        AppLogger.debug("mIsCentigrade = " + mIsCentigrade);

        lowTemperatureView = findViewById(R.id.low_temperature);
        highTemperatureView = findViewById(R.id.high_temperature);
        lowHumidityView = findViewById(R.id.low_humidity);
        highHumidityView = findViewById(R.id.high_humidity);
        RadioGroup rgCameraLenses = findViewById(R.id.rg_camera_lenses);
        rgCameraLenses.setOnCheckedChangeListener((group, checkedId) -> {

            RadioButton radioButtonNear = group.findViewById(R.id.rb_lenses_near);
            RadioButton radioButtonFar = group.findViewById(R.id.rb_lenses_far);

            // The far button means Fahrenheit and the near button Celsius; each change restyles
            // both buttons and pushes the new unit to all four views.
            if (checkedId == R.id.rb_lenses_far) {
                mIsCentigrade = false;

                radioButtonFar.setBackgroundResource(R.drawable.btn_radio_far_near_checked_bg);
                radioButtonFar.setTextColor(getResources().getColor(R.color.far_near_btn_selected));
                radioButtonNear.setBackgroundResource(0);
                radioButtonNear.setTextColor(getResources().getColor(R.color.device_add_type_description_color));

            } else {
                radioButtonNear.setBackgroundResource(R.drawable.btn_radio_far_near_checked_bg);
                radioButtonNear.setTextColor(getResources().getColor(R.color.far_near_btn_selected));
                mIsCentigrade = true;

                radioButtonFar.setBackgroundResource(0);
                radioButtonFar.setTextColor(getResources().getColor(R.color.device_add_type_description_color));

            }
            applyCentigrade(mIsCentigrade);
        });
        // check only fires the listener when the selection actually changes, so the explicit
        // applyCentigrade call covers the case where the matching button was already checked.
        rgCameraLenses.check(mIsCentigrade ? R.id.rb_lenses_near : R.id.rb_lenses_far);
        applyCentigrade(mIsCentigrade);

        // 低温告警
        lowTemperatureView.setRelativeLayoutClickListener(v -> onLowTemperatureLayoutClick(v));
        lowTemperatureView.setOnCheckedChangeListener((compoundButton, b) -> onLowTemperatureSwitchChanged(compoundButton, b));
        lowTemperatureView.setOnClickListener(v -> onLowTemperatureViewClick(v));

        // 高温告警
        highTemperatureView.setRelativeLayoutClickListener(v -> onHighTemperatureLayoutClick(v));
        highTemperatureView.setOnCheckedChangeListener((compoundButton, b) -> onHighTemperatureSwitchChanged(compoundButton, b));
        highTemperatureView.setOnClickListener(v -> onHighTemperatureViewClick(v));

        // 低湿告警
        lowHumidityView.setRelativeLayoutClickListener(v -> onLowHumidityLayoutClick(v));
        lowHumidityView.setOnCheckedChangeListener((compoundButton, b) -> onLowHumiditySwitchChanged(compoundButton, b));
        lowHumidityView.setOnClickListener(v -> onLowHumidityViewClick(v));

        // 高湿告警
        highHumidityView.setRelativeLayoutClickListener(v -> onHighHumidityLayoutClick(v));
        highHumidityView.setOnCheckedChangeListener((compoundButton, b) -> onHighHumiditySwitchChanged(compoundButton, b));
        highHumidityView.setOnClickListener(v -> onHighHumidityViewClick(v));

        // Because deviceSettingsInfo is only set in settings mode, a launch from the device path
        // hides both the temperature and the humidity section.
        if (deviceSettingsInfo == null || !deviceSettingsInfo.supportTemper) {
            findViewById(R.id.settings_temperature).setVisibility(View.GONE);
        }

        if (deviceSettingsInfo == null || !deviceSettingsInfo.supportHumidity) {
            findViewById(R.id.settings_humidity).setVisibility(View.GONE);
        }

        // Both beans exist whenever deviceItem was present, since loading always creates them;
        // their cached values are shown until a device reply replaces them.
        if (temperatureSettingBean != null) {
            postUpdateTemperatureViews();
        }

        if (humiditySettingBean != null) {
            postUpdateHumidityViews();
        }
    }

    /**
     * All four views receive the unit flag, the humidity ones included.
     */
    private void applyCentigrade(boolean isCentigrade) {
        lowTemperatureView.setCentigrade(isCentigrade);
        highTemperatureView.setCentigrade(isCentigrade);
        lowHumidityView.setCentigrade(isCentigrade);
        highHumidityView.setCentigrade(isCentigrade);

    }

    /**
     * The switch callbacks only edit the beans; the camera receives them on these view clicks or
     * on picker confirm, humidity through clearTemperatureHumidityAlarm and temperature through
     * setTemperatureHumidityAlarm.
     */
    private void onLowHumidityViewClick(View v) {
        CameraHelper.clearTemperatureHumidityAlarm(camera, humiditySettingBean);
    }

    private void onHighHumidityViewClick(View v) {
        CameraHelper.clearTemperatureHumidityAlarm(camera, humiditySettingBean);
    }

    private void onLowTemperatureViewClick(View v) {
        CameraHelper.setTemperatureHumidityAlarm(camera, temperatureSettingBean);
    }

    private void onHighTemperatureViewClick(View v) {
        AppLogger.debug("setOnClickListener");
        CameraHelper.setTemperatureHumidityAlarm(camera, temperatureSettingBean);
    }

    /**
     * 低温度布局点击事件回调
     */
    private void onLowTemperatureLayoutClick(View v) {
        // 开关不打开的时候不弹出滚轮dialog。
        if (lowTemperatureView.isSwitchChecked()) {
            // Options are built in the display unit and the view's current degrees is passed so
            // the wheel can start on it.
            List<String> temperatureOptions = buildTemperatureOptions(LOW_TEMPERATURE_TYPE);
            showWheelDialog(ResourceUtils.getString(R.string.txt_low_temper_tip), temperatureOptions,
                lowTemperatureView.getDegrees(), TemperatureHumiditySettingsActivity.LOW_TEMPERATURE_TYPE);
        }
    }

    /**
     * 高温度布局点击事件回调
     */
    private void onHighTemperatureLayoutClick(View v) {
        // 只有在开关打开的时候才出弹出滚轮dialog。
        if (highTemperatureView.isSwitchChecked()) {
            List<String> temperatureOptions = buildTemperatureOptions(HIGH_TEMPERATURE_TYPE);
            showWheelDialog(ResourceUtils.getString(R.string.txt_temperature_notify), temperatureOptions,
                highTemperatureView.getDegrees(), TemperatureHumiditySettingsActivity.HIGH_TEMPERATURE_TYPE);
        }
    }

    /**
     * 低湿度布局点击事件回调
     */
    private void onLowHumidityLayoutClick(View v) {
        // 只有在开关打开的时候才出弹出滚轮dialog。
        if (lowHumidityView.isSwitchChecked()) {
            List<String> humidityOptions = buildHumidityOptions(LOW_HUMIDITY_TYPE);
            showWheelDialog(ResourceUtils.getString(R.string.txt_humidity_notify), humidityOptions,
                lowHumidityView.getDegrees(), TemperatureHumiditySettingsActivity.LOW_HUMIDITY_TYPE);
        }
    }

    /**
     * 高湿度布局点击事件回调
     */
    private void onHighHumidityLayoutClick(View v) {
        // 只有在开关打开的时候才出弹出滚轮dialog。
        if (highHumidityView.isSwitchChecked()) {
            List<String> humidityOptions = buildHumidityOptions(HIGH_HUMIDITY_TYPE);
            showWheelDialog(ResourceUtils.getString(R.string.txt_high_humidity_tip), humidityOptions,
                highHumidityView.getDegrees(), TemperatureHumiditySettingsActivity.HIGH_HUMIDITY_TYPE);
        }
    }

    /**
     * 弹出滚轮式弹出框
     */
    private void showWheelDialog(String dialogTitle, List<String> optionContent, int marqueeDegress, int type) {

        int layoutId = R.layout.dialog_temperature_humidity_position;
        if (optionContent.size() == 1) {
            layoutId = R.layout.dialog_temperature_humidity_position_1;
        } else if (optionContent.size() == 2) {
            layoutId = R.layout.dialog_temperature_humidity_position_2;
        }
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        WheelView mWheelView = view.findViewById(R.id.dialog_guard);

        TextView tvDialogTitle = view.findViewById(R.id.tv_temperaturehumidity_title);
        tvDialogTitle.setText(dialogTitle);

        TextView tvConfirm = view.findViewById(R.id.dialog_week_time_submit);

        int index;
        // Matching is by the whole leading number of the option text, and the first hit wins. For
        // example, with the current value 1, "1°C" is selected and "-1°C" or "10°C" is not.
        String degreeText = Integer.toString(marqueeDegress);
        for (index = 0; index < optionContent.size(); index++) {
            String option = optionContent.get(index);
            if (!StringUtil.isEmpty(option) && option.startsWith(degreeText)
                && (option.length() == degreeText.length() || !Character.isDigit(option.charAt(degreeText.length())))) {
                mSelectedValue = optionContent.get(index);
                break;
            }
        }

        // If no option matched, index equals the list size and the wheel gets neither items nor a
        // selection listener, yet the dialog is still shown; this happens for an empty list, for
        // example.
        if (index < optionContent.size()) {
            mWheelView.setItemsAndSelect(optionContent, index);
            mWheelView.setOnItemSelectedListener((index1, item) -> onWheelItemSelected(tvConfirm, index1, item));
        }

        view.findViewById(R.id.dialog_week_time_cancle).setOnClickListener(v -> onCancelPickerClick(v));
        tvConfirm.setOnClickListener(v -> onPickerConfirmClick(type, v));

        showPickerDialog(view);
    }

    /**
     * Enables confirm only when the reported item differs from the last recorded one, ignoring
     * case. For example, with "20°C" recorded, moving to "21°C" records it and enables confirm,
     * while a repeat event for "21°C" disables it.
     */
    private void onWheelItemSelected(TextView textView, int index1, String item) {
        AppLogger.debug("index = " + index1 + ", item = " + item);
        if (!item.equalsIgnoreCase(mSelectedValue)) {
            mSelectedValue = item;
            textView.setEnabled(true);
        } else {
            textView.setEnabled(false);
        }
    }

    /**
     * 点击确认按钮回调
     */
    private void onPickerConfirmClick(int type, View view) {
        if (type == LOW_TEMPERATURE_TYPE || type == HIGH_TEMPERATURE_TYPE) {
            if (!StringUtil.isEmpty(mSelectedValue)) {
                String degreeFlag;
                if (mIsCentigrade)
                    degreeFlag = "°C";
                else
                    degreeFlag = "°F";

                int index = mSelectedValue.indexOf(degreeFlag);
                if (index != -1) {
                    String val = mSelectedValue.substring(0, index);
                    AppLogger.debug("val = " + val);
                    if (type == LOW_TEMPERATURE_TYPE) {
                        // The view keeps the picked number in the display unit, while the bean
                        // below receives its Celsius equivalent.
                        lowTemperatureView.setTemperatureHumidity(Integer.parseInt(val));
                    } else {
                        highTemperatureView.setTemperatureHumidity(Integer.parseInt(val));
                    }

                    // 重新设置TemperatureHumiditySettingBean，并下发给设备
                    if (temperatureSettingBean != null) {
                        if (type == LOW_TEMPERATURE_TYPE) {
                            // In Fahrenheit mode the picked value goes through toCelsiusValue, so
                            // the bean keeps Celsius however the user sees it.
                            temperatureSettingBean.lo_threshold = toCelsiusValue(Integer.parseInt(val));
                        } else {
                            temperatureSettingBean.hi_threshold = toCelsiusValue(Integer.parseInt(val));
                        }
                    }

                    CameraHelper.setTemperatureHumidityAlarm(camera, temperatureSettingBean);
                }
            }
        } else if (type == LOW_HUMIDITY_TYPE || type == HIGH_HUMIDITY_TYPE) {
            if (!StringUtil.isEmpty(mSelectedValue)) {
                // Humidity options end in "%", so "45%" yields 45, stored in the bean without
                // conversion.
                int index = mSelectedValue.indexOf("%");
                if (index != -1) {
                    String val = mSelectedValue.substring(0, index);
                    AppLogger.debug("val = " + val);
                    if (type == LOW_HUMIDITY_TYPE) {
                        lowHumidityView.setTemperatureHumidity(Integer.parseInt(val));
                    } else {
                        highHumidityView.setTemperatureHumidity(Integer.parseInt(val));
                    }

                    // 重新设置TemperatureHumiditySettingBean，并下发给设备
                    if (LOW_HUMIDITY_TYPE == type) {
                        humiditySettingBean.lo_threshold = Integer.parseInt(val);
                    } else {
                        humiditySettingBean.hi_threshold = Integer.parseInt(val);
                    }

                    CameraHelper.clearTemperatureHumidityAlarm(camera, humiditySettingBean);
                }
            }
        }
        // The dialog is closed for every type, including when nothing was parsed.
        dismissPopupDialog();
    }

    /**
     * 华氏度转换成摄氏度
     */
    private int toCelsiusValue(int degree) {
        if (mIsCentigrade) {
            return degree;
        }
        return (int) TemperatureUtils.fahrenheitToCelsius(degree);
    }

    /**
     * 摄氏度转华氏度
     */
    private int toDisplayValue(int degree) {
        if (mIsCentigrade) {
            return degree;
        }
        return (int) TemperatureUtils.celsiusToFahrenheit(degree);
    }

    /**
     * 设置高低温告警或高低湿告警数据。
     */
    private List<String> buildHumidityOptions(int type) {
        List<String> result = new ArrayList<>();
        if (humiditySettingBean != null) {
            int lowLimit = humiditySettingBean.lo_limit;
            int highLimit = humiditySettingBean.hi_limit;

            // 高湿告警
            if (HIGH_HUMIDITY_TYPE == type) {
                for (int index = lowHumidityView.getDegrees() + 1; index <= highLimit; index++) {
                    String mUnit = index + "%";
                    result.add(mUnit);
                }
            }
            // 低湿告警
            else if (LOW_HUMIDITY_TYPE == type) {
                for (int index = lowLimit; index < highHumidityView.getDegrees(); index++) {
                    String mUnit = index + "%";
                    result.add(mUnit);
                }
            }
        }

        return result;
    }

    /**
     * 设置高低温告警或高低湿告警数据。
     */
    private List<String> buildTemperatureOptions(int type) {
        List<String> result = new ArrayList<>();
        if (temperatureSettingBean != null) {
            int lowLimit = toDisplayValue(temperatureSettingBean.lo_limit);
            int highLimit = toDisplayValue(temperatureSettingBean.hi_limit);

            // 高温告警
            if (HIGH_TEMPERATURE_TYPE == type) {
                for (int index = lowTemperatureView.getDegrees() + 1; index <= highLimit; index++) {
                    // The Celsius format string is applied first and replaced by the Fahrenheit
                    // one when the unit is Fahrenheit; onPickerConfirmClick later searches the
                    // result for "°C" or "°F".
                    String mUnit = String.format(ResourceUtils.getString(com.module.commonui.R.string.txt_centigrade), index);
                    if (!mIsCentigrade) {
                        mUnit = String.format(ResourceUtils.getString(com.module.commonui.R.string.txt_fahrenheit_degree), index);
                    }
                    result.add(mUnit);
                }
            }
            // 低温告警
            else if (LOW_TEMPERATURE_TYPE == type) {
                for (int index = lowLimit; index < highTemperatureView.getDegrees(); index++) { //上下限
                    String mUnit = String.format(ResourceUtils.getString(com.module.commonui.R.string.txt_centigrade), index);
                    if (!mIsCentigrade) {
                        mUnit = String.format(ResourceUtils.getString(com.module.commonui.R.string.txt_fahrenheit_degree), index);
                    }
                    result.add(mUnit);
                }
            }
        }
        return result;
    }

    /**
     * 低温板块使能改变回调
     */
    private void onLowTemperatureSwitchChanged(CompoundButton compoundButton, boolean b) {
        lowTemperatureView.setSwitch(b);
        if (b) {
            lowTemperatureView.setTemperatureHumidity(lowTemperatureView.getStrTemperatureHumidity());
        } else {
            lowTemperatureView.setTemperatureHumidity(ResourceUtils.getString(R.string.settings_pir_sensitivity_filter_off));
        }
        if (temperatureSettingBean != null) {
            temperatureSettingBean.lo_en = b ? 1 : 0;
        }

    }

    /**
     * 高温板块使能改变回调
     */
    private void onHighTemperatureSwitchChanged(CompoundButton compoundButton, boolean b) {
        AppLogger.debug("onCheckedChanged0");
        highTemperatureView.setSwitch(b);
        if (b) {
            highTemperatureView.setTemperatureHumidity(highTemperatureView.getStrTemperatureHumidity());
        } else {
            highTemperatureView.setTemperatureHumidity(ResourceUtils.getString(R.string.settings_pir_sensitivity_filter_off));
        }
        if (temperatureSettingBean != null) {
            temperatureSettingBean.hi_en = b ? 1 : 0;
        }
        AppLogger.debug("onCheckedChanged1");
    }

    /**
     * 低湿板块使能改变回调
     */
    private void onLowHumiditySwitchChanged(CompoundButton compoundButton, boolean b) {
        // Edits humiditySettingBean.lo_en the same way the temperature callbacks edit their bean.
        lowHumidityView.setSwitch(b);
        if (b) {
            lowHumidityView.setTemperatureHumidity(lowHumidityView.getStrTemperatureHumidity());
        } else {
            lowHumidityView.setTemperatureHumidity(ResourceUtils.getString(R.string.settings_pir_sensitivity_filter_off));
        }
        if (temperatureSettingBean != null) {
            humiditySettingBean.lo_en = b ? 1 : 0;
        }
    }

    /**
     * 高湿板块使能改变回调
     */
    private void onHighHumiditySwitchChanged(CompoundButton compoundButton, boolean b) {
        highHumidityView.setSwitch(b);
        if (b) {
            highHumidityView.setTemperatureHumidity(highHumidityView.getStrTemperatureHumidity());
        } else {
            highHumidityView.setTemperatureHumidity(ResourceUtils.getString(R.string.settings_pir_sensitivity_filter_off));
        }
        if (temperatureSettingBean != null) {
            humiditySettingBean.hi_en = b ? 1 : 0;
        }
    }

    /**
     * 显示底部弹窗
     */
    private void showPickerDialog(View view) {
        if (mPopupDialog != null && mPopupDialog.isShowing()) {
            return;
        }
        mPopupDialog = new ContentViewDialog(this, view);
        mPopupDialog.setCancelable(true);
        mPopupDialog.setDismissOnTouchOutside(false);
        mPopupDialog.setCanceledOnTouchOutside(true);
        mPopupDialog.show();
    }

    /**
     * 关闭底部弹窗
     */
    private void dismissPopupDialog() {
        if (mPopupDialog != null) {
            mPopupDialog.dismiss();
        }
    }

    /**
     * 点击取消按钮回调
     */
    private void onCancelPickerClick(View view) {
        mSelectedValue = null;
        dismissPopupDialog();
    }

    /**
     * 读取本地保存的温度设置信息
     */
    private void loadTemperatureSettings(String hostId) {
        temperatureSettingBean = new TemperatureHumiditySettingBean();

        Context context = AppGlobals.getAppContext();

        temperatureSettingBean.sensor_id =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_sensor_id");
        temperatureSettingBean.lo_limit =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_limit");
        temperatureSettingBean.hi_limit =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_limit");
        temperatureSettingBean.lo_en =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_en");
        temperatureSettingBean.hi_en =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_en");
        temperatureSettingBean.lo_threshold =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_threshold");
        temperatureSettingBean.hi_threshold =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_threshold");
    }

    /**
     * 保存温度设置信息
     */
    private void saveTemperatureSettings(String hostId) {
        if (temperatureSettingBean != null) {

            Context context = AppGlobals.getAppContext();

            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_sensor_id", temperatureSettingBean.sensor_id);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_limit", temperatureSettingBean.lo_limit);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_limit", temperatureSettingBean.hi_limit);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_en", temperatureSettingBean.lo_en);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_en", temperatureSettingBean.hi_en);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_threshold", temperatureSettingBean.lo_threshold);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_threshold", temperatureSettingBean.hi_threshold);
        }
    }


    /**
     * 读取本地保存的湿度设置信息
     */
    private void loadHumiditySettings(String hostId) {
        humiditySettingBean = new TemperatureHumiditySettingBean();
        Context context = AppGlobals.getAppContext();

        humiditySettingBean.sensor_id =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_sensor_id");
        humiditySettingBean.lo_limit =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_limit");
        humiditySettingBean.hi_limit =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_limit");
        humiditySettingBean.lo_en =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_en");
        humiditySettingBean.hi_en =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_en");
        humiditySettingBean.lo_threshold =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_threshold");
        humiditySettingBean.hi_threshold =
            SharedPrefsUtils.getIntOrZero(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_threshold");
    }

    /**
     * 保存湿度设置信息
     */
    private void saveHumiditySettings(String hostId) {
        if (humiditySettingBean != null) {
            Context context = AppGlobals.getAppContext();

            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_sensor_id", humiditySettingBean.sensor_id);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_limit", humiditySettingBean.lo_limit);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_limit", humiditySettingBean.hi_limit);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_en", humiditySettingBean.lo_en);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_en", humiditySettingBean.hi_en);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_lo_threshold", humiditySettingBean.lo_threshold);
            SharedPrefsUtils.putIntAsync(context, hostId + TemperatureHumiditySettingBean.class.getSimpleName() + "_hi_threshold", humiditySettingBean.hi_threshold);
        }
    }


    @Override
    protected void onSettingsInit() {
    }

    /**
     * Returning true asks the base activity to color the status bar.
     */
    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Camera listener removal happens in onPause, so only the base cleanup runs here.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Without a network, a Switch passed in is flipped back to its previous state and a toast is
     * shown; when connected, nothing happens.
     */
    @Override
    public void onClick(View v) {
        boolean connected = WifiHelper.isNetworkConnected(AppGlobals.getApplication());
        if (!connected) {
            if (v instanceof Switch) {
                Switch switchV = (Switch) v;
                switchV.setChecked(!switchV.isChecked());
            }
            showToast(R.string.txt_network_anomaly);
        }
    }

    /**
     * Hides the advanced settings and the message body sections once the notification permission
     * is granted.
     */
    @Override
    public void onGranted() {
        findViewById(R.id.settings_advanced).setVisibility(View.GONE);
        findViewById(R.id.rl_all_message_body).setVisibility(View.GONE);
    }

    @Override
    public void onDenied() {

    }

    /**
     * Unregistering here and registering again in onResume keeps replies from reaching the
     * activity while it is in the background.
     */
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
        }
        // The unit is re-derived from the country on every resume, so it overrides a choice made
        // with the radio buttons, which are then set to match it.
        checkCentigradeRegion();
        // Checking the radio button runs the group listener when the selection changes, which
        // reapplies the unit to the views.
        RadioGroup rgCameraLenses = findViewById(R.id.rg_camera_lenses);
        rgCameraLenses.check(mIsCentigrade ? R.id.rb_lenses_near : R.id.rb_lenses_far);
    }

    /**
     * Each settings reply replaces the whole bean, caches it under the uuid key and refreshes the
     * views through ThreadPool.runOnMainThread, whichever thread delivers the data. Temperature
     * replies are parsed with parseTemperatureHumidityRaw and humidity replies with
     * parseTemperatureHumiditySetting.
     */
    @Override
    public void receiveIOCtrlData(int type, byte[] data) {
        // 1127: 温度设置应答, 1131: 湿度设置应答, 1: 命令执行结果
        if (type == 1127) {
            temperatureSettingBean = CameraHelper.parseTemperatureHumidityRaw(data);
            AppLogger.debug("TCI_CMD_GET_TEMPERATURE_SETTING_RESP defenceBean " + JSON.toJSONString(temperatureSettingBean));
            if (deviceItem != null) {
                saveTemperatureSettings(deviceItem.uuid + "Temp");
            }
            postUpdateTemperatureViews();
        } else if (type == 1131) {
            humiditySettingBean = CameraHelper.parseTemperatureHumiditySetting(data);
            AppLogger.debug("TCI_CMD_GET_HUMIDITY_SETTING_RESP defenceBean " + JSON.toJSONString(humiditySettingBean));
            if (deviceItem != null) {
                saveHumiditySettings(deviceItem.uuid + "Humidity");
            }
            postUpdateHumidityViews();
        } else if (type == 1) {
            // The result payload holds two little-endian ints, the command at byte offset 0 and
            // its result at offset 4.
            int command = ByteConverter.readIntLE(data, 0);
            int result = ByteConverter.readIntLE(data, 4);

            AppLogger.debug("command :" + command + " result:" + result);

            // A toast appears only for commands 1124 and 1128; result 0 reports success and any
            // other value failure.
            if (command == 1124 || command == 1128) {
                ToastUtil.postToastRes(result == 0 ? R.string.camera_send_completed : R.string.camera_send_failed);
            }
        }
    }

    /**
     * Each request is sent only if its capability flag is set, so a null deviceSettingsInfo sends
     * nothing and the cached values stay on screen; replies come back through receiveIOCtrlData.
     */
    public void requestDeviceSettings() {
        if (deviceSettingsInfo != null && deviceSettingsInfo.supportTemper) {
            CameraHelper.requestPresetInfo(camera);
        }
        if (deviceSettingsInfo != null && deviceSettingsInfo.supportHumidity) {
            CameraHelper.requestPresetList(camera);
        }
    }


    /**
     * Connection state changes are ignored here.
     */
    @Override
    public void receiveUpdateConnectStates(int connectState) {
    }

    /**
     * Posting through the main thread lets receiveIOCtrlData call this from any thread that
     * delivers device data.
     */
    private void postUpdateHumidityViews() {
        ThreadPool.runOnMainThread(() -> updateHumidityViews());

    }

    private void postUpdateTemperatureViews() {
        ThreadPool.runOnMainThread(() -> updateTemperatureViews());
    }

    /**
     * 初始化UI
     */
    private void updateHumidityViews() {
        if (humiditySettingBean != null) {

            lowHumidityView.setTemperatureHumidity(humiditySettingBean.lo_threshold);
            lowHumidityView.setChecked(humiditySettingBean.lo_en == 1);

            highHumidityView.setTemperatureHumidity(humiditySettingBean.hi_threshold);
            highHumidityView.setChecked(humiditySettingBean.hi_en == 1);
        }
    }

    /**
     * 初始化UI
     */
    private void updateTemperatureViews() {
        if (temperatureSettingBean != null) {

            lowTemperatureView.setTemperatureHumidity(toDisplayValue(temperatureSettingBean.lo_threshold));
            lowTemperatureView.setChecked(temperatureSettingBean.lo_en == 1);

            highTemperatureView.setTemperatureHumidity(toDisplayValue(temperatureSettingBean.hi_threshold));
            highTemperatureView.setChecked(temperatureSettingBean.hi_en == 1);
        }
    }
}
