/*
 * A LinearLayout that inflates a device info panel: a settings row, a device type label, and four
 * service rows for cloud/VIP, AI, 4G SIM and car. Callers first call setDeviceInfo to store the
 * DeviceItem and DeviceSettingsInfo that every click handler shares. They then call
 * setDeviceState, which hides all service rows and shows only the ones that match the device kind.
 * Each shown row's icon, title colour and subtitle depend on whether the matching service record
 * is present. Handlers read the stored fields at click time and open the settings activity with a
 * type code, a web page, or the cloud-service navigator.
 */
package com.tg.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.StringUtil;
import com.tg.app.R;
import com.tg.app.activity.device.DeviceSettingsActivity;
import com.tg.app.activity.device.DeviceSettingsHelper;
import com.tg.app.helper.DeviceNavigator;
import com.tg.app.helper.GlobalConfigHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.app.util.ReportUtil;
import com.tg.appcommon.android.AppGlobals;
import com.tg.appcommon.android.ResourceUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;

public class DeviceInfoView extends LinearLayout {

    private TextView settingText;
    private TextView deviceNameTypeText;
    private View rootView;

    private View cloudServiceLayout;
    private ImageView cloudServiceIcon;
    private TextView cloudServiceTitleText;
    private TextView cloudServiceSubText;

    private View sim4GServiceLayout;
    private ImageView sim4GServiceIcon;
    private TextView sim4GTitleText;
    private TextView sim4GSubText;

    private View aiServiceLayout;
    private ImageView aiServiceIcon;
    private TextView aiServiceTitleText;
    private TextView aiServiceSubText;

    private View carServiceLayout;
    private ImageView carServiceIcon;
    private TextView carServiceTitleText;
    private TextView carServiceSubText;

    private View serviceAllLayout;

    /**
     * Passed unchanged to every DeviceSettingsHelper.startSettingsActivity call. It is public, so
     * it can be replaced outside setDeviceInfo.
     */
    public DeviceSettingsInfo deviceSettingsInfo;

    /**
     * Null until setDeviceInfo runs. While it is null, setDeviceState does nothing and
     * refreshDeviceName hides the type label.
     */
    private DeviceItem deviceItem;

    /**
     * DEVICE_SETTINGS is the event name sent to ReportUtil.onClickEvent; the other constants are
     * the labels that tell the rows apart.
     */
    private static final String DEVICE_SETTINGS = "device_settings";
    private static final String CLOUD_SERVICE = "cloud_service";
    private static final String AI_SERVICE = "ai_service";

    private static final String SIM_SERVICE = "sim_service";

    private static final String CAR_SERVICE = "car_service";

    public DeviceInfoView(Context context) {
        super(context);
        initView(context);
    }

    /**
     * The layout is inflated with attachToRoot true, so its views become children of this view and
     * findViewById on this view finds them. inflate then returns the root it attached to, so
     * rootView.findViewById searches the same tree.
     */
    private void initView(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_device_info, this, true);
        serviceAllLayout = findViewById(R.id.service_all_layout);
        cloudServiceLayout = findViewById(R.id.cloud_service_layout);
        cloudServiceIcon = (ImageView)findViewById(R.id.cloud_service_icon);
        cloudServiceTitleText = (TextView)findViewById(R.id.cloud_service_tv);
        cloudServiceSubText = (TextView)findViewById(R.id.cloud_service_tv_sub);

        aiServiceLayout = findViewById(R.id.ai_service_layout);
        aiServiceIcon = (ImageView)findViewById(R.id.ai_service_icon);
        aiServiceTitleText = (TextView)findViewById(R.id.ai_service_tv);
        aiServiceSubText = (TextView)findViewById(R.id.ai_service_tv_sub);

        sim4GServiceLayout = findViewById(R.id.s4G_service_layout);
        sim4GServiceIcon = (ImageView)findViewById(R.id.s4G_service_icon);
        sim4GTitleText = (TextView)findViewById(R.id.s4G_ervice_tv);
        sim4GSubText = (TextView)findViewById(R.id.s4G_service_tv_sub);

        carServiceLayout = findViewById(R.id.car_service_layout);
        carServiceIcon = (ImageView) findViewById(R.id.car_service_icon);
        carServiceTitleText = (TextView)findViewById(R.id.car_service_tv);
        carServiceSubText = (TextView) findViewById(R.id.car_service_tv_sub);


        settingText = (TextView) rootView.findViewById(R.id.text_setting_device_info);

        deviceNameTypeText = (TextView) findViewById(R.id.device_name_type);

        // Both the whole settings row and its text open the same settings screen with type 0.
        findViewById(R.id.rl_settings_device_info).setOnClickListener(this::onSettingsClick);

        settingText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                openDeviceSettings();
            }
        });
    }

    private void onSettingsClick(View view) {
        openDeviceSettings();
    }


    /**
     * 打开设备设置界面
     */
    private void openDeviceSettings(){
        // Uses an already registered DeviceSettingsActivity instance, looked up by simple class
        // name, as the launching Activity. If none is registered it falls back to the root
        // activity. Type 0 separates this entry from the service rows (7, 12, 18, 23).
        Activity activity = AppGlobals.getInstance().getActivityByName(DeviceSettingsActivity.class.getSimpleName());
        DeviceSettingsHelper.startSettingsActivity(activity == null ? AppGlobals.getInstance().getRootActivity() : activity, 0, deviceSettingsInfo, deviceItem);
        ReportUtil.onClickEvent(DEVICE_SETTINGS, "device_info");
    }

    /**
     * Writes to the settings-row text, not to deviceNameTypeText; refreshDeviceName fills that
     * label with the device type name.
     */
    public void setDeviceName(String name){
        settingText.setText(name);
    }

    /**
     * Called only from setDeviceInfo, so the type label follows the most recently stored item and
     * is hidden when that item is null.
     */
    private void refreshDeviceName() {
        if (deviceItem != null){
            deviceNameTypeText.setText(DeviceHelper.getDeviceTypeName(deviceItem));
            deviceNameTypeText.setVisibility(View.VISIBLE);
        }else {
            deviceNameTypeText.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the outer container. setDeviceState toggles only the inner rows, so it never shows the
     * container again.
     */
    public void hideServiceAll() {
        serviceAllLayout.setVisibility(GONE);
    }

    /**
     * Delegates with defStyleAttr 0, so initView runs once, through the three-argument
     * constructor.
     */
    public DeviceInfoView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeviceInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * 设置设备状态
     * @param context
     */
    public void setDeviceState(Activity context) {
        // With no device stored, the rows keep whatever visibility they had before.
        if (deviceItem == null) return;

        // Every row is reset to GONE first, so a repeat call for a different device kind leaves no
        // row from the previous kind visible.
        cloudServiceLayout.setVisibility(GONE);
        aiServiceLayout.setVisibility(GONE);
        sim4GServiceLayout.setVisibility(GONE);
        carServiceLayout.setVisibility(GONE);

        // The order of the checks matters. A device that counts as both car and 4G shows only the
        // car row. Devices matched by isLockBellAudioPic show no service row at all.
        if(DeviceHelper.isCar(deviceItem)) { // 车载仪
            setCarDeviceState(context);
        } else if(DeviceHelper.is4GDevice(deviceItem)) { // 4G设备
            set4GDeviceState(context);
        } else if (!DeviceHelper.isLockBellAudioPic(deviceItem)) {
            setAIDeviceState(context);
        }
    }

    /**
     * Uses the item passed in, not the stored field. It builds a fresh DeviceSettingsInfo holding
     * only id and uuid and sends it under "settings_ext_device_info". The page path comes from
     * global config, or the built-in path when that value is empty. getContext() is cast to
     * Activity, so the view must be created with an Activity context.
     */
    public void openStudyAssistant(DeviceItem deviceItem){
        Intent intent = new Intent();
        DeviceSettingsInfo deviceSettingsInfo = new DeviceSettingsInfo();
        deviceSettingsInfo.deviceID = deviceItem.id;
        deviceSettingsInfo.uuid = deviceItem.uuid;
        intent.putExtra("settings_ext_device_info", deviceSettingsInfo);
        String ai = GlobalConfigHelper.getInstance().getLearningAssistanceService();
        if (StringUtil.isEmpty(ai)){
            ai = "/webview/services/ai/learning-assistant";
        }
      CloudServiceNavigator.launchWeb((Activity) getContext(), intent, ai,"", 0);
    }

    /**
     * The cloud row is always shown here. The AI row is hidden for battery non-lock, lock bell,
     * lamp and bird feeder devices.
     */
    private void setAIDeviceState(Activity context) {
        cloudServiceLayout.setVisibility(View.VISIBLE);
        if (DeviceHelper.isBatteryNonLock(deviceItem) || DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isLampDevice(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
            aiServiceLayout.setVisibility(View.GONE);
        } else {
            aiServiceLayout.setVisibility(View.VISIBLE);
        }
        String cloudText;
        String aiServiceText;
        int textColor;
        Drawable cloudDrawable;
        Drawable aiDrawable;

        // 云服务状态文本
        if(DeviceHelper.isLampDevice(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
            if (!DeviceHelper.hasLampAiServer(deviceItem) && !DeviceHelper.isBirdFeederWithAi(deviceItem)) {
                cloudText = ResourceUtils.getString(R.string.service_not_enabled);
                textColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
                cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_vip_no_server);
                if (DeviceHelper.isLampDevice(deviceItem)){
                    cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_global_study_assistant_service_dark_gray);
                }
            } else {
                cloudText = ResourceUtils.getString(R.string.service_enabled);
                textColor = getResources().getColor(R.color.global_customize_main_color);
                cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_vip_server);
                if (DeviceHelper.isLampDevice(deviceItem)){
                    cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_global_study_assistant_service_flag);
                }
            }
        } else {
            // Because && binds tighter than ||, the service counts as not enabled when
            // server_bought exists with server 0, or server_data is null, or isNoScardServer
            // holds. For example, server_bought.server == 1 with server_data null still lands
            // here.
            if(deviceItem.server_bought != null && deviceItem.server_bought.server == 0 ||
                    deviceItem.server_data == null || DeviceItemHelper.isNoScardServer(deviceItem) ) {
                cloudText = ResourceUtils.getString(R.string.service_not_enabled);
                // Only inside the not-enabled branch: a purchase flag of 1 replaces the subtitle
                // with the extended-use text.
                if(deviceItem.server_bought != null && deviceItem.server_bought.server == 1) {
                    cloudText = ResourceUtils.getString(R.string.extended_use);
                }

                textColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
                cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_dark_gray);

                if (DeviceHelper.isLampDevice(deviceItem)){
                    cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_global_study_assistant_service_dark_gray);
                } else if(DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)) {
                    cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_vip_no_server);
                }
            } else {
                cloudText = ResourceUtils.getString(R.string.service_enabled);
                textColor = getResources().getColor(R.color.global_customize_main_color);
                cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_cloud_video_main_color);

                if (DeviceHelper.isLampDevice(deviceItem)){
                    cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_global_study_assistant_service_flag);
                } else if(DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem)) {
                    cloudDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_vip_server);
                }
            }
        }
        cloudServiceIcon.setImageDrawable(cloudDrawable);
        cloudServiceTitleText.setTextColor(textColor);
        cloudServiceSubText.setText(cloudText);

        // Sets the default handler first. The two branches below replace it, because
        // setOnClickListener keeps only the last listener. Lamps open the study assistant; lock
        // bells, doorbells and bird feeders open the VIP flow. Only those branches change the
        // title text.
        cloudServiceLayout.setOnClickListener(view -> onCloudServiceClick(context, view));

        if(DeviceHelper.isLampDevice(deviceItem)){
            cloudServiceTitleText.setText(R.string.txt_study_assistant_service);
            cloudServiceLayout.setOnClickListener((view) ->{
                onStudyAssistantClick(view);
            });
        } else  if(DeviceHelper.isLockBell(deviceItem) || DeviceHelper.isDoorBell(deviceItem) || DeviceHelper.isBirdFeeder(deviceItem)) {
            cloudServiceTitleText.setText(R.string.txt_vip);
            cloudServiceLayout.setOnClickListener((view) -> {
                onVipClick(view);
            });
        }

        // Ai服务状态文本等设置
        if (deviceItem.server_bought != null && deviceItem.server_bought.ai_server == 0 || deviceItem.ai_server_data == null) {
            aiServiceText = ResourceUtils.getString(R.string.service_not_enabled);
            textColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            aiDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_ai_service_dark_gray);
        } else {
            aiServiceText = ResourceUtils.getString(R.string.service_enabled);
            textColor = getResources().getColor(R.color.global_customize_main_color);
            aiDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_ai_service_main_color);
        }

        aiServiceIcon.setImageDrawable(aiDrawable);
        aiServiceTitleText.setTextColor(textColor);
        aiServiceSubText.setText(aiServiceText);

        // Bound even when the AI row was hidden above. The Activity passed to setDeviceState is
        // captured in the lambda and used at click time.
        aiServiceLayout.setOnClickListener(view -> onAiServiceClick(context, view));
    }

    /**
     * The subscription state depends only on whether sim_server_data is non-null.
     */
    private void set4GDeviceState(Activity context) {
        sim4GServiceLayout.setVisibility(VISIBLE);
        String sim4GText;
        int textColor;
        Drawable sim4GDrawable;
        // 4G服务状态文本
        if(deviceItem.sim_server_data != null) {
            sim4GText = ResourceUtils.getString(R.string.service_enabled);
            textColor = getResources().getColor(R.color.global_customize_main_color);
            sim4GDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_4g_vip_main_color);
        } else {
            sim4GText = ResourceUtils.getString(R.string.service_not_enabled);
            textColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            sim4GDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_4g_vip_dark_gray);
        }
        sim4GServiceIcon.setImageDrawable(sim4GDrawable);
        sim4GTitleText.setTextColor(textColor);
        sim4GSubText.setText(sim4GText);

        sim4GServiceLayout.setOnClickListener(view -> onSim4GServiceClick(context, view));
    }

    /**
     * Same pattern as the 4G row, keyed on car_server_data being non-null.
     */
    private void setCarDeviceState(Activity context) {
        carServiceLayout.setVisibility(VISIBLE);
        String carText;
        int textColor;
        Drawable carDrawable;
        // 车载服务状态文本
        if(deviceItem.car_server_data != null) {
            carText = ResourceUtils.getString(R.string.service_enabled);
            textColor = getResources().getColor(R.color.global_customize_main_color);
            carDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_car_vip_main_color);
        } else {
            textColor = getResources().getColor(R.color.global_customize_fixed_color_dark_gray);
            carText = ResourceUtils.getString(R.string.service_not_enabled);
            carDrawable = ResourceUtils.getDrawable(R.drawable.ic_brirolin_global_icon_car_vip_dark_gray);
        }
        carServiceIcon.setImageDrawable(carDrawable);
        carServiceTitleText.setTextColor(textColor);
        carServiceSubText.setText(carText);
        carServiceLayout.setOnClickListener(view -> onCarServiceClick(context, view));
    }

    /**
     * Type 12 selects the AI service entry in the settings activity.
     */
    private void onAiServiceClick(Activity activity, View view) {
        launchDeviceSettings(activity, 12, AI_SERVICE);
    }

    private void onStudyAssistantClick(View view) {
        openStudyAssistant(deviceItem);
    }

    /**
     * Type 18 selects the SIM service entry.
     */
    private void onSim4GServiceClick(Activity activity, View view) {
        launchDeviceSettings(activity, 18, SIM_SERVICE);
    }

    /**
     * Type 23 selects the car service entry.
     */
    private void onCarServiceClick(Activity activity, View view) {
        launchDeviceSettings(activity, 23, CAR_SERVICE);
    }

    /**
     * 跳转 对应的设备设置界面
     * @param activity
     * @param type 传一个type给设置界面
     * @param label 打点
     */
    private void launchDeviceSettings(Activity activity, int type, String label) {
        // Opens the settings activity from the Activity captured when the row was bound, passing
        // the currently stored info and item. It then reports a click under the given label.
        DeviceSettingsHelper.startSettingsActivity(activity,type,deviceSettingsInfo,deviceItem);
        ReportUtil.onClickEvent(DEVICE_SETTINGS, label);
    }
    private void onCloudServiceClick(Activity activity, View view) {
       // Type 7 selects the cloud service entry.
       launchDeviceSettings(activity, 7, CLOUD_SERVICE);
    }

    private void onVipClick(View view) {
        // Uses the view's own context, not the captured Activity, and lets DeviceNavigator choose
        // the page from the device's state.
        DeviceNavigator.openCloudServiceByState(getContext(), deviceItem);
    }
    /**
     * Stores both objects and refreshes only the type label. Service rows stay unchanged until
     * setDeviceState is called.
     */
    public void setDeviceInfo(DeviceItem deviceItem,DeviceSettingsInfo deviceSettingsInfo) {
        this.deviceItem = deviceItem;
        this.deviceSettingsInfo = deviceSettingsInfo;
        refreshDeviceName();
    }
}
