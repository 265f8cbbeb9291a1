/*
 * One selectable weekday: display name, zero-based index, checked flag.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

data class DayOfWeekItem(
    val name: String,
    val dayOfWeek: Int,
    val isChecked: Boolean,
)
