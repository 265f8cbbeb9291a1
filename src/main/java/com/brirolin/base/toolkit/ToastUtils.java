/*
 * Shows short toasts from any thread and cancels the previous one so that messages do not queue
 * up; calls made off the main thread are posted to the main looper and run showToast again there.
 */
package com.brirolin.base.toolkit;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class ToastUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());// 主线程Handler

    /**
     * 上一个Toast
     */
    private static Toast lastToast = null;

    /**
     * 显示一段消息
     *
     * @param msg
     */
    public static void showToast(final String msg) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            // lastToast is only read or written on the main thread, so it needs no lock.
            if (null != lastToast) {
                lastToast.cancel();
            }
            lastToast = Toast.makeText(AppHolder.getApplication(), msg, Toast.LENGTH_SHORT);
            lastToast.show();
        } else {
            mainHandler.post(() -> showToastPosted(msg));
        }
    }

    public static void showToastRes(int res) {
        showToast(AppHolder.getApplication().getString(res));
    }

    private static void showToastPosted(String msg) {
        showToast(msg);
    }

}
