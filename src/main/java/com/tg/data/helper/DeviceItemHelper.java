package com.tg.data.helper;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tg.data.bean.DeviceItem;
import com.tg.data.bean.DeviceSettingsInfo;

/**
 * Predicates over a whole DeviceItem: its type (see DeviceTypeHelper), its bought services and
 * the "service" and ability entries of its attrs JSON.
 */
public class DeviceItemHelper {

    /** attrs "service" values: what the device can send besides live video. */
    private static final String SERVICE_ONLY_PIC = "only-pic";
    private static final String SERVICE_AUDIO_PIC = "audio-pic";
    private static final String SERVICE_NO_SCARD = "no-scard";
    private static final String SUPER_AI = "super_ai";

    private static String attrValue(String attrs, String key) {
        if (TextUtils.isEmpty(attrs)) {
            return null;
        }
        try {
            JSONObject jsonObject = JSON.parseObject(attrs);
            return jsonObject == null ? null : jsonObject.getString(key);
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean isOnline(DeviceItem item) {
        return item != null && item.is_online == 1;
    }

    public static boolean isShare(DeviceItem item) {
        return item != null && item.isShare();
    }

    public static boolean isCar(DeviceItem item) {
        return item != null && item.isCar();
    }

    public static boolean is4GDevice(DeviceItem item) {
        return item != null && item.is4GDevice();
    }

    public static boolean is4GDeviceWithSimCard(DeviceItem item) {
        return is4GDevice(item) && !TextUtils.isEmpty(item.iccid);
    }

    /** A 4G device whose SIM plan includes cloud storage. */
    public static boolean is4GHasCloud(DeviceItem item) {
        return is4GDevice(item) && item.sim_server_data != null && item.sim_server_data.isSimCloud();
    }

    public static boolean hasCarServer(DeviceItem item) {
        return isCar(item) && item.car_server_data != null;
    }

    public static boolean isStandard(DeviceItem item) {
        return isCar(item) && item.isStandard();
    }

    /** Any bought cloud service: storage, AI or car. */
    public static boolean hasServe(DeviceItem item) {
        return item != null && (item.server_data != null || item.ai_server_data != null || item.car_server_data != null);
    }

    /** Cloud storage on a device that has no SD card: recordings exist only in the cloud. */
    public static boolean isNoScardServer(DeviceItem item) {
        return item != null && item.server_data != null
                && SERVICE_NO_SCARD.equalsIgnoreCase(item.server_data.recording_mode);
    }

    public static boolean isSuperAiService(DeviceItem item) {
        return item != null && (item.should_show_super_ai
                || (item.ai_server_data != null && SUPER_AI.equalsIgnoreCase(item.ai_server_data.type)));
    }

    public static boolean isLowPowerDevice(DeviceItem item) {
        return item != null && (DeviceTypeHelper.isBatteryDevice(item.device_type) || DeviceTypeHelper.isBattery(item.attrs));
    }

    public static boolean isPassiveDoorBellDevice(DeviceItem item) {
        return item != null && DeviceTypeHelper.isPassiveDoorBellDevice(item.device_type);
    }

    public static boolean isPassiveLockBell(DeviceItem item) {
        return item != null && DeviceTypeHelper.isPassiveLockBell(item.device_type);
    }

    /** A lock bell that sends pictures instead of live video. */
    public static boolean isPicLockBell(DeviceItem item) {
        return item != null && item.isLockBell() && (onlyPicture(item.attrs) || onlyAudioAndPicture(item.attrs));
    }

    public static boolean onlyPicture(String attrs) {
        return SERVICE_ONLY_PIC.equalsIgnoreCase(attrValue(attrs, "service"));
    }

    public static boolean onlyAudioAndPicture(String attrs) {
        return SERVICE_AUDIO_PIC.equalsIgnoreCase(attrValue(attrs, "service"));
    }

    /** The device wakes on its PIR sensor, so its screen-attribute settings apply. */
    public static boolean isSupportPirWake(DeviceItem item) {
        return item != null && "1".equals(attrValue(item.attrs, "pir_wake"));
    }

    /**
     * Devices set up through the newer app protocol (attrs "new_app" = 1). defaultValue answers
     * for a device whose attrs do not say.
     */
    public static boolean isSupportNewApp(DeviceItem item, boolean defaultValue) {
        String value = item == null ? null : attrValue(item.attrs, "new_app");
        return value == null ? defaultValue : "1".equals(value);
    }

    /** Voice-only recorders: the stored settings' mode names them. */
    public static boolean isVoiceMan(DeviceItem item, DeviceSettingsInfo settingsInfo) {
        return item != null && settingsInfo != null && !TextUtils.isEmpty(settingsInfo.mode)
                && settingsInfo.mode.toLowerCase().contains("voiceman");
    }
}
