/*
 * Fires a callback every 30 seconds on a Handler until stopped; start arms the first tick 30
 * seconds out and sets running, each tick calls the listener and re-posts itself, and stop clears
 * the flag and drops any pending tick.
 */
package com.brirolin.module.socket;

import android.os.Handler;
import android.util.Log;

class HeartbeatTimer implements Runnable {

    private static final String TAG = HeartbeatTimer.class.getSimpleName();

    private HeartbeatListener listener;
    /**
     * Created with no Looper argument, so ticks run on the Looper of the thread that builds the
     * timer.
     */
    private Handler handler = new Handler();
    private boolean running;

    public HeartbeatTimer(HeartbeatListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Log.w(TAG, running + "");
        if (running) {
            if (listener != null) {
                listener.onHeartbeat();
            }
            // Re-posting only while running makes stop effective even when a tick is already
            // executing.
            handler.postDelayed(this, 30 * 1000);
        }
    }

    public void start() {
        if (handler == null) {
            handler = new Handler();
        }
        // Clears any earlier pending tick, so calling start twice still leaves a single 30-second
        // chain.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(this, 30 * 1000);
        running = true;
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface HeartbeatListener {
        void onHeartbeat();
    }
}
