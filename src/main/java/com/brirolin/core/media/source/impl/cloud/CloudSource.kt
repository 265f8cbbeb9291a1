package com.brirolin.core.media.source.impl.cloud

/**
 * Cloud storage as a media source.
 */
class CloudSource {

    /** A stretch of the recording, in milliseconds, and the storage object that holds it. */
    data class Segment(val startTime: Long, val endTime: Long, val storageId: String?)
}
