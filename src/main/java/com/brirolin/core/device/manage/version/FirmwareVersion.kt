package com.brirolin.core.device.manage.version

import com.google.gson.annotations.SerializedName

/**
 * @suppress
 */
data class FirmwareVersion(
    @SerializedName("current_version")
    var current: CurrentVersion? = null,
    @SerializedName("target_version")
    var available: AvailableVersion? = null
)
