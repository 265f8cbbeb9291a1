package com.tg.appcommon.util;

import android.content.Context;

import com.tg.appcommon.android.AppGlobals;

/**
 * Google Play as the app's channel.
 */
public class GoogleUtils {
    private static final String PLAY_STORE = "com.android.vending";

    /** Whether this copy of the app was installed from Google Play. */
    @SuppressWarnings("deprecation")
    public static boolean isGoogleChannel() {
        Context context = AppGlobals.getAppContext();
        if (context == null) {
            return false;
        }
        try {
            return PLAY_STORE.equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
