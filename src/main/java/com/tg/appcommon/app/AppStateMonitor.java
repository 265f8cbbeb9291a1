/*
 * Turns activity resume and stop events into foreground and background notices for weakly held
 * listeners. It is a lazily created singleton that keeps the hash of the last resumed activity and
 * a state of 2 for foreground or STOPPED for stopped. A resume marks the app foreground and
 * cancels any pending delayed message. When the last resumed activity stops, listeners get STOPPED
 * at once, and if no activity remains started, a message 3 follows after stopDelay.
 */
package com.tg.appcommon.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Set;

public class AppStateMonitor {
    public static final int STARTED = 0;
    public static final int STOPPED = 1;

    private static AppStateMonitor instance;
    private final String TAG = AppStateMonitor.class.getSimpleName();
    private Set<WeakReference> listeners;
    /**
     * 0 means no activity has resumed yet, which lets the first resume always notify foreground.
     */
    private int currentActivityHash;
    // 1: 已停止, 2: 前台
    private int state = STARTED;

    // 是一段时间间隔内的STOPPED都为 是后台，默认30秒
    private long stopDelay = 30 * 1000;

    /**
     * The no-argument Handler binds to the Looper of the thread that first calls getInstance, and
     * messages are handled there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 3: 延迟后判定为后台
            if (msg.what == 3) {
                // Listeners get a null activity and a count of 0. The state field is left at
                // STOPPED.
                notifyListeners(null, 0, msg.what);
            }
        }
    };

    private AppStateMonitor() {
        listeners = new HashSet<>();
    }

    public static synchronized AppStateMonitor getInstance() {
        if (instance == null) {
            instance = new AppStateMonitor();
        }
        return instance;
    }

    public void addListener(AppStateCallbacks.AppStateListener listener) {
        // WeakReference does not compare referents, so duplicates are found by scanning and
        // comparing each live referent by identity.
        for (WeakReference weakRef : listeners) {
            AppStateCallbacks.AppStateListener obj = (AppStateCallbacks.AppStateListener) weakRef.get();
            if (obj == listener) {
                return;
            }
        }
        WeakReference weakReference = new WeakReference(listener);
        listeners.add(weakReference);
    }

    public void removeListener(AppStateCallbacks.AppStateListener listener) {
        for (WeakReference weakRef : listeners) {
            AppStateCallbacks.AppStateListener obj = (AppStateCallbacks.AppStateListener) weakRef.get();
            if (obj == listener) {
                // The reference is removed from the set; the loop ends right after.
                listeners.remove(weakRef);
                break;
            }
        }
    }

    public void handleActivityEvent(@NonNull Activity activity, int appActivityCount,
                                    int activityState) {
        // This uses the class lock, the same monitor that the static synchronized getInstance
        // holds.
        synchronized (AppStateMonitor.class) {
            switch (activityState) {
                case STARTED:
                    // Cancels a pending message 3, so coming back within stopDelay means listeners
                    // never see it.
                    handler.removeCallbacksAndMessages(null);
                    if (state != 2) {
                        // Example: B resumes, state becomes 2 and the hash is hB. A then stops
                        // with a different hash and is ignored. B stops, giving STOPPED. B resumes
                        // again with a matching hash, giving 2.
                        if (activity.hashCode() == currentActivityHash || currentActivityHash == 0) {
                            notifyListeners(activity, appActivityCount, 2);
                            state = 2;
                        } else {
                            if (state == STOPPED) {
                                notifyListeners(activity, appActivityCount, 2);
                                state = 2;
                            }
                        }
                    }
                    // Recorded on every resume, even when no notice was sent.
                    currentActivityHash = activity.hashCode();
                    break;
                case STOPPED:
                    if (activity.hashCode() == currentActivityHash) {
                        // The notice is sent whatever appActivityCount is; only the delayed
                        // message depends on it being 0.
                        notifyListeners(activity, appActivityCount, STOPPED);
                        state = STOPPED;
                        if (appActivityCount == 0) {
                            handler.sendEmptyMessageDelayed(3, stopDelay);
                        }

                    }
                // The STOPPED case has no break and falls through here, where it ends.
                default:
                    break;
            }
        }

    }


    private void notifyListeners(Activity activity, int appActivityCount, int state) {
        // Entries whose listener was collected are skipped but stay in the set.
        for (WeakReference weakRef : listeners) {
            AppStateCallbacks.AppStateListener obj = (AppStateCallbacks.AppStateListener) weakRef.get();
            if (obj != null) {
                obj.onActivityStateChanged(activity, appActivityCount, state);
            }
        }
        // Empty hook, called after listeners with the same state value, including 3.
        onStateChanged(state);
    }

    private void onStateChanged(int state) {

    }

    public boolean isForeground() {
        return state == 2;
    }

    public boolean isBackground() {
        return state == STOPPED;
    }

    // 简单状态监听器
    public static class SimpleStateListener implements AppStateCallbacks.AppStateListener {
        private boolean disabled = false;

        @Override
        public final void onActivityStateChanged(Activity activity, int appActivityCount, int state) {
            // Once disable() is called it stays disabled, since nothing sets the flag back. Only
            // STOPPED calls onBackground, so 2 and 3 are ignored.
            if (!disabled) {
                if (state == STOPPED) {
                    onBackground();
                }
            }
        }

        public void onBackground() {
        }

        public void disable() {
            disabled = true;
        }
    }
}
