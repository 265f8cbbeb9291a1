/*
 * Adds manufacturer and model checks to AppInstallUtil, comparing Build.MANUFACTURER
 * case-insensitively.
 */
package com.brirolin.base.toolkit;

import android.os.Build;

/**
 * AppInstallUtil with the phone-model checks of the video decoder.
 */
public class AppUtil extends AppInstallUtil {
    public static boolean isXiaomi() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isVivoY31() {
        // The model is uppercased and searched for the token, so any model name containing it
        // matches, including variants with suffixes.
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.toUpperCase().contains("Y31");
    }

    public static boolean isOppoA32() {
        return "oppo".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.toUpperCase().contains("A32");
    }
}
