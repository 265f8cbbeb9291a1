/*
 * Posts two reusable tasks, a tick and a timeout, onto the main-thread Handler from ThreadPool and
 * forwards them to one ScheduleListener. When the timeout runs, it first removes any pending tick.
 * Because each task is a single Runnable instance, the cancel methods remove every pending post of
 * that task at once.
 */
package com.tg.app.activity.device.ui.cameraview;

import com.brirolin.base.toolkit.ThreadPool;

public class DelayedActionScheduler {
    private ScheduleListener listener;
    private Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            cancelTick();
            // The listener may be unset, or cleared with null. Posted tasks then run and do
            // nothing.
            if (listener != null) {
                listener.onTimeout();
            }
        }
    };
    private Runnable tickTask = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onTick();
            }
        }
    };

    public void scheduleTimeout(long delayMs) {
        // A zero delay uses post instead of postDelayed. Either way the task waits behind work
        // already queued on the main thread.
        if (delayMs == 0) {
            ThreadPool.getMainHandler().post(timeoutTask);
        } else {
            ThreadPool.getMainHandler().postDelayed(timeoutTask, delayMs);
        }
    }

    public void scheduleTick(long delayMs) {
        if (delayMs == 0) {
            ThreadPool.getMainHandler().post(tickTask);
        } else {
            ThreadPool.getMainHandler().postDelayed(tickTask, delayMs);
        }
    }

    public void cancelTick() {
        ThreadPool.getMainHandler().removeCallbacks(tickTask);
    }

    public void setListener(ScheduleListener listener) {
        this.listener = listener;
    }

    public void cancelTimeout() {
        ThreadPool.getMainHandler().removeCallbacks(timeoutTask);
    }

    public interface ScheduleListener {
        void onTick();
        void onTimeout();
    }
}
