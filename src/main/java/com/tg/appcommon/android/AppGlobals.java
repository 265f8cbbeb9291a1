/*
 * Keeps one process-wide instance that holds the application, two extra contexts, a synchronized
 * key-value store, a login-state listener and a last-active timestamp. Beside it sits a static
 * ActivityTracker that every caller shares. The context getters fall back in chains: getContext
 * tries appContext, then baseContext, then the application, while getAppContext and
 * getBaseAppContext try the application first and end in getContext. The application comes from
 * setApplication or, when still missing, from ensureInit through reflection.
 */
package com.tg.appcommon.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.res.Resources;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.tg.appcommon.app.ActivityTracker;
import com.tg.appcommon.helper.LogoutListenerHolder;

import java.util.HashMap;

public class AppGlobals {
    public static final String ADD_DEVICE_FROM = "add_device_from";
    public static final String TOKEN_KEY = "TGApp_token";
    public static final String DEVICE_TRACK_NO = "device_track_no";

    /**
     * Static and created once, so every instance method and every caller works on the same
     * tracker, and activity lookups and finishing are passed straight to it.
     */
    private static final ActivityTracker activityStack = new ActivityTracker();

    private Context baseContext;
    private Context appContext;
    private Application application;
    private LogoutListenerHolder.LogoutListener eventListener;
    private long lastActiveTime;

    /**
     * Prefers the application's base context, then the context stored by setAppContext, then
     * whatever getContext finds; the result is null only when the application, baseContext and
     * appContext are all unset.
     */
    public static Context getBaseAppContext(){
        if (getApplication() != null && getApplication().getBaseContext() != null) {
            return getApplication().getBaseContext();
        }else  if (getInstance().baseContext != null) {
            return getInstance().baseContext;
        }
        return getGlobalContext();
    }

    /**
     * Returns the application's application context when one is set, and otherwise falls back to
     * the getContext chain.
     */
    public static Context getAppContext(){
        if (getInstance().application != null && getInstance().application.getApplicationContext() != null){
            return getInstance().application.getApplicationContext();
        }
        return getGlobalContext();
    }

    /**
     * Each accessor holds the instance lock; HashMap accepts null values, so a null from get
     * cannot tell a missing key from a stored null.
     */
    private final HashMap<Object, Object> globalObjects = new HashMap<>();

    public final synchronized Object removeGlobalObject(Object key) {
        AppLogger.log("removeGlobalObject =-=key===" + key);
        return globalObjects.remove(key);
    }

    public final synchronized void putGlobalObject(Object key, Object obj) {
        globalObjects.put(key, obj);
    }

    /**
     * Does nothing until setEventListener has stored a listener; the event code is passed through
     * unchanged.
     */
    public void dispatchEvent(int eventType) {
        if (eventListener != null) {
            eventListener.onLoginStateChanged(eventType);
        }
    }

    /**
     * Order matters: the context set by setBaseContext wins over the one from setAppContext, and
     * the application is the last resort, which may itself be null.
     */
    public static Context getContext() {
        AppGlobals globals = getInstance();
        if (globals.appContext != null){
            return globals.appContext;
        }
        if (globals.baseContext != null){
            return globals.baseContext;
        }
        return getApplication();
    }

    /**
     * Seeds the device track number with Integer 0, so getGlobalObject(DEVICE_TRACK_NO) is
     * non-null before anyone stores it.
     */
    protected AppGlobals() {
        globalObjects.put(DEVICE_TRACK_NO, 0);
    }

    public static boolean isNoActivities() {
        return ActivityTracker.getActivityCount() == 0;
    }

    public static Context getGlobalContext() {
        return AppGlobals.getInstance().getContext();
    }

    public static Resources getResources(){
        return AppGlobals.getInstance().getContext().getResources();
    }

    public static void setAppContext(@NonNull Context context) {
        AppGlobals.getInstance().baseContext = context;
    }

    public static AppGlobals getInstance() {
        return SingletonHolder.instance;
    }

    public static Application getApplication() {
        return getInstance().application;
    }

    public static ActivityTracker getActivityStack() {
        return activityStack;
    }

    /**
     * Fills in the application from the running process when nothing has registered it yet
     * (code that runs before the Application's onCreate).
     */
    public static void ensureInit() {
        if (getInstance().application != null) {
            return;
        }
        try {
            // Asks the framework's ActivityThread for the current application by reflection; if
            // the lookup fails or yields no Application, the field stays null.
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app instanceof Application) {
                setApplication((Application) app);
            }
        } catch (ReflectiveOperationException ignored) {
        }
    }

    public static void setApplication(@NonNull Application application) {
        getInstance().application = application;
    }

    @Nullable
    public Activity getTopActivity() {
        return activityStack.getCurrentActivity();
    }

    public void clearActivityStack(){
        activityStack.printActivities();
    }

    public final synchronized Object getGlobalObject(Object key) {
        return globalObjects.get(key);
    }

    public long getLastActiveTime() {
        return lastActiveTime;
    }

    @RequiresApi(api = 19)
    public Activity getActivityByName(String activityName){
        return activityStack.findActivityByName(activityName);
    }

    public void setEventListener(LogoutListenerHolder.LogoutListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Wall-clock milliseconds, so a change of the device clock shifts later comparisons with
     * getLastActiveTime.
     */
    public void updateLastActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    public Activity getRootActivity() {
        return activityStack.findAliveActivity();
    }

    public void finishAllActivity() {
        activityStack.finishAllActivities();
    }

    public void removeActivityByName(String activityName){
        activityStack.finishActivity(activityName);
    }

    @SuppressLint("StaticFieldLeak")
    static class SingletonHolder {
        static final AppGlobals instance = new AppGlobals();
    }

    /**
     * Stores into appContext, which getContext returns ahead of every other context.
     */
    public void setBaseContext(Context baseContext) {
        this.appContext = baseContext;
    }
}
