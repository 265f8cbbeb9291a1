/*
 * Remembers the last chosen player channel for each device in a private SharedPreferences file,
 * keyed by device uuid.
 */
package com.tg.app.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tg.appcommon.android.AppLogger;

public class MultiPlayerChannelHelper {
    private static final String TAG = "MultiPlayerHelper";
    public static final int CHANNEL_ERROR = -100;
    public static final int CHANNEL_UNSET = -1;
    private static final String CHANNEL_CONFIG_PREF = "TAN_GE_MULTI_PLAYER_CHANNEL_CONFIG";

    /**
     * Returns 0 when the context or uuid is missing, and CHANNEL_UNSET (-1) when nothing was
     * stored for the uuid, so callers must handle both values.
     */
    public static int readChannel(Context context, String uuid) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            return 0;
        }
        SharedPreferences preferences = context.getSharedPreferences(CHANNEL_CONFIG_PREF, Context.MODE_PRIVATE);
        int channel = preferences.getInt(uuid, CHANNEL_UNSET);
        AppLogger.debug(TAG, "[readChannel] uuid = " + uuid + " , channel = " + channel);
        return channel;
    }

    /**
     * Ignores a missing context or uuid without any signal. apply writes to disk in the
     * background, but a readChannel right after it already sees the new value.
     */
    public static void writeChannel(Context context, String uuid, int channel) {
        if (context == null || TextUtils.isEmpty(uuid)) {
            return;
        }
        AppLogger.debug(TAG, "[writeChannel] uuid = " + uuid + " , channel = " + channel);
        SharedPreferences preferences = context.getSharedPreferences(CHANNEL_CONFIG_PREF, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(uuid, channel);
        editor.apply();
    }

}
