/*
 * Shows toasts through one shared Toast object that is reused. Most public show methods pass
 * through showCustomToast, which skips destroyed activities and hands the text to ToastManager.
 * ToastManager drops a message repeated within 2 s, inflates a custom layout, offsets it according
 * to gravity and shows it. The post methods first hop to the main thread; postToastText and
 * postToastRes build a plain system Toast and bypass the manager. A timed no-network flag silences
 * showNoNetworkToast for 10 s after setNoNetworkFlag(true).
 */
package com.tg.appcommon.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.welveto.custom.R;
import com.brirolin.base.toolkit.AppInstallUtil;
import com.brirolin.base.toolkit.DensityUtils;
import com.brirolin.base.toolkit.ThreadPool;

public class ToastUtil {
    private static final TimedFlag timedFlag = new TimedFlag();


    public static void showNoNetworkToast(Context context) {
        // Stays silent while the flag was set true within the last 10 s; once that window passes,
        // or after setNoNetworkFlag(false), the toast shows again.
        if (timedFlag.isActive()) {
            return;
        }
        String resString = resolveString(context, R.string.commonui_no_network_toast);
        ToastUtil.showToast(context, resString);
    }

    public static void showCustomToast(Context context,
                                       String message,
                                       int maxLines, int duration) {
        // Only Activity contexts are checked for being destroyed; any other context goes straight
        // to the manager.
        if (context instanceof Activity) {
            boolean result = AppInstallUtil.isDestroyed(context);
            if (result) {
                return;
            }
        }
        try {
            ToastManager.show(context, message, maxLines, Gravity.BOTTOM, duration);
        } catch (Exception e) {

        }
    }

    /**
     * Uses an Activity's own resources and otherwise the application's, so other contexts never
     * resolve strings from their own resources.
     */
    private static String resolveString(Context context, @StringRes int s) {
        Resources resources;
        if (context instanceof Activity) {
            resources = context.getResources();
        } else {
            resources = AppGlobals.getAppContext().getResources();
        }

        return resources.getString(s);
    }

    public static void postToastRes(@StringRes int s) {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Resolves the string on the main thread and shows a plain system toast, with no
                // duplicate check or custom layout.
                showResToastOnUi(s);
            }
        });
    }

    public static void setNoNetworkFlag(boolean isNoNetwork) {
        timedFlag.setFlag(isNoNetwork);
    }

    public static void showToastWithGravity(Context context, String message, int gravity) {
        if (context instanceof Activity && AppInstallUtil.isDestroyed(context)) {
            return;
        }
        try {
            // A maxLines of 0 leaves the line count unchanged.
            ToastManager.show(context, message, 0, gravity, Toast.LENGTH_SHORT);
        } catch (Exception e) {

        }
    }

    private static void showMainToast(String message) {
        Toast.makeText(AppGlobals.getAppContext(), message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastRes(Context context, @StringRes int s) {
        String string = resolveString(context, s);
        showToast(context, string);
    }

    private static void showResToastOnUi(int s) {
        Toast.makeText(AppGlobals.getAppContext(),
                ResourceUtils.getString(s),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Cancels only the managed toast; toasts shown by postToastText or postToastRes are not
     * affected.
     */
    public static void cancelToast() {
        ToastUtil.ToastManager.cancel();
    }

    public static void showToast(Context context, String message) {
        ToastUtil.showCustomToast(context, message, 0, Toast.LENGTH_SHORT);
    }

    private static void showLongToast(Context context, String message) {
        ToastUtil.showCustomToast(context, message, 0, Toast.LENGTH_LONG);
    }

    public static void postLongToast(final Context context, final String message) {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showLongToast(context, message);
            }
        });
    }

    public static void showToastWithMaxLines(Context context, String message, int maxLines) {
        ToastUtil.showCustomToast(context, message, maxLines, Toast.LENGTH_SHORT);
    }


    public static void postToastText(final String text) {
        ThreadPool.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showMainToast(text);
            }
        });
    }

    /**
     * Holds a flag and the time it was last set. isActive is true only when the flag is true and
     * was set within 10,000 ms: set at t, it reads true at t+9,999 and false at t+10,001. Setting
     * it false also stamps the time, but isActive then returns false regardless.
     */
    private static class TimedFlag {
        boolean flag = false;
        long timestamp = 0;

        boolean isActive() {
            if (flag) {
                return System.currentTimeMillis() - timestamp <= 10 * 1000;
            }
            return false;
        }

        void setFlag(boolean isNoNetwork) {
            this.flag = isNoNetwork;
            timestamp = System.currentTimeMillis();
        }
    }

    private static class ToastManager {
        /**
         * One Toast, built on the application context, is reused for every message and replaced in
         * place.
         */
        private static Toast currentToast;

        /**毫秒为单位*/
        private static final long DUPLICATE_INTERVAL_MS = 2000;

        private static String lastMessage = "";
        private static long lastShownTime = 0;

        static void cancel() {
            if (currentToast != null) {
                currentToast.cancel();
            }
        }

        static void show(Context context,
                          String message,
                          int maxLines, int gravity, int duration) {
            // A null context or a null message shows nothing and leaves the duplicate-tracking
            // state unchanged.
            if (null == context) {
                return;
            }
            long currentTime = System.currentTimeMillis();

            if (null != message) {
                if (message.equals(lastMessage)) {
                    // A repeat of the last message within 2000 ms is dropped: shown at 1,000 ms, a
                    // repeat at 2,500 is dropped and one at 3,001 is shown. A dropped repeat does
                    // not move lastShownTime, so the window counts from the last toast actually
                    // shown. If the clock went backwards, the repeat is shown.
                    if (currentTime >= lastShownTime
                            && currentTime - lastShownTime <= DUPLICATE_INTERVAL_MS) {
                        return;
                    }
                }

                lastMessage = message;
                lastShownTime = currentTime;

                // The toast is created and patched once; later calls only swap its view and
                // settings.
                if (currentToast == null) {
                    currentToast = new Toast(context.getApplicationContext());
                    ToastPatcher.patch(currentToast);
                }

                // A fresh view is inflated for each show and replaces the previous one on the
                // shared toast.
                final View view = LayoutInflater
                        .from(context.getApplicationContext())
                        .inflate(com.module.appcommon.R.layout.commonui_toast_view, null);
                TextView textView = view.findViewById(com.module.appcommon.R.id.xlui_toast_text);
                textView.setText(message);
                if (maxLines > 0) {
                    textView.setMaxLines(maxLines);
                }
                currentToast.setView(view);

                // Sets the y offset, which is -height/2. For CENTER, a 48 px status bar gives -24
                // px. For BOTTOM, 65 dp at density 2 is 130 px, so height is -260 and the offset
                // is +130 px above the bottom edge. Any other gravity gets an offset of 0.
                int height = 0;
                if (gravity == Gravity.CENTER) {
                    height = AppInstallUtil.getStatusBarHeight(context.getApplicationContext());
                } else if (gravity == Gravity.BOTTOM) {
                    height = -2 * DensityUtils.dpToPx
                            (context.getApplicationContext(), 65.0F);
                }

                currentToast.setGravity(gravity, 0, -height / 2);
                currentToast.setDuration(duration);
                currentToast.show();
            }
        }
    }
}
