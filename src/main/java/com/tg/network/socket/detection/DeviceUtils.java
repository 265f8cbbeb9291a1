/*
 * Reads the app's version name and code, its label and the phone's Android ID. The two version
 * getters share one package lookup, which gives null on failure, so they fall back to "" and 0.
 */
package com.tg.network.socket.detection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;

/**
 * The app and phone facts a network diagnosis report starts with.
 */
public class DeviceUtils {

    public static String getVersion(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID(Context context) {
        // On Android 8 and later this ID differs per app signing key and per user.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            // Flag 0 asks for no extra details; NameNotFoundException is checked, so it must be
            // caught even for the app's own package.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
