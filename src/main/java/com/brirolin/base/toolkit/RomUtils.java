package com.brirolin.base.toolkit;

import android.os.Build;

/**
 * Which vendor system the phone runs, for the status bar icon colour: 1 MIUI, 2 Flyme, 3 plain
 * Android 6 and later, 0 none of them.
 */
public class RomUtils {
    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static int getRomType() {
        if (isMiui()) {
            return 1;
        }
        if (isFlyme()) {
            return 2;
        }
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? 3 : 0;
    }
}
