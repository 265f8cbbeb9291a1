/*
 * Sets status bar appearance on an Android Window: dark icons on a light bar, a transparent
 * immersive layout, and the status bar height. StatusBarLightMode picks one path and reports which
 * one it took. On API 23 and up it uses the decor-view path; below that it tries MIUI extra flags
 * by reflection, then the Meizu flag field by reflection. The class is a lazily created singleton
 * reached through getInstance and holds no window state, so each call acts only on the window
 * passed in.
 */
package com.torvalia.ptgapi.utils;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class NotificationBarUtil {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile NotificationBarUtil single = null;
    /**
     * The API level from which StatusBarLightMode uses the decor-view path instead of vendor
     * reflection.
     */
    private int lightModeMinSdk = Build.VERSION_CODES.M;

    private NotificationBarUtil() {
    }

    /**
     * Reads the Meizu flag constant and the meizuFlags field of the window's LayoutParams by
     * reflection, sets or clears that bit, and writes the params back. Every reflection error is
     * swallowed, so the method returns false without any change when the window is null or either
     * field is missing.
     */
    private boolean FlymeSetStatusBarLightMode(Window window, boolean lightMode) {
        boolean result = false;
        if (window != null) {
            try {
                WindowManager.LayoutParams params = window.getAttributes();
                Field darkIconFlagField = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlagsField = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkIconFlagField.setAccessible(true);
                meizuFlagsField.setAccessible(true);
                int darkIconFlag = darkIconFlagField.getInt(null);
                int meizuFlags = meizuFlagsField.getInt(params);
                if (lightMode) {
                    meizuFlagsField.setInt(params, meizuFlags | darkIconFlag);
                    window.setAttributes(params);
                    result = true;
                } else {
                    // XOR with all ones inverts the flag, so the AND clears just that bit. For a
                    // flag of 0b100 and flags of 0b110, the result is 0b010.
                    meizuFlagsField.setInt(params, (darkIconFlag ^ 0xFFFFFFFF) & meizuFlags);
                    window.setAttributes(params);
                    result = true;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Uses MIUI's setExtraFlags(value, mask). Passing the flag as both value and mask turns it on;
     * passing 0 with the flag as mask turns it off. Returns true only if the class, field and
     * method all resolve and the call succeeds. Otherwise the exception is printed and the method
     * returns false.
     */
    private boolean MIUISetStatusBarLightMode(Window window, boolean lightMode) {
        boolean result = false;
        if (window != null) {
            Class cls = window.getClass();
            try {
                int i = 0;
                Class layoutParamsClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field darkModeField = layoutParamsClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                i = darkModeField.getInt(layoutParamsClass);
                Class[] arrayOfClass = new Class[2];
                arrayOfClass[0] = Integer.TYPE;
                arrayOfClass[1] = Integer.TYPE;
                Method setExtraFlags = cls.getMethod("setExtraFlags", arrayOfClass);
                if (lightMode) {
                    setExtraFlags.invoke(window, new Object[]{Integer.valueOf(i), Integer.valueOf(i)});
                    result = true;
                } else {
                    setExtraFlags.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(i)});
                    result = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    /**
     * Turning light mode off skips reflection and sets the decor visibility to one fixed value.
     * Turning it on first tries the MIUI extra flag and then sets the decor visibility. If the
     * MIUI lookup throws, as it does where that class is absent, the catch applies the same
     * visibility, so the decor step happens either way. Each setSystemUiVisibility call replaces
     * all earlier visibility flags on the decor view.
     */
    private void SetStatusBarLightMode6_0(Window window, boolean lightMode) {
        if (window != null) {
            if (lightMode) {
                Class cls = window.getClass();
                try {
                    int i = 0;
                    Class localClass = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                    Field field = localClass.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                    i = field.getInt(localClass);
                    Class[] arrayOfClass = new Class[2];
                    arrayOfClass[0] = Integer.TYPE;
                    arrayOfClass[1] = Integer.TYPE;
                    Method localMethod = cls.getMethod("setExtraFlags", arrayOfClass);
                    if (lightMode) {
                        localMethod.invoke(window, new Object[]{Integer.valueOf(i), Integer.valueOf(i)});
                    } else {
                        localMethod.invoke(window, new Object[]{Integer.valueOf(0), Integer.valueOf(i)});
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (lightMode) {
                            window.getDecorView().setSystemUiVisibility(9216);
                        } else {
                            window.getDecorView().setSystemUiVisibility(0);
                        }
                    }
                } catch (Exception localException) {
                    localException.printStackTrace();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (lightMode) {
                            window.getDecorView().setSystemUiVisibility(9216);
                        } else {
                            window.getDecorView().setSystemUiVisibility(0);
                        }
                    }
                }
            } else {
                window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check stops two threads
     * that both passed the outer check from creating two instances.
     */
    public static NotificationBarUtil getInstance() {
        if (single == null) {
            synchronized (NotificationBarUtil.class) {
                if (single == null) {
                    single = new NotificationBarUtil();
                }
            }
        }
        return single;
    }

    /**
     * Both checks return true unconditionally, so callers such as isImmersive always behave as on
     * a Lollipop-level device.
     */
    public static boolean hasKitKat() {
        return true;
    }

    public static boolean hasLollipop() {
        return true;
    }

    /**
     * getIdentifier returns 0 for an unknown name, so a missing system dimen yields 0 instead of
     * throwing.
     */
    private static int getInternalDimensionSize(Resources paramResources, String paramString) {
        int result = 0;
        int i = paramResources.getIdentifier(paramString, "dimen", "android");
        if (i > 0) {
            result = paramResources.getDimensionPixelSize(i);
        }
        return result;
    }

    /**
     * Reads the platform's status_bar_height from system resources, and returns 0 whenever the
     * flag is false.
     */
    public int getStatusBarHeight(boolean paramBoolean) {
        int result = 0;
        if (paramBoolean) {
            result = getInternalDimensionSize(Resources.getSystem(), "status_bar_height");
        }
        return result;
    }

    /**
     * Same as the two-argument form with lightMode true. It returns 3 for the API 23 path, 1 for
     * MIUI, 2 for Meizu and 0 when nothing applied. On API 23 and up it returns 3 without checking
     * the result of the decor change.
     */
    public int StatusBarLightMode(Window window) {
        int result = 0;
        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= lightModeMinSdk) {
            SetStatusBarLightMode6_0(window, true);
            result = 3;
        } else if (MIUISetStatusBarLightMode(window, true)) {
            result = 1;
        } else if (FlymeSetStatusBarLightMode(window, true)) {
            result = 2;
        }
        return result;
    }

    /**
     * Because both version checks return true, any non-null window goes through the second branch.
     * That branch clears fixed window flags, sets a decor visibility value, adds a window flag,
     * makes the status bar colour transparent and returns true. A null window returns false.
     */
    public boolean isImmersive(Window window) {
        boolean result = false;
        if (window != null) {
            if ((hasKitKat()) && (!hasLollipop())) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                result = true;
            } else if (hasLollipop()) {
                window.clearFlags(201326592);
                window.getDecorView().setSystemUiVisibility(1280);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
                result = true;
            }
        }
        return result;
    }

    public int StatusBarLightMode(Window window, boolean lightMode) {
        int result = 0;
        int sdkVersion = Build.VERSION.SDK_INT;
        // MIUI is tried before Meizu, and the Meizu path runs only when the MIUI call returned
        // false. Below API 23, at most one vendor path changes the window.
        if (sdkVersion >= lightModeMinSdk) {
            SetStatusBarLightMode6_0(window, lightMode);
            result = 3;
        } else if (MIUISetStatusBarLightMode(window, lightMode)) {
            result = 1;
        } else if (FlymeSetStatusBarLightMode(window, lightMode)) {
            result = 2;
        }
        return result;
    }
}
