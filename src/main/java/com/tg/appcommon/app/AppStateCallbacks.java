package com.tg.appcommon.app;

import android.app.Activity;

/**
 * Callbacks of AppStateMonitor.
 */
public class AppStateCallbacks {
    public interface AppStateListener {
        /**
         * state: AppStateMonitor.STOPPED (1), 2 for foreground, 3 after the app stayed in the
         * background; activity is null for 3.
         */
        void onActivityStateChanged(Activity activity, int appActivityCount, int state);
    }
}
