/*
 * Works out the pixel height reserved for the player and stores the two-way talk-back flag in
 * shared preferences. getPlayerHeight asks isTallScreenSupported which layout applies, and both
 * layouts add 50dp on top. The flag is written asynchronously and read synchronously under the
 * same key, so a read right after a write may still see the old value.
 */
package com.tg.app.helper;

import android.content.Context;

import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.SharedPrefsUtils;
import com.brirolin.base.toolkit.StatusBarUtils;
import com.brirolin.module.device.feature.DeviceFeature;
import com.tg.app.R;

public class TalkBackHelper {
    public static int getPlayerHeight(DeviceFeature deviceFeature, Context context) {
        int dp50 = DensityUtils.dpToPx(context, 50.0F);
        if (isTallScreenSupported(deviceFeature, context)) {
            // Integer division truncates, e.g. a 1080px-wide screen gives 1080*9/16 = 607, so the
            // result is 1214 + dp50.
            int height = context.getResources().getDisplayMetrics().widthPixels * 9 / 16;
            return height * 2 + dp50;
        } else {
            return (int) context.getResources().getDimension(R.dimen.player_height) + dp50;
        }
    }

    public static boolean isTallScreenSupported(DeviceFeature deviceFeature, Context context) {
        int playerHeight = context.getResources().getDisplayMetrics().heightPixels;
        // A screen counts as tall only if the device is multi-channel and the display is taller
        // than 2180px minus the status bar height.
        int maxHeight = 2180 - StatusBarUtils.getStatusBarHeight();
        return DeviceFeatureHelper.isMultiChannel(deviceFeature) && playerHeight > maxHeight;
    }

    public static void setTalkBack2Way(Context context, boolean isTalkBack2Way) {
        SharedPrefsUtils.putBooleanAsync(context, "talk_back_2_way", isTalkBack2Way);
    }

    public static boolean isTalkBack2Way(Context context) {
        return SharedPrefsUtils.getBoolean(context, "talk_back_2_way", false);
    }
}
