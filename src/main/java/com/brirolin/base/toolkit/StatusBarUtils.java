/*
 * Adjusts an activity's status bar: its colour and layout flags on the window, its height from the
 * framework dimension resource, and its icon shade chosen by ROM type. setStatusBarDarkMode
 * dispatches on RomUtils.getRomType either to a vendor method that sets hidden window flags by
 * reflection or to the standard light-status-bar flags. applyStatusBar makes the bar transparent
 * first and then asks for light icons.
 */
package com.brirolin.base.toolkit;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class StatusBarUtils {
    /**
     * 设置状态栏颜色
     * @param activity
     * @param color
     */
    public static void setStatusBarColor(Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        int sdkInt = Build.VERSION.SDK_INT;
        // Translucent status must be cleared and system-bar backgrounds drawn, or
        // setStatusBarColor has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        window.getDecorView().setSystemUiVisibility(option);
        // On API 23 and above this replaces the flags just set: LAYOUT_STABLE is dropped and dark
        // icons are requested.
        if (sdkInt >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    public static int getStatusBarHeight() {
        Resources resources = AppHolder.getApplication().getResources();
        // Looks up the framework's status_bar_height dimension by name; 0 is returned when no such
        // resource is found.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        int result = 0;
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * 设置状态栏透明 不包含状态栏图标和颜色
     * @param activity
     */
    public static void setStatusBarTransparent(Activity activity) {
        setStatusBarColor(activity, Color.TRANSPARENT);
    }

    /**
     * 更改状态栏图标、文字颜色的方案是否是黑色
     * @param activity
     * @param dark true：深色  false：浅色
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        // Cases 1 and 2 call their vendor methods and case 3 sets the standard flags; any other
        // value leaves the bar unchanged.
        switch (RomUtils.getRomType()) {
            case 1:
                setMiuiStatusBarDarkMode(activity, dark);
                break;
            case 2:
                setMeizuStatusBarDarkMode(activity, dark);
                break;
            case 3:
                setAndroidStatusBarDarkMode(activity, dark);
                break;
            default:
                break;
        }
    }

    /**
     * 设置小米状态栏字体颜色和图标颜色
     */
    public static boolean setMiuiStatusBarDarkMode(Activity activity, boolean darkMode) {
        Window window = activity.getWindow();
        if (null == window) {
            return false;
        }
        Class clazz = window.getClass();
        try {
            int darkModeFlag;
            // Reads the flag value by reflection from a vendor class; if that class, field or
            // method is absent, the method returns false before touching the window.
            Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
            darkModeFlag = field.getInt(layoutParams);
            Method extraFlagField = clazz.getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes a value and a mask: passing the flag as both sets it, and
            // passing 0 with the flag as the mask clears it.
            if(darkMode){
                //状态栏亮色且黑色字体 MIUI
                extraFlagField.invoke(window, darkModeFlag, darkModeFlag);
            }else{
                //清除黑色字体
                extraFlagField.invoke(window, 0, darkModeFlag);
            }
        } catch (Exception e) {
            return false;
        }

        try {
            // On API 23 and above, when RomUtils.isMiui() holds, the standard flags are set as
            // well.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(RomUtils.isMiui()){
                    if (darkMode) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
                    } else {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    }
                }
            }
        } catch (Exception e) {
        }

        return true;
    }

    /**
     * 设置魅族状态栏字体颜色和图标颜色
     */
    private static boolean setMeizuStatusBarDarkMode(Activity activity, boolean darkMode) {
        if (activity != null) {
            try {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                // Reads a hidden flag constant and a vendor flags field of the window attributes
                // by reflection; any failure returns false.
                Field darkFlag = WindowManager.LayoutParams.class
                        .getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class
                        .getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                if (darkMode) {
                    // OR sets the bit and AND-NOT clears it, leaving the other bits as they were.
                    value |= bit;
                } else {
                    value &= ~bit;
                }
                meizuFlags.setInt(lp, value);
                // setAttributes passes the changed attributes to the window so that the change
                // takes effect.
                activity.getWindow().setAttributes(lp);
                return true;
            } catch (Exception e) {

            }
        }
        return false;
    }

    /**
     * 设置原生状态栏字体颜色和图标颜色
     */
    private static void setAndroidStatusBarDarkMode(Activity activity, boolean darkMode) {
        View view = activity.getWindow().getDecorView();
        if (darkMode) {
            //状态栏亮色且黑色字体
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            //清除黑色字体
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    /** The scan screens' status bar: see-through, light icons over the dark camera view. */
    public static void applyStatusBar(Activity activity) {
        // Transparency comes first because it sets the light-status-bar flag on API 23 and above,
        // which the standard dark-mode path then replaces.
        setStatusBarTransparent(activity);
        setStatusBarDarkMode(activity, false);
    }
}
