package com.oblatix.ezvizlog

import com.google.gson.annotations.SerializedName

/** A log record; [event] names its kind on the log server. */
open class CommonEvent(
    @SerializedName("event")
    val event: String,
)
