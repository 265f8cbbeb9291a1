package com.brirolin.feature.data.structure

import com.google.gson.annotations.SerializedName

/**
 * A device's last reported position and speed.
 */
data class DeviceLocationResp(
    @SerializedName("lat") var latitude: Double = 0.0,
    @SerializedName("lng") var longitude: Double = 0.0,
    @SerializedName("speed") var speed: Double = 0.0
)
