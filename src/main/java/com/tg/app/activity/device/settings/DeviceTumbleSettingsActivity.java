/*
 * Shows a settings screen for how the device's alerts reach the phone: a battery-optimization
 * switch, a floating-window permission item, and banner and lock-screen notification items that
 * appear only on supported phones. onCreate reads the device from the intent, finds or creates its
 * camera and wires the views. Each onResume re-reads the state of every item, because the user
 * changes these in system screens or in a web guide screen and then returns here. Banner and
 * lock-screen status come from stored preference flags, while battery and overlay status are read
 * live from the system. The camera listener is added on resume and removed on pause, and its
 * callbacks do nothing on this screen.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.DeviceUtils;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.PermissionHelper;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.media.OnICameraListener;

public class DeviceTumbleSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {
    /**
     * Intent key that tells the web guide screen which flag it serves; the values passed are the
     * same preference keys that refreshBannerStatus and refreshLockScreenStatus read.
     */
    public static final String NOTIFICATION_TYPE_EXTRA = "notificaion_type";
    private static final String DOORBELL_TYPE = "doorbell";
    private long id;
    private Camera mCamera;
    private NotifyDataBean mNotifyData;
    private DeviceItem deviceItem;
    private DeviceSettingsInfo settingsInfo;

    private View notificationSettingsLayout;
    private SettingItemSwitchView batteryOptimizeSwitch;
    private SettingItemTextViewEx bannerNotificationItem;
    private SettingItemTextViewEx lockScreenItem;
    private SettingItemTextViewEx floatingWindowItem;

    /**
     * Takes the id from the settings bundle, or 0 if that extra is absent. When both extras are
     * present, the device item's id wins.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        deviceItem = (DeviceItem) intent.getParcelableExtra("ext_device_info");
        settingsInfo = (DeviceSettingsInfo) intent.getParcelableExtra("settings_ext_device_info");
        id = settingsInfo == null ? 0 : settingsInfo.deviceID;
        if (deviceItem != null) {
            id = deviceItem.id;
        }
    }
    
    /**
     * The switch has already toggled by the time the click arrives, so isChecked gives the new
     * state. Turning it off is undone at once and the system battery-optimization list opens
     * instead. Turning it on asks the system to exempt this package. Either way the switch is set
     * from PowerManager on the next onResume. Clicks on views that are not a Switch do nothing.
     */
    private void requestIgnoreBatteryOptimization(View view) {
        if (view instanceof Switch) {
            Switch luminanceSwitch = (Switch) view;
            if (!luminanceSwitch.isChecked()) {
                luminanceSwitch.setChecked(true);
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                // Resolving first means an intent that no activity handles is never started, since
                // starting one would throw ActivityNotFoundException.
                ResolveInfo resolveInfo = getPackageManager().resolveActivity(intent, 0);
                if (resolveInfo != null) {
                    startActivity(intent);
                }
            } else {
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                // The request intent needs the package URI to name the app to exempt.
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }
    
    /**
     * A true flag shows the "is set" text in dark gray. A false or never-written flag shows the
     * "go to settings" text in the no-setting color.
     */
    private void refreshLockScreenStatus() {
        if (lockScreenItem == null) {
            return;
        }
        boolean isLockScreen = SharedPrefsUtils.getBooleanOrFalse(this,
                "SETTINGS_notification_lock_screen");
        if (isLockScreen) {
            lockScreenItem.setContent(getString(R.string.permission_request_is_set));
            lockScreenItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            lockScreenItem.setContent(getString(R.string.permission_request_go_settings));
            lockScreenItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
        }
    }

    /**
     * Unlike the two notification items, this checks the real overlay permission each time rather
     * than a stored flag.
     */
    private void refreshFloatingWindowStatus() {
        if (floatingWindowItem == null) return;
        boolean allow = PermissionHelper.hasOverlayPermission(this);
        if (allow) {
            floatingWindowItem.setContent(getString(R.string.is_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            floatingWindowItem.setContent(getString(R.string.is_not_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
        }

    }
   
    /**
     * Same display rule as refreshLockScreenStatus, keyed on the banner preference flag.
     */
    private void refreshBannerStatus() {
        if (bannerNotificationItem == null) {
            return;
        }
        boolean isLockScreen = SharedPrefsUtils.getBooleanOrFalse(this,
                "SETTINGS_notification_banner");
        if (isLockScreen) {
            bannerNotificationItem.setContent(getString(R.string.permission_request_is_set));
            bannerNotificationItem
                    .setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            bannerNotificationItem.setContent(getString(R.string.permission_request_go_settings));
            bannerNotificationItem
                    .setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_no_setting));
        }
    }

    /**
     * Returns the guide page for the first vendor check that matches, in a fixed order. When none
     * match it returns an empty string; in that case initView has hidden the items that open these
     * pages.
     */
    private String getLockScreenUrl() {
        if (DeviceUtils.isXiaomiDevice()) {
            return "https://app-docs.example/xiaomi-lock/";
        } else if (DeviceUtils.isHuaweiDevice()) {
            return "https://app-docs.example/huawei-lock/";
        } else if (DeviceUtils.isVivoDevice()) {
            return "https://app-docs.example/vivo-lock/";
        } else if (DeviceUtils.isOppoDevice()) {
            return "https://app-docs.example/oppo-lock/";
        }
        return "";
    }

    /**
     * Same vendor order as getLockScreenUrl, with the banner guide pages.
     */
    private String getBannerUrl() {
        if (DeviceUtils.isXiaomiDevice()) {
            return "https://app-docs.example/xiaomi-banner/";
        } else if (DeviceUtils.isHuaweiDevice()) {
            return "https://app-docs.example/hauwei-banner/";
        } else if (DeviceUtils.isVivoDevice()) {
            return "https://app-docs.example/vivo-banner/";
        } else if (DeviceUtils.isOppoDevice()) {
            return "https://app-docs.example/oppo-banner/";
        }
        return "";
    }
    /**
     * Opens the web guide screen with the vendor page, the preference key it relates to and a
     * localized title.
     */
    private void openLockScreenNotificationSettings(View view) {
        Intent intent = new Intent(getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);
        intent.putExtra("key_weburl", getLockScreenUrl());
        intent.putExtra(NOTIFICATION_TYPE_EXTRA, "SETTINGS_notification_lock_screen");
        intent.putExtra("key_title", getResources().getString(R.string.door_lock_permission_request_setting_lock_screen_notification));
        startActivity(intent);
    }

    private void openBannerNotificationSettings(View view) {
        Intent intent = new Intent(getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);
        intent.putExtra("key_weburl", getBannerUrl());
        intent.putExtra(NOTIFICATION_TYPE_EXTRA, "SETTINGS_notification_banner");
        intent.putExtra("key_title",
                getResources().getString(R.string.door_lock_permission_request_setting_banner_notification));
        startActivity(intent);
    }

    /**
     * Overlay permission requests exist only from API 23, so on older versions the click does
     * nothing.
     */
    private void requestFloatingWindowPermission(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            PermissionHelper.requestOverlayPermission(view.getContext());
        }
    }

    /**
     * Must run after setContentView, because findViewById needs the inflated layout. Click
     * handlers are method references to the on...Click methods at the end of the class.
     */
    @Override
    protected void initView() {
        notificationSettingsLayout = findViewById(R.id.ll_nofification_settings);
        batteryOptimizeSwitch = findViewById(R.id.rl_message_ignore_battery_optimized);
        floatingWindowItem = findViewById(R.id.rl_message_floating_window);

        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            notificationSettingsLayout.setVisibility(View.GONE);
        }
        floatingWindowItem.setOnClickListener(this::onFloatingWindowItemClick);
        batteryOptimizeSwitch.setOnClickListener(this::onBatteryItemClick);
        bannerNotificationItem = findViewById(R.id.rl_message_banner_notification);
        lockScreenItem = findViewById(R.id.rl_message_lock_screen_notification);
        // The banner and lock-screen items share one visibility, so both are shown or both are
        // hidden.
        int visibility = isNotificationFeatureSupported() ? View.VISIBLE : View.GONE;
        bannerNotificationItem.setVisibility(visibility);
        lockScreenItem.setVisibility(visibility);
        bannerNotificationItem.setOnClickListener(this::onBannerItemClick);
        lockScreenItem.setOnClickListener(this::onLockScreenItemClick);
        
        // This final branch decides the group's visibility: it is shown on API 23 and later and
        // hidden below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            notificationSettingsLayout.setVisibility(View.VISIBLE);
        } else {
            notificationSettingsLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_door_lock_tumble_setting);
        // Order matters: initCamera uses the deviceItem loaded by getIntentData, and initView
        // needs the layout set just above.
        getIntentData();
        initCamera();
        initView();
        setupBackToolbar();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mCamera != null) {
            mCamera.unregisterICameraListener(this);
        }
    }

    /**
     * Refreshing here picks up changes the user made in system settings or the guide screen while
     * this activity was paused.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mCamera != null) {
            mCamera.registerICameraListener(this);
        }
        refreshBatteryOptimizeState();
        refreshFloatingWindowStatus();
        refreshBannerStatus();
        refreshLockScreenStatus();
    }
    
    /**
     * Before API 23 there is no battery-optimization exemption, so the switch shows off there.
     */
    private void refreshBatteryOptimizeState() {
        if (batteryOptimizeSwitch == null) {
            return;
        }
        boolean isIgnored = false;
        PowerManager powerManager = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isIgnored = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        batteryOptimizeSwitch.setChecked(isIgnored);
    }

    /**
     * 不支持的设备不显示此设置项
     */
    private boolean isNotificationFeatureSupported() {
        return LanguageUtils.isChinese(this) && (DeviceUtils.isXiaomiDevice()
                || DeviceUtils.isHuaweiDevice()
                || DeviceUtils.isVivoDevice()
                || DeviceUtils.isOppoDevice());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * Reuses the camera that the hub already holds for the intent's uuid, otherwise creates one
     * from the device item. The listener registered here is removed in onPause and added again in
     * onResume.
     */
    private void initCamera() {
        String cameraUUID = getIntent().getStringExtra("camera_ext_uuid");
        mCamera = CameraHub.getInstance().findCamera(cameraUUID);
        if (mCamera == null) {
            mCamera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        mCamera.registerICameraListener(this);
        CameraHelper.setPtzCalibration(mCamera);
    }

    /**
     * Camera data and connection-state callbacks are accepted but ignored on this screen.
     */
    @Override
    public void receiveIOCtrlData(int sessionChannel, byte[] data) {

    }

    @Override
    public void receiveUpdateConnectStates(int state) {

    }

    private void onFloatingWindowItemClick(View view) {
        requestFloatingWindowPermission(view);
    }

    private void onBannerItemClick(View view) {
        openBannerNotificationSettings(view);
    }

    private void onBatteryItemClick(View view) {
        requestIgnoreBatteryOptimization(view);
    }

    private void onLockScreenItemClick(View view) {
        openLockScreenNotificationSettings(view);
    }
}
