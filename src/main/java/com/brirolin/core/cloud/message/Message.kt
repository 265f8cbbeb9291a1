/*
 * Maps one cloud message from JSON with Gson and turns its start time, end time and storage id
 * into a CloudSource.Segment.
 */
package com.brirolin.core.cloud.message

import com.google.gson.annotations.SerializedName
import com.brirolin.core.media.source.impl.cloud.CloudSource

data class Message(

    @SerializedName("id")
    var id: String? = "",

    @SerializedName("ossid")
    var storageId: String? = "",

    @SerializedName("time")
    var startTime: Long? = 0,

    @SerializedName("end_time")
    var endTime: Long? = 0,

    @SerializedName("image")
    var image: String? = "",

    @SerializedName("thumbnail")
    var thumbnail: String? = "",

    @SerializedName("can_play")
    var containsVideo: Boolean? = null,

    @SerializedName("tag")
    var event: Event? = null
) {

    // Get the start time and end time; an end not after the start becomes start + 30 s
    fun toTimeRange(): CloudSource.Segment {
        // Null times count as 0 before the two are compared.
        val st = startTime ?: 0L
        val et = endTime ?: 0L
        // The check uses <=, so start 5000 with end 5000 or null gives 5000 to 35000, while start
        // 5000 with end 9000 is kept unchanged.
        return CloudSource.Segment(st, if (et <= st) st + 30 * 1000 else et, storageId)
    }

    /**
     * Spells out every field by name, including the nested event.
     */
    override fun toString(): String {
        return "Message(id=$id, storageId=$storageId, startTime=$startTime, endTime=$endTime, " +
            "image=$image, thumbnail=$thumbnail, containsVideo=$containsVideo, event=$event)"
    }
}
