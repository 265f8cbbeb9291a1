package com.ixdevex.icam.data.devicerecording.config.model

/** A device's record mode and record resolution, as the device codes them. */
data class VideoRecordModeAndResolution(
    val mode: Int,
    val resolution: Int,
)
