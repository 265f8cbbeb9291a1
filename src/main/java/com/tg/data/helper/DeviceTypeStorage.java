package com.tg.data.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.tg.data.bean.DeviceItem;

/**
 * Per-device facts kept on the phone, so that screens opened from a push or a message (with only
 * a uuid at hand) can tell the device's kind without the device list. The device list stores
 * each device through saveDevice; logout clears them all.
 */
public class DeviceTypeStorage {

    private static final String PREFS_NAME = "device_type_storage";
    private static final String KEY_TYPE = "type_";
    private static final String KEY_ATTRS = "attrs_";
    private static final String KEY_ROTATION = "rotation_";
    private static final String KEY_AI = "ai_";
    private static final String KEY_CUSTOMER = "customer_";
    private static final String KEY_UNREAD = "unread_";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Stores what the readers below return for this device. rotation is the picture rotation in
     * degrees the device reports through its abilities.
     */
    public static void saveDevice(Context context, DeviceItem item, int rotation) {
        if (context == null || item == null || item.uuid == null) {
            return;
        }
        prefs(context).edit()
                .putString(KEY_TYPE + item.uuid, item.device_type)
                .putString(KEY_ATTRS + item.uuid, item.attrs)
                .putInt(KEY_ROTATION + item.uuid, rotation)
                .putBoolean(KEY_AI + item.uuid, item.ai_server_data != null)
                .putBoolean(KEY_CUSTOMER + item.uuid, item.orderId != 0)
                .apply();
    }

    public static String readDeviceType(Context context, String uuid) {
        return prefs(context).getString(KEY_TYPE + uuid, "");
    }

    public static String getDeviceAttrs(Context context, String uuid) {
        return prefs(context).getString(KEY_ATTRS + uuid, "");
    }

    public static int readDeviceRotation(Context context, String uuid) {
        return prefs(context).getInt(KEY_ROTATION + uuid, 0);
    }

    public static boolean readAI(Context context, String uuid) {
        return prefs(context).getBoolean(KEY_AI + uuid, false);
    }

    /** True when the device has an open customer-service order to show. */
    public static boolean showCustomerServer(Context context, String uuid) {
        return prefs(context).getBoolean(KEY_CUSTOMER + uuid, false);
    }

    public static int getUnReadCount(Context context, String uuid) {
        return prefs(context).getInt(KEY_UNREAD + uuid, 0);
    }

    public static void setUnReadCount(Context context, String uuid, int count) {
        prefs(context).edit().putInt(KEY_UNREAD + uuid, count).apply();
    }

    public static void clearAllDevice(Context context) {
        prefs(context).edit().clear().apply();
    }
}
