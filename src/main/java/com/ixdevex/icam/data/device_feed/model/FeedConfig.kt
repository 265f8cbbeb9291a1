package com.ixdevex.icam.data.device_feed.model

import java.io.Serializable

/**
 * A feeder's limits: the most portions one feed may give, and the most timing tasks it keeps.
 */
data class FeedConfig(
    val maxFeedAmount: Int,
    val maxTimingTaskCount: Int,
) : Serializable
