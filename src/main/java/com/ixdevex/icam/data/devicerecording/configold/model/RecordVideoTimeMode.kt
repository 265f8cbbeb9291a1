package com.ixdevex.icam.data.devicerecording.configold.model

/** How a device takes its recording length: not at all, from a list of lengths, or from a range. */
enum class RecordVideoTimeMode {
    NONSUPPORT,
    LIST,
    RANGE,
}
