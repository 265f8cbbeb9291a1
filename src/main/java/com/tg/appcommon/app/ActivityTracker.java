/*
 * Tracks the app's activities through the platform lifecycle callbacks and forwards resume and
 * stop events to the AppStateMonitor singleton. Static state shared by every instance holds three
 * things: weak references keyed by activity hashCode (added on create, removed on destroy), a
 * count of started-but-not-stopped activities, and the last resumed activity. Each resume and stop
 * passes the current count to the monitor, which decides foreground and background changes. The
 * lookup and finish helpers try the last resumed activity first where relevant, then scan the map.
 */
package com.tg.appcommon.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.brirolin.base.toolkit.AppInstallUtil;
import com.tg.appcommon.android.AppLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = ActivityTracker.class.getSimpleName();
    /**
     * Goes up in onActivityStarted and down in onActivityStopped, so it counts activities that are
     * started and not yet stopped: two started and one stopped gives 1, and 0 means none is
     * visible.
     */
    private static int activityCount = 0;
    @SuppressLint("UseSparseArrays")
    private static ConcurrentHashMap<Integer, WeakReference<Activity>> activities = new ConcurrentHashMap<>();
    @Nullable
    private static WeakReference<Activity> currentActivityRef;
    private ActivityStartListener listener;
    /**
     * This initializer calls getInstance, so the first tracker also creates the monitor and its
     * Handler on the constructing thread.
     */
    private AppStateMonitor stateMonitor = AppStateMonitor.getInstance();

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        AppLogger.debug(TAG, "onActivityCreated:" + activity);
        WeakReference<Activity> weakActivity = new WeakReference<>(activity);
        // The key must match the activity.hashCode() used for removal in onActivityDestroyed.
        activities.put(activity.hashCode(), weakActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        AppLogger.debug(TAG, "onActivityStarted:" + activity);
        // Counted on start, not create, so an activity that is created but never started does not
        // count.
        activityCount++;
        AppLogger.info(TAG, "activityNumber = " + activityCount);

        AppLogger.print("onActivityStarted activity className = " + activity.getClass().getSimpleName());
        if (listener != null) {
            // This single listener is called on every activity start, not only the first.
            listener.onStarted();
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppLogger.debug(TAG, "onActivityResumed:" + activity);
        // Updated before the monitor is told, so getCurrentActivity already returns this activity
        // while monitor listeners run.
        currentActivityRef = new WeakReference<>(activity);
        // The monitor is sent STARTED on resume, not on start, and it compares this activity's
        // hash with the last resumed one it saw.
        stateMonitor.handleActivityEvent(activity, activityCount, AppStateMonitor.STARTED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppLogger.debug(TAG, "onActivityPaused:" + activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        AppLogger.debug(TAG, "onActivityStopped:" + activity);
        activityCount--;
        AppLogger.info(TAG, "activityNumber = " + activityCount);
        // Reaching 0 means the last started activity has stopped. The monitor below is still
        // called with the count 0.
        if (activityCount == 0) {
            AppLogger.info(TAG, "app回到后台");
        }
        AppLogger.print("onActivityStopped activity className = " + activity.getClass().getSimpleName());
        stateMonitor.handleActivityEvent(activity, activityCount, AppStateMonitor.STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        AppLogger.debug(TAG, "onActivityDestroyed:" + activity);
        activities.remove(activity.hashCode());
    }

    public void setListener(ActivityStartListener listener) {
        // Replaces any earlier listener; null turns the callback off.
        this.listener = listener;
    }

    public ConcurrentHashMap<Integer, WeakReference<Activity>> getActivities() {
        // Returns the shared static map itself, so changes a caller makes affect every tracker.
        return activities;
    }

    public interface ActivityStartListener {
        void onStarted();
    }

    @Nullable
    public Activity getCurrentActivity() {
        // Null both before any resume and after the referenced activity has been collected.
        return currentActivityRef == null ? null : currentActivityRef.get();
    }

    /**
     * 查找存活的Activity
     */
    public Activity findAliveActivity() {
        Activity activity = null;
        if (currentActivityRef != null && currentActivityRef.get() != null) {
            activity = currentActivityRef.get();
            // The last resumed activity wins whenever it is still reachable and passes the
            // validity check.
            if (!AppInstallUtil.isActivityInvalid(activity)) {
                return activity;
            }
        }
        // Each valid entry overwrites the previous one, so the result is the last valid activity
        // in hash-map order, not the newest.
        for (int key : activities.keySet()) {
            if (activities.get(key) != null && activities.get(key).get() != null) {
                Activity temp = activities.get(key).get();
                if (!AppInstallUtil.isActivityInvalid(temp)) {
                    activity = temp;
                }
            }
        }
        return activity;
    }

    public void printActivities() {
        for (int key : activities.keySet()) {
            if (activities.get(key) != null && activities.get(key).get() != null) {
                Activity temp = activities.get(key).get();
                AppLogger.print("className = " + temp.getClass().getSimpleName());
            }
        }
        if (currentActivityRef != null && currentActivityRef.get() != null) {
            Activity activity = currentActivityRef.get();
            AppLogger.print("CurrentActivity className = " + activity.getClass().getSimpleName());
        }
    }

    /**
     * 按类名查找Activity
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public Activity findActivityByName(String className) {
        try {
            for (int key : activities.keySet()) {
                if (activities.get(key) != null && activities.get(key).get() != null) {
                    Activity temp = activities.get(key).get();
                    // Matches the simple class name ignoring case and returns the first hit in map
                    // order. Any Throwable during the scan gives null.
                    if (temp.getClass().getSimpleName().equalsIgnoreCase(className)) {
                        return temp;
                    }
                }
            }
        } catch (Throwable t) {
            return null;
        }
        return null;
    }

    /**
     * 关闭所有Activity
     */
    public void finishAllActivities() {
        for (int key : activities.keySet()) {
            if (activities.get(key) != null && activities.get(key).get() != null) {
                Activity temp = activities.get(key).get();
                if (!AppInstallUtil.isActivityInvalid(temp)) {
                    // finish() later triggers onActivityDestroyed, whose removal finds nothing
                    // once the map is cleared below.
                    temp.finish();
                }
            }
        }

        // Also drops entries that were skipped as invalid or already collected.
        activities.clear();
    }

    /**
     * 关闭指定Activity
     */
    public void finishActivity(String simpleClassName) {
        for (int key : activities.keySet()) {
            if (activities.get(key) != null && activities.get(key).get() != null) {
                Activity temp = activities.get(key).get();
                if (temp.getClass().getSimpleName().equalsIgnoreCase(simpleClassName)) {
                    if (!AppInstallUtil.isActivityInvalid(temp)) {
                        temp.finish();
                    }
                    // The scan stops at the first name match even when that activity fails the
                    // validity check and is not finished.
                    break;
                }
            }
        }
    }

    public static int getActivityCount() {
        return activityCount;
    }
}
