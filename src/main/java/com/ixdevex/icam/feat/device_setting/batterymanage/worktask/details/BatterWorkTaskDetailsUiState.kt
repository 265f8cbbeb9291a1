/*
 * Holds the state of the task details screen: a loading flag, start and end times that start at
 * zero, and a time picker state built with false.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.data.common.R
import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.DayOfWeekItem

data class BatterWorkTaskDetailsUiState(
    val isLoading: Boolean = false,
    val fromTime: Time = Time.ZERO,
    val toTime: Time = Time.ZERO,
    val timePickerState: TimePickerUiState = TimePickerUiState(false),
    val dayOfWeekList: List<DayOfWeekItem> = getResStrList(R.array.weeks)
        .mapIndexed { index, weekName -> DayOfWeekItem(weekName, index, false) },
)
