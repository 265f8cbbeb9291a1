/*
 * Uses reflection to replace the private handler inside a Toast's TN object with a SafeHandler,
 * which passes every message on to the original handler.
 */
package com.tg.appcommon.android;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.Toast;

import java.lang.reflect.Field;

/**
 * On Android 7.1 a toast whose window token is gone throws BadTokenException from its own
 * handler; patch wraps that handler so the toast is dropped instead.
 */
public class ToastPatcher {
    public static void patch(Toast toast) {
        // Only Android 7.1 is patched; on every other version the toast is left as it is.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.N_MR1) {
            return;
        }
        try {
            Field tnField = Toast.class.getDeclaredField("mTN");
            tnField.setAccessible(true);
            Object tn = tnField.get(toast);
            Field handlerField = tn.getClass().getDeclaredField("mHandler");
            handlerField.setAccessible(true);
            handlerField.set(tn, new SafeHandler((Handler) handlerField.get(tn)));
        } catch (ReflectiveOperationException | RuntimeException e) {
            // If a private field is missing or renamed, or anything else fails, the failure is
            // only logged and the toast keeps its original handler.
            AppLogger.w("ToastPatcher", "patch failed: " + e);
        }
    }

    private static class SafeHandler extends Handler {
        private final Handler impl;

        SafeHandler(Handler impl) {
            this.impl = impl;
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                // Forwarding through dispatchMessage keeps the original handler's own dispatch,
                // both posted callbacks and handleMessage, unchanged; only BadTokenException is
                // caught, so other exceptions still propagate.
                impl.dispatchMessage(msg);
            } catch (WindowManager.BadTokenException e) {
                AppLogger.w("ToastPatcher", "toast dropped: " + e);
            }
        }
    }
}
