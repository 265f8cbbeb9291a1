/*
 * Allows reconnect attempts for 30 seconds after the first request. The first shouldReconnect call
 * starts a main-looper timer that sets expired, and reset cancels it so the next call opens a
 * fresh window.
 */
package com.brirolin.core.device.facade

import android.os.Handler
import android.os.Looper

class ReconnectLimiter : ReconnectStrategy() {
    private var expired = false
    private var armed = false
    private val handler = Handler(Looper.getMainLooper())

    private companion object {

        private const val RECONNECT_WINDOW_MS = 30 * 1000L
    }


    override fun shouldReconnect(): Boolean {
        if (!armed) {  // 初次尝试重连时，启动定时器
            reset()
            handler.postDelayed({
                expired = true
            }, RECONNECT_WINDOW_MS)
            armed = true
        }
        return !expired
    }

    override fun reset() {
        expired = false
        armed = false
        handler.removeCallbacksAndMessages(null)
    }
}
