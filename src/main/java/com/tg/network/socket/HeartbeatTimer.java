/*
 * Calls a listener repeatedly on a java.util.Timer background thread. Each tick reads the listener
 * field, so it can be set before or after schedule. After cancel this instance cannot schedule
 * again, since a cancelled Timer throws IllegalStateException on new tasks.
 */
package com.tg.network.socket;

import java.util.Timer;
import java.util.TimerTask;

public class HeartbeatTimer {

    private Timer timer = new Timer();
    private TimerTask task;
    private HeartbeatTimer.OnTickListener listener;

    public void schedule(long delay, long tick) {
        task = new TimerTask() {
            public void run() {
                if (listener != null)
                    listener.onTick();
            }
        };
        timer.schedule(task, delay, tick);
    }

    public void cancel() {
        if (timer != null) timer.cancel();
        if (task != null) task.cancel();
    }

    public interface OnTickListener {
        void onTick();
    }

    public void setTickListener(OnTickListener listener) {
        this.listener = listener;
    }
}
