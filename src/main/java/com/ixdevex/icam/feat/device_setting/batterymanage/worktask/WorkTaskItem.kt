/*
 * Holds one battery work task: its time range, a weekday list defaulting to every entry of the
 * weeks array unchecked, and switch and check-mode flags. A summary text is derived from the
 * checked days.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.getResStrList
import com.ixdevex.icam.data.common.R
import com.ixdevex.icam.data.common.model.device.TimeRange
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkTask

data class WorkTaskItem(
    val timeRange: TimeRange = TimeRange.ZERO,
    val repeat: List<DayOfWeekItem> = getResStrList(R.array.weeks)
        .mapIndexed { index, weekName -> DayOfWeekItem(weekName, index, false) },
    val isSwitched: Boolean = false,
    val isCheckMode: Boolean = false,
    val isChecked: Boolean = false,
) {
    val description: String
        get() {
            val repeatList = repeat.filter { it.isChecked }
            return if (repeatList.isEmpty()) {
                getResStr(R.string.week_unselected)
            } else {
                // Seven or more checked days show the every-day text instead of listing names.
                if (repeatList.size >= 7) {
                    getResStr(R.string.area_alarm_mode_plan_every_day)
                } else {
                    // Names are joined in list order; for example, with indices 0 and 2
                    // checked the text is the name at 0, then the name at 2.
                    repeatList.joinToString("、") { it.name }
                }
            }
        }
}

fun List<BatteryWorkTask>.toWorkTaskItemList(): List<WorkTaskItem> =
    map { WorkTaskItem(timeRange = it.timeRange, repeat = it.repeat.toDayOfWeekItemList(), isSwitched = it.enabled) }

fun List<WorkTaskItem>.toBatteryWorkTaskList(): List<BatteryWorkTask> =
    map { BatteryWorkTask(it.timeRange, it.repeat.toDayOfWeekCheckedList(), it.isSwitched) }

/** Every task is checked (an empty list is not). */
fun List<WorkTaskItem>.isCheckedAll(): Boolean = isNotEmpty() && all { it.isChecked }

fun List<WorkTaskItem>.haveChecked(): Boolean = any { it.isChecked }
