package com.tg.appcommon.android;

import android.os.Handler;

/**
 * A timer on a Handler's thread: onTimer runs once after the delay, or every delay when repeat is
 * set, until stop. Starting again restarts it.
 */
public abstract class HandlerTimer {
    private final Handler handler;
    private long delayMs;
    private boolean repeat;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (repeat) {
                handler.postDelayed(this, delayMs);
            }
            onTimer();
        }
    };

    public HandlerTimer(Handler handler) {
        this.handler = handler;
    }

    public abstract void onTimer();

    public void start(long delayMs, boolean repeat) {
        stop();
        this.delayMs = delayMs;
        this.repeat = repeat;
        handler.postDelayed(tick, delayMs);
    }

    public void stop() {
        repeat = false;
        handler.removeCallbacks(tick);
    }
}
