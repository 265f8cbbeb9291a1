/*
 * Rescales an activity's DisplayMetrics so a design 360 dp wide or 667 dp tall fills the screen.
 * initDensity must run first with the application: it caches the system metrics, status bar height
 * and the original density and font density, and keeps the font density current. applyDensity then
 * writes density, scaledDensity and densityDpi into the activity's metrics.
 */
package com.tg.appcommon.android;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirolin.base.toolkit.AppInstallUtil;

/**
 * 按设计图尺寸（宽 360 / 高 667）修改 Activity 的 DisplayMetrics 进行屏幕适配
 */
public class ScreenAdapter {

    private static DisplayMetrics displayMetrics; //系统DisplayMetrics
    private static int statusBarHeight; //状态栏的高度

    private static float defaultScaledDensity; // 系统缩放密度

    private static float defaultDensity; //系统density

    public static void initDensity(@NonNull final Application app) {
        displayMetrics = app.getResources().getDisplayMetrics();
        statusBarHeight = AppInstallUtil.getStatusBarHeight(app);
        // Runs once: later calls refresh metrics and status bar height but keep the first defaults
        // and do not register a second callback.
        if (defaultDensity == 0f) {
            defaultDensity = displayMetrics.density;
            defaultScaledDensity = displayMetrics.scaledDensity; //Font缩放单位，默认等于DisplayMetrics#density

            //注册ComponentCallbacks监听，适配不同的fontScale参数
            app.registerComponentCallbacks(new ComponentCallbacks() {
                @Override
                public void onConfigurationChanged(Configuration configuration) {

                    if (configuration != null && configuration.fontScale > 0) {
                        // Picks up a changed system font size so later adaptations keep the user's
                        // font scale.
                        defaultScaledDensity = app.getResources().getDisplayMetrics().scaledDensity; //变更字体自动放比率
                    }

                }

                @Override
                public void onLowMemory() {

                }
            });
        }
    }

    private static void applyDensity(@Nullable final Activity activity, @NonNull String adaptTargetUnit) {
        float targetDensity;

        // Any unit other than "height" adapts by width.
        if (adaptTargetUnit.equals("height")) {
            // 设计图高度
            final float deviceHeight = 667f;
            targetDensity = ((displayMetrics.heightPixels - statusBarHeight) / deviceHeight); // (屏幕高度 - 状态栏) / 设计图高度
        } else {
            // 设计图宽度
            final float deviceWidth = 360f;
            // E.g. 1080 pixels wide gives density 3.0 and densityDpi 480, so 360 dp spans the
            // screen.
            targetDensity = (displayMetrics.widthPixels / deviceWidth); // density = 屏幕宽度 / 设计图宽度
        }

        // Keeps the user's font scale: with default density 2.75 and scaled density 3.025, a
        // target of 3.0 gives 3.3.
        final float targetScaledDensity = targetDensity * (defaultScaledDensity / defaultDensity); // fontScale = defaultScaledDensity / defaultDensity
        final int targetDensityDpi = (int) (160 * targetDensity);

        final DisplayMetrics appDisplayMetrics = activity.getResources().getDisplayMetrics();
        appDisplayMetrics.density = targetDensity;
        appDisplayMetrics.scaledDensity = targetScaledDensity;
        appDisplayMetrics.densityDpi = targetDensityDpi;

    }

    /**
     * 按指定单位（"height" 或宽度）适配
     *
     * @param activity
     */
    public static void adaptToDimension(final Activity activity,String adaptTargetUnit) {
        applyDensity(activity, adaptTargetUnit);
    }

    /**
     * 以宽度适配
     *
     * @param activity
     */
    public static void adaptToWidth(final Activity activity) {
        applyDensity(activity, "width");
    }

}
