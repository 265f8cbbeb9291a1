/*
 * Gson-mapped undisturbed window for push: start and end as raw strings, plus a status flag that
 * defaults to off.
 */
package com.brirolin.core.cloud.message

import com.google.gson.annotations.SerializedName

data class PushUndisturbed(
    @SerializedName("start")
    var start: String? = "",

    @SerializedName("end")
    var end: String? = "",

    @SerializedName("status")
    var enable: Boolean? = false
)
