package com.tg.app.activity.device;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;

import com.tg.app.activity.CloudServiceActivity;
import com.tg.app.activity.device.settings.ChangeDeviceWifiActivity;
import com.tg.app.activity.device.settings.DetectionAreaActivity;
import com.tg.app.activity.device.settings.DeviceTumbleSettingsActivity;
import com.tg.app.activity.device.settings.LightTimesActivity;
import com.tg.app.activity.device.settings.NightVisionActivity;
import com.tg.app.activity.device.settings.RotateActivity;
import com.tg.app.activity.device.settings.ScreenSwapActivity;
import com.tg.app.activity.device.settings.WaterMarkActivity;
import com.tg.app.helper.DeviceNavigator;
import com.tg.appcommon.android.AppLogger;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;
import com.tg.data.helper.DeviceItemHelper;
import com.tg.data.helper.ObjectBoxHelper;
import com.zaldefen.view.SettingItemLineView;

import io.objectbox.Box;

/**
 * Opens a settings screen by its code with the standard extras, and carries the
 * "Intent_action_device_settings" broadcast that a settings screen sends when it changed the
 * device's settings.
 */
public class DeviceSettingsHelper {

    private static final String TAG = "DeviceSettingsHelper";

    public static final String ACTION_DEVICE_SETTINGS = "Intent_action_device_settings";
    public static final String EXT_SETTINGS_INFO = "settings_ext_device_info";
    public static final String EXT_DEVICE_INFO = "ext_device_info";
    public static final String EXT_CAMERA_UUID = "camera_ext_uuid";

    /** The screen a code opens, or null for a code no screen answers. */
    static Class<? extends Activity> screenFor(int code) {
        switch (code) {
            case 5:
                return RotateActivity.class;
            case 7:
            case 12:
                return CloudServiceActivity.class;
            case 10:
                return NightVisionActivity.class;
            case 13:
            case 36:
                return ChangeDeviceWifiActivity.class;
            case 32:
                return WaterMarkActivity.class;
            case 33:
                return DetectionAreaActivity.class;
            case 316:
                return LightTimesActivity.class;
            case 317:
                return DeviceTumbleSettingsActivity.class;
            case 318:
                return ScreenSwapActivity.class;
            default:
                return null;
        }
    }

    /** Fills the extras every settings screen reads: the settings, the device and the camera uuid. */
    public static Intent putSettingsExtras(Intent intent, DeviceSettingsInfo settingsInfo, DeviceItem deviceItem) {
        intent.putExtra(EXT_SETTINGS_INFO, settingsInfo);
        intent.putExtra(EXT_DEVICE_INFO, deviceItem);
        String uuid = settingsInfo != null ? settingsInfo.uuid : deviceItem != null ? deviceItem.uuid : null;
        intent.putExtra(EXT_CAMERA_UUID, uuid);
        return intent;
    }

    public static void startSettingsActivity(Activity activity, int code, DeviceSettingsInfo settingsInfo, DeviceItem deviceItem) {
        startSettingsActivity(new Intent(), activity, code, settingsInfo, deviceItem, null);
    }

    /**
     * Extras already on the intent are kept. The screen is started for a result under the code, so
     * the caller's onActivityResult sees what it hands back.
     */
    public static void startSettingsActivity(Intent intent, Activity activity, int code, DeviceSettingsInfo settingsInfo,
                                             DeviceItem deviceItem, String title) {
        // Code 0 is the device-info row of the settings card: the device's firmware page.
        if (code == 0 && activity != null && deviceItem != null) {
            DeviceNavigator.openDeviceUpdate(activity, deviceItem);
            return;
        }
        Class<? extends Activity> screen = screenFor(code);
        if (activity == null || screen == null) {
            AppLogger.w(TAG, "no settings screen for code " + code);
            return;
        }
        putSettingsExtras(intent, settingsInfo, deviceItem);
        if (code == 7 || code == 12) {
            // the settings card's cloud (7) and AI (12) services, as the device list's cards open
            // them: cloud recording 1, AI 2, super AI 4
            intent.putExtra("ext_cloud_service_type", code == 7 ? 1 : DeviceItemHelper.isSuperAiService(deviceItem) ? 4 : 2);
        }
        if (title != null) {
            intent.putExtra("key_title", title);
        }
        intent.setClass(activity, screen);
        activity.startActivityForResult(intent, code);
    }

    /** Receives the settings broadcast for as long as it stays registered. */
    public interface OnSettingsChanged {
        void onReceive(Context context, Intent intent);
    }

    public static class SettingsReceiver extends BroadcastReceiver {
        private final OnSettingsChanged listener;

        public SettingsReceiver(OnSettingsChanged listener) {
            this.listener = listener;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            listener.onReceive(context, intent);
        }
    }

    /** The caller unregisters the returned receiver (Context.unregisterReceiver) when it stops. */
    public static SettingsReceiver registerSettingsReceiver(Context context, OnSettingsChanged listener) {
        SettingsReceiver receiver = new SettingsReceiver(listener);
        context.registerReceiver(receiver, new IntentFilter(ACTION_DEVICE_SETTINGS), Context.RECEIVER_NOT_EXPORTED);
        return receiver;
    }

    /**
     * Stores the settings as the device's row, so a screen opened later reads them. A device item,
     * when given, carries the settings' uuid and id.
     */
    public static void updateSettingsInfo(DeviceItem deviceItem, DeviceSettingsInfo settingsInfo) {
        if (settingsInfo == null) {
            return;
        }
        if (deviceItem != null) {
            settingsInfo.uuid = deviceItem.uuid;
            settingsInfo.deviceID = deviceItem.id;
        }
        Box<DeviceSettingsInfo> box = ObjectBoxHelper.getDeviceSettingsInfo();
        if (box != null) {
            settingsInfo.updated_at = System.currentTimeMillis();
            box.put(settingsInfo);
        }
    }

    /**
     * Shows the divider of each visible setting row in the group but the last, looking into nested
     * groups down to depth levels.
     */
    public static void refreshSettingsLayout(View group, int depth) {
        if (!(group instanceof ViewGroup) || depth <= 0) {
            return;
        }
        ViewGroup viewGroup = (ViewGroup) group;
        SettingItemLineView last = null;
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (child instanceof SettingItemLineView) {
                ((SettingItemLineView) child).applyLineVisibility(true);
                last = (SettingItemLineView) child;
            } else {
                refreshSettingsLayout(child, depth - 1);
            }
        }
        if (last != null) {
            last.applyLineVisibility(false);
        }
    }
}
