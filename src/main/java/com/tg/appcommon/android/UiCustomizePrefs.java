/*
 * Persists UI customization settings in one private SharedPreferences file: an on/off switch,
 * integer styles for single page elements, and string suffixes keyed by resource name.
 * redirectLayout reads these together with an in-memory flag to swap a layout id for a variant
 * whose entry name carries the stored suffix. Every method that takes a context throws
 * IllegalArgumentException when it is null, and every setter writes with commit.
 */
package com.tg.appcommon.android;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

/**
 * 负责保存 UI 自定义的配置信息 （SAAS）
 */
public class UiCustomizePrefs {

    /**
     * All keys below live in this one file, opened in private mode.
     */
    private static final String PREFS_NAME = "TAN_GE_UI_CUSTOMIZE";
    private static final String SWITCH_KEY = "TAN_GE_UI_CUSTOMIZE_SWITCH";
    /**
     * Element keys are this prefix plus a suffix; some suffixes begin with an underscore and some
     * do not, so each getter must use exactly its setter's suffix.
     */
    private static final String ELEMENT_KEY_PREFIX = "SP_KAY_PREFIX_LAYOUT_ELEMENT_";
    /**
     * The element prefix begins with this prefix, so a resource name starting with "ELEMENT_"
     * would land on an element key.
     */
    private static final String LAYOUT_KEY_PREFIX = "SP_KAY_PREFIX_LAYOUT_";

    public static void setCustomizeEnabled(Context context, boolean enabled) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putBoolean(SWITCH_KEY, enabled);
        // commit writes synchronously on the calling thread, so the value is on disk when the
        // method returns unless the write failed.
        editor.commit();
    }

    public static boolean isCustomizeEnabled(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Off by default, so redirectLayout changes nothing until the switch is set to true.
        return pref.getBoolean(SWITCH_KEY, false);
    }

    // 我的 页面 的 样式
    public static void setMinePage(Context context, int value) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The key ends in "__mine_page" with a double underscore, the same key getMinePage reads.
        editor.putInt(ELEMENT_KEY_PREFIX + "_mine_page", value);
        editor.commit();
    }

    public static int getMinePage(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getInt(ELEMENT_KEY_PREFIX + "_mine_page", 0);
    }

    // 设备列表页面 元素的 样式
    public static void setDeviceListPage(Context context, int value) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The key ends in "__device_list_page", shared with getDeviceListPage.
        editor.putInt(ELEMENT_KEY_PREFIX + "_device_list_page", value);
        editor.commit();
    }

    // 登录页面 验证码元素的样式
    public static void setLoginEditText(Context context, int value) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // Same key that getLoginEditText reads, with no leading underscore.
        editor.putInt(ELEMENT_KEY_PREFIX + "login_edit_text", value);
        editor.commit();
    }

    /**
     * Returns the suffix stored by setLayoutValue for this name, or an empty string when none was
     * stored.
     */
    public static String getLayoutValue(Context context, String resourceName) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (resourceName == null || resourceName.length() <= 0) {
            throw new IllegalArgumentException("resourceName empty");
        }

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getString(LAYOUT_KEY_PREFIX + resourceName, "");
    }

    // 登录页面 登录按钮的样式
    public static int getLoginButton(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getInt(ELEMENT_KEY_PREFIX + "login_button", 0);
    }

    // 底部导航栏 首页 元素的样式
    public static void setHomePage(Context context, int value) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(ELEMENT_KEY_PREFIX + "_home_page", value);
        editor.commit();
    }

    /**
     * 设置 UI 定制中资源的样式
     * @param context Context
     * @param resourceName String, R.id 中的资源名称
     * @param value String, 一般为资源名称后缀，如 "2"、"4"、"bf1d425ef9", 等等
     */
    public static void setLayoutValue(Context context, String resourceName, String value) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }
        if (resourceName == null || resourceName.length() <= 0) {
            throw new IllegalArgumentException("resourceName empty");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        // The key is the layout prefix plus the resource name, e.g. "activity_login" becomes
        // "SP_KAY_PREFIX_LAYOUT_activity_login".
        editor.putString(LAYOUT_KEY_PREFIX + resourceName, value);
        editor.commit();
    }

    // 登录页面 微信登录按钮的样式
    public static int getLoginWechatButton(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getInt(ELEMENT_KEY_PREFIX + "login_wechat_button", 0);
    }

    // 登录页面 验证码元素的样式
    public static int getLoginEditText(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getInt(ELEMENT_KEY_PREFIX + "login_edit_text", 0);
    }

    public static int redirectLayout(Context context, int layoutId, String resourceName) {
        // The in-memory flag is checked first, so with redirect off no preferences are read and a
        // null context does not throw.
        if (!redirectEnabled) {
            // 重定向未开启
            return layoutId;
        }
        // Reading the persisted switch throws IllegalArgumentException if context is null.
        if (!isCustomizeEnabled(context)) {
            return layoutId;
        }

        String resourceEntryName;
        String resourcePackageName;
        try {
            // Entry and package name come from the real id, so the variant is searched in the
            // package that owns the original layout.
            resourceEntryName = context.getResources().getResourceEntryName(layoutId);
            resourcePackageName = context.getResources().getResourcePackageName(layoutId);
        } catch (Throwable th) {
            // e.g.
            // android.content.res.Resources$NotFoundException: Unable to find resource ID #0xffffffff
            Log.e(LOG_TAG, "[redirectLayout] failed to find entry name: " + th.toString());
            return layoutId;
        }

        if (resourceEntryName != null && resourceEntryName.length() > 0) {
            // The suffix is keyed by resourceName, not by the layout's own entry name; a null or
            // empty resourceName throws here, outside the try blocks.
            String resourceSuffix = getLayoutValue(context, resourceName);
            if (!TextUtils.isEmpty(resourceSuffix)) {
                // E.g. entry "activity_login" with stored suffix "2" looks up layout
                // "activity_login_2"; getIdentifier returns 0 when no such layout exists, and the
                // original id is kept.
                String targetResourceName = resourceEntryName + "_" + resourceSuffix;

                try {
                    int targetResourceId = context.getResources().getIdentifier(targetResourceName, "layout", resourcePackageName);
                    if (targetResourceId != 0) {
                        return targetResourceId;
                    } else {
                        Log.e(LOG_TAG, "[redirectLayout] redirect error: can NOT found targetResourceId for "
                                + targetResourceName);
                        return layoutId;
                    }
                } catch (Throwable th) {
                    Log.e(LOG_TAG, "[redirectLayout] redirect error: " + th.toString());
                    return layoutId;
                }

            }
        }

        // Reached when the entry name is empty or no suffix is stored.
        return layoutId;
    }

    public static void setLoginButton(Context context, int value) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(ELEMENT_KEY_PREFIX + "login_button", value);
        editor.commit();

    }

    // 底部导航栏 首页 元素的样式
    public static int getHomePage(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        // Defaults to 1, unlike the other element styles, which default to 0.
        return pref.getInt(ELEMENT_KEY_PREFIX + "_home_page", 1);
    }

    // 设备列表页面 元素的 样式
    public static int getDeviceListPage(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences pref = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return pref.getInt(ELEMENT_KEY_PREFIX + "_device_list_page", 0);
    }

    // 登录页面 微信登录按钮的样式
    public static void setLoginWechatButton(Context context, int value) {
        if (context == null) {
            throw new IllegalArgumentException("context == null");
        }

        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        editor.putInt(ELEMENT_KEY_PREFIX + "login_wechat_button", value);
        editor.commit();
    }


    /**
     * Held only in memory, so it is false again in every new process until
     * setRedirectEnabled(true) runs.
     */
    private static boolean redirectEnabled = false;

    public static void setRedirectEnabled(boolean enabled) {
        redirectEnabled = enabled;
    }

    public static boolean isRedirectEnabled() {
        return redirectEnabled;
    }


    /**
     * Log tag for the error messages of redirectLayout.
     */
    private static final String LOG_TAG = "TGResources";
}
