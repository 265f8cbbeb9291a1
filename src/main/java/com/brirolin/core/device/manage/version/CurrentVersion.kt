/*
 * Gson-mapped current version record: model id, version string and integer SDK version, all
 * nullable.
 */
package com.brirolin.core.device.manage.version

import com.google.gson.annotations.SerializedName

data class CurrentVersion(
    @SerializedName("model_id")
    var id: String? = "",
    @SerializedName("version")
    var version: String? = "",
    @SerializedName("sdkver")
    var sdkVersion: Int? = 0,
)
