package com.ixdevex.icam.core.common.util

import android.os.SystemClock

/**
 * Runs a block at most once per interval for each tag; calls inside the interval are dropped.
 */
class RateLimiter {
    private val lastRun = HashMap<String, Long>()

    @Synchronized
    fun limit(tag: String, interval: Int, execute: () -> Unit) {
        val now = SystemClock.elapsedRealtime()
        val last = lastRun[tag]
        if (last != null && now - last < interval) {
            return
        }
        lastRun[tag] = now
        execute()
    }
}
