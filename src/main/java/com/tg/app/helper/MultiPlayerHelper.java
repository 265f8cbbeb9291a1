/*
 * Persists the selected channel index for each device in one private SharedPreferences file, keyed
 * by the device uuid, so a multi-channel player can restore the last choice. readChannel and
 * writeChannel share the file named by CHANNEL_CONFIG_PREFS. A write uses apply, so the disk write
 * is queued in the background while later reads in the same process already see the new value.
 */
package com.tg.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tg.appcommon.android.TGLog;

public class MultiPlayerHelper {
    public static final String TAG = "MultiPlayerHelper";

    public final static int UNREAD_VALUE = -100;
    /**
     * 不存在选中值，表示从没有选中过该设备，对应sp不存在channel key。
     */
    public final static int NOT_SELECTED_BEFORE_VALUE = -1;

    /**
     * 读取设备通道
     * @return
     *      存储的通道号
     */
    public static int readChannel(Context context, String uuid) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            // A null context or empty uuid returns 0, not NOT_SELECTED_BEFORE_VALUE, so callers
            // cannot tell this case apart from a stored channel 0.
            return 0;
        }
        // A uuid that has never been written reads as -1 (NOT_SELECTED_BEFORE_VALUE).
        int selectedChannel = context.getSharedPreferences(CHANNEL_CONFIG_PREFS, Context.MODE_PRIVATE).getInt(uuid, NOT_SELECTED_BEFORE_VALUE);
        TGLog.i(TAG, "[readChannel] uuid = " + uuid + " , channel = " + selectedChannel);
        return selectedChannel;
    }

    /**
     * 写入设备通道
     * 通道选择，读取、保存的是通道索引
     */
    public static void writeChannel(Context context, String uuid, int channel) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            // Invalid input is skipped silently and nothing is stored or logged.
            return;
        }
        TGLog.i(TAG, "[writeChannel] uuid = " + uuid + " , channel = " + channel);
        SharedPreferences.Editor editor;
        editor = context.getSharedPreferences(CHANNEL_CONFIG_PREFS, Context.MODE_PRIVATE).edit();
        editor.putInt(uuid, channel);
        editor.apply();
    }

    public static final String CHANNEL_CONFIG_PREFS = "TAN_GE_MULTI_PLAYER_CHANNEL_CONFIG";
}
