/*
 * Finds the current process name by matching this process id in the activity manager's
 * running-process list. It decides whether this is the app's main process by comparing that name
 * with the application's process name. Both answers are cached in volatile statics behind
 * double-checked locks, so after the first non-null result no further lookups run.
 */
package com.brirolin.base.toolkit;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class ProcessUtils {
    /**
     * 进程名
     */
    private static volatile String processNameCache;

    private final static Object processNameLock = new Object();

    /**
     * 是否主进程
     */
    private static volatile Boolean mainProcessFlag;
    private final static Object mainProcessLock = new Object();

    private ProcessUtils() {
        // utility class
    }

    /**
     * Read current process' name.
     *
     * @param context {@link Context}
     * @return name of the current process
     */
    @SuppressLint("RestrictedApi")
    private static String readCurrentProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfoList = manager.getRunningAppProcesses();
        // Returns null when the list is empty or no entry has this pid, and because null is not
        // cached the next call queries again.
        if (processInfoList != null && processInfoList.size() > 0) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfoList) {
                if (processInfo != null && processInfo.pid == pid) {
                    return processInfo.processName;
                }
            }
        }
        return null;
    }

    /**
     * Get and memorize current process' name.
     *
     * @param context {@link Context}
     * @return name of the current process
     */
    @SuppressWarnings("WeakerAccess")
    public static String getProcessName(Context context) {
        if (processNameCache != null) {
            return processNameCache;
        }
        synchronized (processNameLock) {
            // The cache is checked again inside the lock so that two racing callers do not both
            // query the system.
            if (processNameCache != null) {
                return processNameCache;
            }
            processNameCache = readCurrentProcessName(context);
            return processNameCache;
        }
    }

    /**
     * 是否是主进程
     */
    public static boolean isMainProcess(Context context) {
        // The two failure paths differ: an unknown name gives false, but a thrown error ends up
        // returning true.
        try {
            if (mainProcessFlag != null) {
                return mainProcessFlag;
            }
            synchronized (mainProcessLock) {
                if (mainProcessFlag != null) {
                    return mainProcessFlag;
                }
                String processName = getProcessName(context);
                // A null name returns false without caching, so a later call can try again.
                if (processName == null) {
                    return false;
                }
                mainProcessFlag = processName.equals(context.getApplicationInfo().processName);
                return mainProcessFlag;
            }
        } catch (Throwable ignored) {
            //按默认认为是主进程
        }
        return true;
    }
}
