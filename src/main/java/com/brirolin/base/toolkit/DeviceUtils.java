/*
 * Tells the phone's brand from Build.BRAND, each check accepting a fixed set of brand names
 * compared case-insensitively, and wakes the screen when it is off. These checks read BRAND,
 * whereas AppUtil reads MANUFACTURER.
 */
package com.brirolin.base.toolkit;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;

public class DeviceUtils {

    /**
     * 是否是 华为设备
     *
     * @return bool 是否是
     */
    public static boolean isHuaweiDevice() {
        String brand = Build.BRAND;
        // Either of the two names returns true, so a sub-brand counts as its parent brand.
        return brand.equalsIgnoreCase("huawei") || brand.equalsIgnoreCase("honor");
    }

    /**
     * 是否是 小米设备
     *
     * @return bool 是否是
     */
    public static boolean isXiaomiDevice() {
        String brand = Build.BRAND;
        return brand.equalsIgnoreCase("xiaomi") || brand.equalsIgnoreCase("redmi");
    }

    /**
     * 是否是 vivo设备
     *
     * @return bool
     */
    public static boolean isVivoDevice() {
        String brand = Build.BRAND;
        return brand.equalsIgnoreCase("vivo");
    }

    /**
     * 是否是 OPPO设备
     *
     * @return bool
     */
    public static boolean isOppoDevice() {
        String brand = Build.BRAND;
        return brand.equalsIgnoreCase("oneplus") || brand.equalsIgnoreCase("oppo") || brand.equalsIgnoreCase("realme");
    }

    /**
     * 屏幕亮屏操作
     *
     * @param context 上下文
     */
    public static void wakeUpScreen(Context context) {

        // Any failure, such as a missing service or permission, is caught and ignored, so this
        // method never throws.
        try {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);

            // Acts only when the screen is off, using the deprecated isScreenOn check.
            if (!powerManager.isScreenOn()) {
                // ACQUIRE_CAUSES_WAKEUP makes acquiring the lock turn the screen on. The 10000 ms
                // timeout passed to acquire bounds how long the lock can be held.
                @SuppressLint("InvalidWakeLockTag") PowerManager.WakeLock wl = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "brirolin:bright");
                wl.acquire(10000);
                wl.release();
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                KeyguardManager.KeyguardLock mKeyguardLock = keyguardManager.newKeyguardLock("unLock");
                // Re-enabling and then disabling through this lock asks the system to drop the
                // keyguard.
                mKeyguardLock.reenableKeyguard();
                mKeyguardLock.disableKeyguard();
            }
        } catch (Throwable e) {

        }
    }
}
