package com.brirolin.base.toolkit;

/**
 * ThreadPool under the names its callers use: execute and executeDelay run on the shared pool,
 * executeOnUiThread on the main thread.
 */
public abstract class TGThreadPool extends ThreadPool {
    public static void execute(Runnable runnable) {
        executeTask(runnable);
    }

    public static void executeDelay(Runnable runnable, long delayMs) {
        postBackgroundDelayed(runnable, delayMs);
    }

    public static void executeOnUiThread(Runnable runnable) {
        runOnMainThread(runnable);
    }
}
