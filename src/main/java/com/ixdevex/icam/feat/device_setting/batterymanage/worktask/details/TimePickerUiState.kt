/*
 * Holds whether the time picker is showing, which time it edits, and its current value.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import com.ixdevex.icam.data.common.model.device.Time

data class TimePickerUiState(
    val isShowing: Boolean = false,
    val target: TimePickerTarget = TimePickerTarget.FROM_TIME,
    val time: Time = Time.ZERO,
)

/** Which end of the time range the picker edits. */
enum class TimePickerTarget {
    FROM_TIME,
    TO_TIME,
}
