/*
 * Converts work modes between the device form and the app form. Time ranges go through the
 * TimeRange mappers, weekdays through the byte mask, and the enabled int to and from a Boolean.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

import com.ixdevex.icam.data.common.model.device.toByteMask
import com.ixdevex.icam.data.common.model.device.toDayOfWeekList
import com.ixdevex.icam.data.common.model.device.toExternal
import com.ixdevex.icam.data.common.model.device.toInstruct

/** An unknown mode code reads as user-defined. */
fun InstructBatteryWorkMode.toExternal(): BatteryWorkMode =
    BatteryWorkMode(
        mode = WorkMode.of(mode) ?: WorkMode.USER_DEFINED,
        recordDuration = videoRecordDuration,
        taskList = taskList.list.map {
            // toByte keeps only the low eight bits of repeat, so a repeat of 0x41 gives Sunday and
            // Saturday; any nonzero enabled value counts as true.
            BatteryWorkTask(it.timeRange.toExternal(), it.repeat.toByte().toDayOfWeekList(), it.enabled != 0)
        }
    )

/**
 * The task count is taken from the list size, so it always matches the tasks.
 */
fun BatteryWorkMode.toInstruct(): InstructBatteryWorkMode =
    InstructBatteryWorkMode(
        mode = mode.value,
        videoRecordDuration = recordDuration,
        taskList = InstructBatteryWorkTaskList(
            taskList.size,
            taskList.map {
                // The mask stays in 0 to 127, so widening it through UByte never sign-extends.
                InstructBatteryWorkTask(it.timeRange.toInstruct(), it.repeat.toByteMask().toUByte().toUInt(), if (it.enabled) 1 else 0)
            }
        )
    )
