/*
 * App-side battery work mode: the chosen mode, a record duration and its scheduled tasks,
 * parcelable.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

import android.os.Parcelable

import kotlinx.parcelize.Parcelize

@Parcelize
data class BatteryWorkMode(
    val mode: WorkMode,
    val recordDuration: Int,
    val taskList: List<BatteryWorkTask>
): Parcelable
