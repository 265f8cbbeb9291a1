/*
 * Tracks Activity lifecycle events for the whole app and forwards them to registered listeners. A
 * single instance registers its inner GlobalLifecycleHolder with the Application in init, and only
 * after that may callers register or unregister listeners keyed by an owner object. Each lifecycle
 * callback walks the listener map and calls the matching listener method. The holder also keeps a
 * shared count of started activities and a background flag. isBackgroundProcess separately asks
 * ActivityManager about the process importance.
 */
package com.torvalia.adsdk.lib.lifecycle;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.core.util.Consumer;

import com.torvalia.adsdk.lib.utils.AssertUtils;
import com.torvalia.adsdk.lib.utils.CollectionsUtils;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/*
 * 进行生命周期监听
 * */
public class Lifecycle {
    /**
     * Owner objects are held weakly, so an entry drops out once its key is no longer strongly
     * reachable elsewhere. Access from register and unregister is guarded by locking this map.
     */
    private final Map<Object,LifecycleListener> lifecycleObservers = new WeakHashMap<>();
    /**
     * A single holder instance, so the same callbacks object is what init hands to the
     * Application.
     */
    private final GlobalLifecycleHolder lifeHolder = new GlobalLifecycleHolder();

    private static final Lifecycle INSTANCE = new Lifecycle();


    /**
     * Static and shared by every callback; it is raised in onActivityStarted and lowered in
     * onActivityStopped, never below zero.
     */
    private static int appActivityCount = 0;
    /**
     * True once the started count reaches zero in onActivityStopped, and false again on the next
     * onActivityStarted.
     */
    private static boolean isRunInBackground=false;

    /**
     * volatile so that a check on another thread sees the value written by init.
     */
    private volatile boolean hasInit = false;

    private Lifecycle(){}

    /**
     * Guards register and unregister, which throw IllegalStateException until init has run.
     */
    private void check(){
        if(!hasInit){
            throw new IllegalStateException("未进行初始化，需要先执行 init(Context) ");
        }
    }
    /**
     * Returns false only when a running process named exactly like the package has importance
     * FOREGROUND or VISIBLE; a null context, ActivityManager or process list, or no matching
     * process, all yield true.
     */
    public static boolean isBackgroundProcess(Context context){
        if(context==null){
            return true;
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if(am==null){
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
        if(procInfos==null){
            return true;
        }
        final String packageName =context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
            // Matching on the package name means only the process named after the package is
            // looked at.
            if (appProcess.processName.equals(packageName)) {
                return !(appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ||
                        appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
            }
        }
        return true;
    }

    /**
     * Must run before register or unregister; the callbacks go to the application context, so any
     * Context from the app can be passed.
     */
    public void init(Context context){
        synchronized (Lifecycle.class){
            AssertUtils.assertNull("Context 不能为空",context);
            ((Application)context.getApplicationContext())
                    .registerActivityLifecycleCallbacks(lifeHolder);
            // Set only after registration succeeds, so a failed cast or registration leaves the
            // object uninitialised.
            hasInit = true;
        }
    }

    /**
     * A null owner is ignored. Registering the same owner again replaces its listener, and a null
     * listener is stored but skipped at dispatch time.
     */
    public void register(Object object, LifecycleListener lifecycleListener){
        check();
        if(object==null){
            return;
        }
        synchronized (lifecycleObservers){
            lifecycleObservers.put(object,lifecycleListener);
        }
    }
    /**
     * Removes the owner's listener; a null owner or one never registered changes nothing.
     */
    public void unregister(Object object){
        check();
        if(object==null){
            return;
        }
        synchronized (lifecycleObservers){
            lifecycleObservers.remove(object);
        }
    }

    public static Lifecycle getInstance(){
        return INSTANCE;
    }

    /**
     * Reads the static flag kept by the holder rather than querying the system as
     * isBackgroundProcess does.
     */
    @Deprecated
    public static boolean isIsRunInBackground() {
        return isRunInBackground;
    }

    /**
     * Inner class so each callback can reach the outer listener map through Lifecycle.this.
     */
    public final class GlobalLifecycleHolder implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
            // Each callback hands the map to CollectionsUtils.copyAndMap and applies the consumer
            // to every entry it yields; null entries and null listeners are skipped.
            CollectionsUtils.copyAndMap(Lifecycle.this.lifecycleObservers,
                    new Consumer<Map.Entry<Object, LifecycleListener>>() {
                        @Override
                        public void accept(Map.Entry<Object, LifecycleListener> entry) {
                            if(entry==null|| entry.getValue()==null){
                                return;
                            }
                            entry.getValue().onActivityCreated(activity);
                        }
                    });

        }

        @Override
        public void onActivityStarted(Activity activity) {
            // count started activities so it pairs with the decrement in onActivityStopped
            appActivityCount++;
            // For example, stop A leaves the count at 0 and sets the flag; starting B raises it to
            // 1 and clears the flag here.
            if(isRunInBackground){
                isRunInBackground= false;

            }
            CollectionsUtils.copyAndMap(Lifecycle.this.lifecycleObservers,
                    new Consumer<Map.Entry<Object, LifecycleListener>>() {
                        @Override
                        public void accept(Map.Entry<Object, LifecycleListener> entry) {
                            if(entry==null|| entry.getValue()==null){
                                return;
                            }
                            entry.getValue().onActivityStart(activity);
                        }
                    });
        }

        /**
         * The Pre and Post callbacks are not forwarded to listeners; only created, started,
         * resumed, paused, stopped and destroyed are.
         */
        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityPreStarted(Activity activity) {

        }

        @Override
        public void onActivityPostStarted(Activity activity) {

        }

        /**
         * Forwards resume to every listener; unlike start and stop it does not touch the count or
         * flag.
         */
        @Override
        public void onActivityResumed(Activity activity) {
            CollectionsUtils.copyAndMap(Lifecycle.this.lifecycleObservers,
                    new Consumer<Map.Entry<Object, LifecycleListener>>() {
                        @Override
                        public void accept(Map.Entry<Object, LifecycleListener> entry) {
                            if(entry==null|| entry.getValue()==null){
                                return;
                            }
                            entry.getValue().onActivityResumed(activity);
                        }
                    });
        }

        @Override
        public void onActivityPreResumed(Activity activity) {

        }

        @Override
        public void onActivityPostResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {
            CollectionsUtils.copyAndMap(Lifecycle.this.lifecycleObservers,
                    new Consumer<Map.Entry<Object, LifecycleListener>>() {
                        @Override
                        public void accept(Map.Entry<Object, LifecycleListener> entry) {
                            if(entry==null|| entry.getValue()==null){
                                return;
                            }
                            entry.getValue().onActivityPaused(activity);
                        }
                    });
        }

        @Override
        public void onActivityPrePaused(Activity activity) {

        }

        @Override
        public void onActivityPostPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Clamping at zero keeps the count from going negative, for example when a stop
            // arrives for an activity started before init registered the holder.
            if(appActivityCount>0){
                appActivityCount--;
            }
            // Worked case: start A gives 1, start B gives 2, stop A gives 1, stop B gives 0 and
            // the app is marked as in background.
            if(appActivityCount<=0){
                isRunInBackground= true;
            }
            // Listeners see the stop after the count and flag are updated, so reading
            // isIsRunInBackground inside the listener reflects this stop.
            CollectionsUtils.copyAndMap(Lifecycle.this.lifecycleObservers,
                    new Consumer<Map.Entry<Object, LifecycleListener>>() {
                        @Override
                        public void accept(Map.Entry<Object, LifecycleListener> entry) {
                            if(entry==null|| entry.getValue()==null){
                                return;
                            }
                            entry.getValue().onActivityStopped(activity);
                        }
                    });

        }

        @Override
        public void onActivityPreStopped(Activity activity) {

        }

        @Override
        public void onActivityPostStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityPreSaveInstanceState(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityPostSaveInstanceState(Activity activity, Bundle savedInstanceState) {

        }

        /**
         * Destroy is forwarded to listeners but does not change the count or flag; those depend
         * only on start and stop.
         */
        @Override
        public void onActivityDestroyed(Activity activity) {
            CollectionsUtils.copyAndMap(Lifecycle.this.lifecycleObservers,
                    new Consumer<Map.Entry<Object, LifecycleListener>>() {
                        @Override
                        public void accept(Map.Entry<Object, LifecycleListener> entry) {
                            if(entry==null|| entry.getValue()==null){
                                return;
                            }
                            entry.getValue().onActivityDestroyed(activity);
                        }
                    });
        }

        /**
         * Left empty like the other Pre and Post hooks; saving instance state is not forwarded
         * either.
         */
        @Override
        public void onActivityPreDestroyed(Activity activity) {

        }

        @Override
        public void onActivityPostDestroyed(Activity activity) {

        }
    }
}
