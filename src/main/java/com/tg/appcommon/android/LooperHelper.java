package com.tg.appcommon.android;

import android.os.Handler;
import android.os.Looper;

/** The handler of the app's main looper, set once by the first screen. */
public final class LooperHelper {
    private static Handler mainHandler;

    private LooperHelper() {
    }

    public static synchronized void initMainLooper(Looper looper) {
        if (mainHandler == null || mainHandler.getLooper() != looper) {
            mainHandler = new Handler(looper);
        }
    }
}
