package com.ixdevex.icam.data.device_feed.model

/** A feeding the feeder gives by itself each day: at [time] (seconds since midnight), [amount] portions. */
data class FeedTimingTask(val time: Int, val amount: Int)
