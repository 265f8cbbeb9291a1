/*
 * Shows and edits a device's call notification setting, along with the phone-side permissions that
 * incoming calls rely on. onCreate reads the device from the intent, attaches a camera listener,
 * wires the views, and then fetches the server's notification items; the item tagged "doorbell"
 * drives the call switch. Tapping the switch posts the whole enabled tag list back to the server,
 * and the switch is flipped back when the network is down or the request fails. onResume rereads
 * battery optimization, overlay permission and two preference flags, so rows reflect changes made
 * on system or guide pages. notifyData holds the last server snapshot, which saveNotifySettings
 * builds on.
 */
package com.tg.app.activity.device.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Switch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zaldefen.view.SettingItemSwitchView;
import com.zaldefen.view.SettingItemTextView;
import com.zaldefen.view.SettingItemTextViewEx;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.DeviceUtils;
import com.brirolin.base.toolkit.WifiHelper;
import com.brirolin.core.backend.service.response.RxResponse;
import com.brirolin.module.camera.hub.CameraHub;
import com.tg.app.R;
import com.tg.app.activity.base.DeviceSettingsBaseActivity;
import com.tg.app.activity.device.doorlock.DoorLockLaunchHelper;
import com.tg.app.camera.Camera;
import com.tg.app.camera.CameraHelper;
import com.tg.app.helper.DeviceHelper;
import com.tg.app.helper.PermissionHelper;
import com.tg.app.util.CloudServiceNavigator;
import com.tg.appcommon.android.PermissionUtil;
import com.tg.appcommon.android.LanguageUtils;
import com.tg.appcommon.android.AppGlobals;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.http.entity.ChangeNotifyBean;
import com.tg.data.http.entity.NotifyDataBean;
import com.tg.data.http.entity.NotifyItemBean;
import com.tg.data.media.OnICameraListener;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import api.NotifyService;
import com.brirolin.module.device.info.DeviceInfoManager;

/**
 * Both OnICameraListener callbacks have empty bodies. The listener is registered in initCamera and
 * onResume and removed in onPause.
 */
public class DeviceCallSettingsActivity extends DeviceSettingsBaseActivity implements OnICameraListener {


    /**
     * The value sent under this key is the same preference key that refreshBannerPermission or
     * refreshLockScreenPermission reads for that row.
     */
    public static final String NOTIFICATION_TYPE_EXTRA = "notificaion_type";
    private SettingItemSwitchView callSwitch;   //访客通知
    private SettingItemTextView wechatItem;
    private SettingItemTextViewEx bannerNotificationItem;
    private SettingItemTextViewEx lockScreenNotificationItem;
    private View notificationSettingsLayout;
    private View notificationSettingsTitle;
    private SettingItemSwitchView batteryOptimizationSwitch;
    private SettingItemTextViewEx floatingWindowItem;

    /**
     * Set from the intent in getIntentData. It is also the device passed to DoorLockLaunchHelper
     * and DeviceHelper.
     */
    private DeviceItem deviceItem;
    /**
     * Sent as "device_id" when saving; stays 0 when the intent carries neither device object.
     */
    private long deviceId;  //设备id
    private DeviceSettingsInfo settingsInfo;
    /**
     * Stays null until fetchNotifyData succeeds with content; while null, saveNotifySettings sends
     * only the doorbell tag and omits push_interval and undisturbed.
     */
    private NotifyDataBean notifyData; //通知数据

    /**
     * Tag of the one notification item that maps to callSwitch; every other tag is only carried
     * through when saving.
     */
    private static final String DOORBELL_TAG = "doorbell";

    private Camera camera;


    @Override
    public boolean shouldSetStatusBarColor() {
        return true;
    }

    /**
     * deviceItem wins over settingsInfo: with settingsInfo.deviceID = 5 and deviceItem.id = 9,
     * deviceId ends up 9; with neither present it is 0.
     */
    private void getIntentData() {
        Intent intent = getIntent();
        deviceItem = intent.getParcelableExtra("ext_device_info");
        settingsInfo = intent.getParcelableExtra("settings_ext_device_info");
        deviceId = null == settingsInfo ? 0 : settingsInfo.deviceID;
        if (null != deviceItem) {
            deviceId = deviceItem.id;
        }
        DoorLockLaunchHelper.markLaunchCallSetting(this, deviceItem);
    }

    /**
     * Setting the switch programmatically fires its checked-change listener only if the state
     * actually changes, and never the click listener, so loading server data does not trigger a
     * save.
     */
    private void applyNotifyItems() {
        if (null == notifyData) {
            return;
        }
        List<NotifyItemBean> items = notifyData.getItem();
        // If several items carried the doorbell tag, the last one decides the switch state.
        for (NotifyItemBean notifyItem : items) {
            String tag = notifyItem.getTag();
            boolean notificationEnabled = notifyItem.isStatus();
            if (DOORBELL_TAG.equals(tag)) {
                DoorLockLaunchHelper.setAcceptCall(this, deviceItem, notificationEnabled);
                callSwitch.setChecked(notificationEnabled);
            }
        }
    }

    private void openNotificationGuide() {
        // Opens the app's system permission settings page through PermissionUtil.
        new PermissionUtil(this).openPermissionSettings();
    }

    private void loadNotifyData() {
        // Without a deviceItem no fetch happens, and the switch keeps its layout default.
        if (null != deviceItem) {
            fetchNotifyData(deviceItem.uuid);
        }
    }

    /**
     * A missing or false flag shows the "go to settings" text in the error color; true shows "is
     * set" in dark gray.
     */
    private void refreshLockScreenPermission() {
        // Null only if initView has not run yet.
        if (null == lockScreenNotificationItem) {
            return;
        }
        boolean isSet = SharedPrefsUtils.getBooleanOrFalse(this, "SETTINGS_notification_lock_screen");
        if (isSet) {
            lockScreenNotificationItem.setContent(getString(R.string.permission_request_is_set));
            lockScreenNotificationItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            lockScreenNotificationItem.setContent(getString(R.string.permission_request_go_settings));
            lockScreenNotificationItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_error));
        }
    }

    /**
     * Same pattern as refreshLockScreenPermission, but for the banner flag and row.
     */
    private void refreshBannerPermission() {
        if (null == bannerNotificationItem) {
            return;
        }

        boolean isSet = SharedPrefsUtils.getBooleanOrFalse(this, "SETTINGS_notification_banner");

        if (isSet) {
            bannerNotificationItem.setContent(getString(R.string.permission_request_is_set));
            bannerNotificationItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            bannerNotificationItem.setContent(getString(R.string.permission_request_go_settings));
            bannerNotificationItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_error));
        }
    }


    /**
     * Below API 23 there is no per-app battery optimization query, so the switch always shows off
     * there.
     */
    private void refreshBatteryOptimizationState() {
        if (null == batteryOptimizationSwitch) {
            return;
        }
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean ignoringOptimizations = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ignoringOptimizations = powerManager.isIgnoringBatteryOptimizations(getPackageName());
        }
        batteryOptimizationSwitch.setChecked(ignoringOptimizations);
    }

    /**
     * True only for Chinese language plus one of the four vendor checks; these are the same four
     * branches the guide URL methods test, so a visible row always has a non-empty URL.
     */
    private boolean isNotificationSettingsSupported() {
        if (!LanguageUtils.isChinese(this)) {
            return false;
        }
        return DeviceUtils.isXiaomiDevice() || DeviceUtils.isHuaweiDevice() || DeviceUtils.isVivoDevice() || DeviceUtils.isOppoDevice();
    }

    /**
     * A Switch toggles itself before its click listener runs, so isChecked is the state the user
     * just chose. Nothing happens unless the clicked view is a Switch. The real state is reread in
     * onResume.
     */
    private void requestIgnoreBatteryOptimization(View v) {
        if (v instanceof Switch) {
            Switch batteryOptimizationSwitch = (Switch) v;
            boolean isChecked = batteryOptimizationSwitch.isChecked();
            if (!isChecked) {
                // The switch stays on; the system settings page decides the actual state
                batteryOptimizationSwitch.setChecked(!isChecked);
                // The general optimization list is opened only when some activity resolves the
                // intent.
                Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
                if (getPackageManager().resolveActivity(intent, 0) != null) {
                    startActivity(intent);
                }
            } else {
                // Asks the system to exempt this app; the package URI names which app the request
                // is for.
                Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                intent.setData(Uri.parse("package:" + getPackageName()));
                startActivity(intent);
            }
        }
    }

    /**
     * The web page receives the vendor guide URL, the preference key it concerns, and the row
     * title.
     */
    private void openLockScreenSettingsWeb(View v) {
        Intent intent = new Intent(getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);
        intent.putExtra("key_weburl", getLockGuideUrl());
        intent.putExtra(NOTIFICATION_TYPE_EXTRA, "SETTINGS_notification_lock_screen");
        intent.putExtra("key_title", getResources().getString(R.string.door_lock_permission_request_setting_lock_screen_notification));
        startActivity(intent);
    }


    private void fetchNotifyData(String pid) {
        DeviceInfoManager.newQueryCallback().queryNotify(pid).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<NotifyDataBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<NotifyDataBean> notifyItemRxResponse) {
                // A successful response with null content leaves the current snapshot and switch
                // unchanged.
                if (notifyItemRxResponse.isSuccess) {
                    NotifyDataBean data = notifyItemRxResponse.content;
                    if (null != data) {
                        notifyData = data;
                        setNotifyData(notifyData);
                    }
                } else {
                    // Any server-side failure or transport error only shows a toast; notifyData
                    // stays as it was.
                    showToast(R.string.setting_fail);
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.setting_fail);
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Reuses a camera already known to CameraHub by the intent's UUID; otherwise it creates one
     * from deviceItem, so getIntentData must run first.
     */
    private void initCamera() {
        String cameraUUID = getIntent().getStringExtra("camera_ext_uuid");
        camera = CameraHub.getInstance().findCamera(cameraUUID);
        if (null == camera) {
            camera = CameraHub.getInstance().createCamera(DeviceItem.createBasicDevice(deviceItem));
        }
        camera.registerICameraListener(this);
        CameraHelper.setPtzCalibration(camera);
    }

    /**
     * Shows "enabled" in dark gray when the overlay permission is held, otherwise "not enabled" in
     * the error color.
     */
    private void refreshFloatingWindowState() {
        if (null == floatingWindowItem) return;

        boolean enabled = PermissionHelper.hasOverlayPermission(this);
        if (enabled) {
            floatingWindowItem.setContent(getString(R.string.is_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_dark_gray));
        } else {
            floatingWindowItem.setContent(getString(R.string.is_not_enabled));
            floatingWindowItem.setContentTextColor(getResources().getColor(R.color.global_customize_fixed_color_error));
        }
    }

    /**
     * Must run after setContentView, because every field here comes from findViewById, and after
     * getIntentData, because the listeners and the wechat check read deviceItem.
     */
    @Override
    protected void initView() {
        notificationSettingsLayout = findViewById(R.id.ll_nofification_settings);
        notificationSettingsTitle = findViewById(R.id.ll_nofification_settings_title);
        callSwitch = findViewById(R.id.rl_switch_call);
        wechatItem = findViewById(R.id.rl_wechat);
        batteryOptimizationSwitch = findViewById(R.id.rl_message_ignore_battery_optimized);
        floatingWindowItem = findViewById(R.id.rl_message_floating_window);
        notificationSettingsTitle.setVisibility(View.GONE);
        // Stores the new state locally, then shows the notification settings block only while
        // calls are on and the API level is at least 23.
        callSwitch.setOnCheckedChangeListener((compoundButton, b) -> {
            DoorLockLaunchHelper.setAcceptCall(compoundButton.getContext(), deviceItem, b);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                notificationSettingsLayout.setVisibility(b ? View.VISIBLE : View.GONE);
                notificationSettingsTitle.setVisibility(b ? View.VISIBLE : View.GONE);
            } else {
                notificationSettingsLayout.setVisibility(View.GONE);
                notificationSettingsTitle.setVisibility(View.GONE);
            }
        });
        // The checked listener only fires on a change, so below API 23 the block is hidden up
        // front as well.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            notificationSettingsLayout.setVisibility(View.GONE);
            notificationSettingsTitle.setVisibility(View.GONE);
        }
        callSwitch.setOnClickListener(v -> {
            // Offline example: the switch goes off to on on tap, then setChecked(false) restores
            // it. That reverts the local value through the checked listener, and no request is
            // sent.
            if (!WifiHelper.isNetworkConnected(AppGlobals.getApplication())) {
                if (v instanceof Switch) {
                    Switch callSwitch = (Switch) v;
                    callSwitch.setChecked(!callSwitch.isChecked());
                }
                showToast(R.string.txt_network_anomaly);
                return;
            }
            if (v instanceof Switch) {
                Switch callSwitch = (Switch) v;
                // Sends the state the switch already shows; a failed save flips it back in
                // saveNotifySettings.
                saveNotifySettings(callSwitch.isChecked());
            }
        });
        floatingWindowItem.setOnClickListener(v -> {
            // Below API 23 the overlay row does nothing when tapped.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                PermissionHelper.requestOverlayPermission(v.getContext());
            }
        });
        batteryOptimizationSwitch.setOnClickListener(v -> {
            requestIgnoreBatteryOptimization(v);
        });
        findViewById(R.id.web_setting_guide).setOnClickListener(arrowView -> {
            openCallSetupGuide();
        });
        findViewById(R.id.rl_text_bkg_right_arrow).setOnClickListener(arrowView -> {
            openNotificationGuide();
        });
        bannerNotificationItem = findViewById(R.id.rl_message_banner_notification);
        lockScreenNotificationItem = findViewById(R.id.rl_message_lock_screen_notification);
        // Banner and lock-screen rows appear only where isNotificationSettingsSupported is true.
        int showNotificationSettings = isNotificationSettingsSupported() ? View.VISIBLE : View.GONE;
        bannerNotificationItem.setVisibility(showNotificationSettings);
        lockScreenNotificationItem.setVisibility(showNotificationSettings);
        bannerNotificationItem.setOnClickListener(v -> {
            openBannerSettingsWeb(v);
        });
        lockScreenNotificationItem.setOnClickListener(v -> {
            openLockScreenSettingsWeb(v);
        });
        wechatItem.setOnClickListener(v -> {
            DeviceHelper.openWechatNotify(deviceItem, this);
        });
        // Visibility depends on DeviceHelper.isSupportWechat for this device.
        wechatItem.setVisibility(DeviceHelper.isSupportWechat(deviceItem) ? View.VISIBLE : View.GONE);
    }




    private void openBannerSettingsWeb(View v) {
        Intent intent = new Intent(getBaseContext(), DeviceCallNotificationSettingsWebActivity.class);
        intent.putExtra("key_weburl", getBannerGuideUrl());
        intent.putExtra(NOTIFICATION_TYPE_EXTRA, "SETTINGS_notification_banner");
        intent.putExtra("key_title", getResources().getString(R.string.door_lock_permission_request_setting_banner_notification));
        startActivity(intent);
    }

    /**
     * Sends the full desired tag list, not a delta. Example: items doorbell=true, motion=true,
     * sound=false with isOpen false give push_params ["motion"] and is_push "1"; all off gives []
     * and is_push "0".
     */
    private void saveNotifySettings(boolean isOpen) {
        List<String> list = new ArrayList<>();
        if (null != notifyData) {
            List<NotifyItemBean> items = notifyData.getItem();
            for (NotifyItemBean notifyItem : items) {
                String tag = notifyItem.getTag();
                boolean status = notifyItem.isStatus();
                // Other tags keep their last fetched state; the doorbell tag is added only from
                // isOpen below.
                if (!DOORBELL_TAG.equals(tag) && status) {
                    list.add(tag);
                }
            }
        }
        boolean isDoorBell = isOpen;
        if (isDoorBell) {
            list.add(DOORBELL_TAG);
        }
        Map<String, String> params = new HashMap<>();
        params.put("device_id", String.valueOf(deviceId));
        params.put("is_push", list.size() == 0 ? "0" : "1");
        if (null != notifyData) {
            params.put("push_interval", String.valueOf(notifyData.getInterval()));
        }
        // Round-tripping the map through JSON turns every value into a string field before the
        // list and object fields are added.
        JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(params));
        jsonObject.put("push_params", list);

        if (null != notifyData) {
            // The undisturbed bean is serialized and reparsed so it is nested as a JSON object.
            jsonObject.put("undisturbed", JSON.parseObject(JSON.toJSONString(notifyData.getUndisturbed())));
        }

        NotifyService.updateNotify(jsonObject).subscribeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<RxResponse<ChangeNotifyBean>>() {
            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(RxResponse<ChangeNotifyBean> notifyItemRxResponse) {
                if (notifyItemRxResponse.isSuccess) {
                    ChangeNotifyBean bean = notifyItemRxResponse.content;
                    if (null != bean) {
                        // Only push_params is copied into the snapshot; the items list used for
                        // the next save is not touched here.
                        if (null != notifyData) {
                            notifyData.setPush_params(bean.getPush_params());
                        }
                    }
                } else {
                    showToast(R.string.setting_fail);
                    // Flipping the switch back also fires the checked listener, so the locally
                    // stored call state and the settings block visibility revert too.
                    if (null != callSwitch) {
                        callSwitch.setChecked(!callSwitch.isChecked());
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                showToast(R.string.setting_fail);
                if (null != callSwitch) {
                    callSwitch.setChecked(!callSwitch.isChecked());
                }
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Null data leaves the previous snapshot in place.
     */
    private void setNotifyData(NotifyDataBean data) {
        if (null == data) {
            return;
        }
        this.notifyData = data;
        applyNotifyItems();
    }

    /**
     * Vendor checks run in a fixed order and the first match wins; an empty string is returned
     * when none match.
     */
    private String getBannerGuideUrl() {
        if (DeviceUtils.isXiaomiDevice()) {
            return "https://docs.vendor.example/xiaomi-banner/";
        } else if (DeviceUtils.isHuaweiDevice()) {
            return "https://docs.vendor.example/hauwei-banner/";
        } else if (DeviceUtils.isVivoDevice()) {
            return "https://docs.vendor.example/vivo-banner/";
        } else if (DeviceUtils.isOppoDevice()) {
            return "https://docs.vendor.example/oppo-banner/";
        }

        return "";
    }

    /**
     * Same vendor order as getBannerGuideUrl, but returns the lock-screen guide pages.
     */
    private String getLockGuideUrl() {
        if (DeviceUtils.isXiaomiDevice()) {
            return "https://docs.vendor.example/xiaomi-lock/";
        } else if (DeviceUtils.isHuaweiDevice()) {
            return "https://docs.vendor.example/huawei-lock/";
        } else if (DeviceUtils.isVivoDevice()) {
            return "https://docs.vendor.example/vivo-lock/";
        } else if (DeviceUtils.isOppoDevice()) {
            return "https://docs.vendor.example/oppo-lock/";
        }

        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature has to be requested before any content is set, which is why this comes
        // before super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        hideActionBar();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_lock_call_setting);
        getIntentData();
        initCamera();
        initView();
        setupBackToolbar();
        // Runs last, so callSwitch already exists when the response is applied.
        loadNotifyData();
    }

    /**
     * Opens an in-app web page at a fixed relative path through CloudServiceNavigator.
     */
    private void openCallSetupGuide(){
        //跳转文章说明落地教程
        CloudServiceNavigator.launchWeb(this, new Intent(), "/webview/docs/door-lock-with-camera/android-call-setup-guide", "", 0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != camera) {
            // Paired with the registration in onResume, so the camera does not call back into a
            // paused screen.
            camera.unregisterICameraListener(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != camera) {
            camera.registerICameraListener(this);
        }
        // These rows can change on the system or guide pages this screen opens, so they are
        // refreshed every time it returns to the foreground.
        refreshBatteryOptimizationState();
        refreshFloatingWindowState();
        refreshBannerPermission();
        refreshLockScreenPermission();
    }

    /**
     * Camera data and connection changes get no reaction on this screen.
     */
    @Override
    public void receiveIOCtrlData(int sessionChannel, byte[] data) {

    }

    @Override
    public void receiveUpdateConnectStates(int connectState) {

    }
}
