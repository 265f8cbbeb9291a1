package com.ixdevex.icam.data.device_feed

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.data.device_feed.model.FeedTimingTask

/** A feeder's feeding: its limits, a feed given now, and the feedings it gives by itself each day. */
interface FeedRepository {
    suspend fun getFeedConfig(uid: String): Result<FeedConfig>

    suspend fun feed(uid: String, amount: Int): Result<*>

    suspend fun getTimingTasks(uid: String): Result<List<FeedTimingTask>>

    suspend fun setTimingTasks(uid: String, tasks: List<FeedTimingTask>): Result<*>
}
