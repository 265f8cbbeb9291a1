package com.tg.appcommon.android;

import android.os.Handler;
import android.os.Looper;

/**
 * Works around a leak of the Android message loop: a looper thread that sits idle keeps the last
 * message it handled in a local variable, and with it whatever that message held (a dialog's
 * click listener, an activity). Whenever the looper's queue goes idle, an empty message is sent a
 * second later, so the held message is replaced by one that holds nothing.
 */
public class FixAndroidMemoryLeakUtils {

    private static final long FLUSH_DELAY_MS = 1000;

    public static void flushStackLocalLeaks(Looper looper) {
        final Handler handler = new Handler(looper);
        handler.post(() -> Looper.myQueue().addIdleHandler(() -> {
            if (!handler.hasMessages(0)) {
                handler.sendMessageDelayed(handler.obtainMessage(), FLUSH_DELAY_MS);
            }
            return true;
        }));
    }
}
