package com.brirolin.feature.data.structure

import com.google.gson.annotations.SerializedName

/**
 * A device's battery state: low_battery 1 when low, qoe the charge level, charging 1 while
 * charging; -1 means the device did not say.
 */
data class DeviceBatteryResp(
    @SerializedName("low_battery") var lowBattery: Int = -1,
    @SerializedName("qoe") var qoe: Int = -1,
    @SerializedName("charging") var charging: Int = -1
)
