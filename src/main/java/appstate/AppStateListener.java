package appstate;

import android.app.Activity;

import com.tg.appcommon.app.AppStateCallbacks;

/**
 * AppStateMonitor's listener under the name and method the SD-card screen uses.
 */
public interface AppStateListener extends AppStateCallbacks.AppStateListener {
    void onActivityEvent(Activity activity, int activityCount, int activityState);

    @Override
    default void onActivityStateChanged(Activity activity, int appActivityCount, int state) {
        onActivityEvent(activity, appActivityCount, state);
    }
}
