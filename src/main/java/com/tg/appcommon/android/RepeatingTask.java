/*
 * Runnable that runs doWork on a Handler after a delay and, when started as repeating, posts
 * itself again after each run until stop.
 */
package com.tg.appcommon.android;

import android.os.Handler;

public abstract class RepeatingTask implements Runnable {
    private boolean repeating;
    private long intervalMillis;
    protected Handler handler;

    public RepeatingTask(Handler h) {
        this.handler = h;
    }

    public abstract void doWork();

    @Override
    public final void run() {
        try {
            doWork();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (handler != null) {
            handler.removeCallbacks(this);
            if (repeating) {
                handler.postDelayed(this, intervalMillis);
            }
        }
    }

    public void stop() {
        if (handler != null) {
            handler.removeCallbacks(this);
            repeating = false;
        }
    }

    public final void start(long intervalMillis, boolean repeating) {
        this.intervalMillis = intervalMillis;
        this.repeating = repeating;
        if (handler != null) {
            handler.removeCallbacks(this);
            // The first run comes after one interval, not at once.
            handler.postDelayed(this, this.intervalMillis);
        }
    }
}
