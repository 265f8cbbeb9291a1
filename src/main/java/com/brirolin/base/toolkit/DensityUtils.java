package com.brirolin.base.toolkit;

import android.content.Context;

/**
 * dp and px conversions with the context's display density.
 */
public class DensityUtils {
    private static final String KEY_SCREEN_HEIGHT = "screen_height";

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /** Keeps the screen height measured by a screen for the ones that lay out after it. */
    public static void saveScreenHeight(Context context, int screenHeight) {
        SharedPrefsUtils.putIntAsync(context, KEY_SCREEN_HEIGHT, screenHeight);
    }

    public static int getScreenHeight(Context context) {
        return SharedPrefsUtils.getIntOrZero(context, KEY_SCREEN_HEIGHT);
    }
}
