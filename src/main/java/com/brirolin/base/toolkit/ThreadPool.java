/*
 * Static executors and a main-thread Handler, shared by the whole process. General work goes to
 * one shared 8-thread pool. Work that must not overlap goes to one of several single-thread
 * executors, each running its queue one task at a time in submission order. Each of these lives in
 * a nested holder class, so it is created the first time its method is used. The main Handler runs
 * code on the UI thread and also times the delay in postBackgroundDelayed before the work moves to
 * the shared pool.
 */
package com.brirolin.base.toolkit;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public abstract class ThreadPool {

    /**
     * Created when ThreadPool is first loaded; tasks beyond eight running ones wait in the pool's
     * queue.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(8, new NamedThreadFactory("TGPool"));

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * On the main thread r runs before this returns; from any other thread it is queued on the
     * main looper and this returns at once.
     */
    public static void runOnMainThread(Runnable r) {
        if(Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mainHandler.post(r);
        }
    }
    // 防止外部 new ThreadPool()，本工具类不提供实例化
    protected ThreadPool() {
    }

    /**
     * The JVM initializes a nested class only when it is first used, so this one-thread scheduler
     * starts on the first getScheduledExecutor call.
     */
    private static class ScheduledPool {
        private static final ScheduledExecutorService scheduledExecutor = Executors
                .newScheduledThreadPool(1, new NamedThreadFactory("TGPool-Scheduled"));
    }

    public static ScheduledExecutorService getScheduledExecutor() {
        return ScheduledPool.scheduledExecutor;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    private static void executeFromHandler(final Runnable r) {
        getExecutor().execute(r);
    }

    public static void postBackgroundDelayed(final Runnable r, final long delayMs) {
        // The delay is counted on the main looper, then r moves to the shared pool. So r never
        // runs on the main thread, but it starts late if the main thread is busy.
        mainHandler.postDelayed(() -> executeFromHandler(r), delayMs);
    }

    public static void postMainDelayed(final Runnable r, final long delayMs) {
        mainHandler.postDelayed(r, delayMs);
    }

    /**
     * Created on first getSingleExecutor call; its tasks run one after another in submission
     * order.
     */
    private static class SinglePool {
        private static final ExecutorService executor = Executors
                .newSingleThreadExecutor(new NamedThreadFactory("TGPool-Single"));
    }

    public static ExecutorService getSingleExecutor() {
        return SinglePool.executor;
    }
    public static void executeTask(Runnable runnable) {
        getExecutor().execute(runnable);
    }
    /**
     * Reads and writes get separate single threads. Writes stay in order among themselves, as do
     * reads, but a read is not ordered against writes queued before it.
     */
    public static abstract class DbPool {

        private static final ExecutorService writeExecutor = Executors
                .newSingleThreadExecutor(new NamedThreadFactory("XLPool-DBWrite"));

        private static final ExecutorService readExecutor = Executors
                .newSingleThreadExecutor(new NamedThreadFactory("XLPool-DBRead"));

        // 不需要 new ThreadPool.DbPool()
        private DbPool() {
        }

        public static void executeRead(Runnable r) {
            readExecutor.execute(r);
        }

        public static void executeWrite(Runnable r) {
            writeExecutor.execute(r);
        }
    }

    /**
     * This pool, ReportPool and FileProcessPool each own one thread, created on the first execute
     * call, that runs their tasks in submission order.
     */
    public static class FileScanPool {
        private static final ExecutorService executor = Executors
                .newSingleThreadExecutor(new NamedThreadFactory("TGPool-FileScan"));

        private FileScanPool() {

        }

        public static void execute(Runnable r) {
            executor.execute(r);
        }
    }

    public static class ReportPool {
        private static final ExecutorService executor = Executors
                .newSingleThreadExecutor(new NamedThreadFactory("TGPool-Report"));

        private ReportPool() {

        }

        public static void execute(Runnable r) {
            executor.execute(r);
        }
    }

    public static class FileProcessPool {
        private static final ExecutorService executor = Executors
                .newSingleThreadExecutor(new NamedThreadFactory("TGPool-FileProcess"));

        private FileProcessPool() {

        }

        public static void execute(Runnable r) {
            executor.execute(r);
        }
    }
}
