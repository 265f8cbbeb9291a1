/*
 * Returns the device brand, model and OS release string straight from android.os.Build.
 */
package com.tg.appcommon.android;

import android.os.Build;

public class DeviceInfo {

    public static String getBrand() {
        return Build.BRAND;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
