/*
 * Thin static facade over SharedPrefsUtils. Each getter and setter forwards the same context and
 * key, so a value written here can be read back through SharedPrefsUtils and the other way round.
 */
package com.brirolin.base.toolkit;

import android.content.Context;

/**
 * Typed reads and writes of the app's preferences, the same store as SharedPrefsUtils.
 */
public class PreferenceUtil {
    public static boolean getBoolean(Context context, String key) {
        return SharedPrefsUtils.getBooleanOrFalse(context, key);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        SharedPrefsUtils.putBooleanAsync(context, key, value);
    }

    /**
     * There is no setInt here, so ints are written through SharedPrefsUtils directly, as
     * DensityUtils.saveScreenHeight does.
     */
    public static int getInt(Context context, String key) {
        return SharedPrefsUtils.getIntOrZero(context, key);
    }

    public static long getLong(Context context, String key) {
        return SharedPrefsUtils.getLong(context, key);
    }

    public static void setLong(Context context, String key, long value) {
        SharedPrefsUtils.putLongAsync(context, key, value);
    }

    public static String getString(Context context, String key) {
        return SharedPrefsUtils.getStringOrNull(context, key);
    }

    /**
     * This overload passes defValue through, so a missing key yields that value instead of what
     * the one-argument getString returns.
     */
    public static String getString(Context context, String key, String defValue) {
        return SharedPrefsUtils.getString(context, key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPrefsUtils.putStringAsync(context, key, value);
    }
}
