/*
 * One selectable weekday: display name, zero-based index, checked flag.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.feat.device_setting.R
import java.time.DayOfWeek

data class DayOfWeekItem(
    val name: String,
    val dayOfWeek: Int,
    val isChecked: Boolean,
)

/** The week's days as rows (index 0 is Monday, as in R.array.weeks), checked where given. */
fun List<DayOfWeek>.toDayOfWeekItemList(): List<DayOfWeekItem> =
    getResStrList(R.array.weeks).mapIndexed { index, name -> DayOfWeekItem(name, index, any { it.value == index + 1 }) }

/** The checked rows' days. */
fun List<DayOfWeekItem>.toDayOfWeekCheckedList(): List<DayOfWeek> =
    filter { it.isChecked }.map { DayOfWeek.of(it.dayOfWeek + 1) }
