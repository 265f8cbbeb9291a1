/*
 * Instruct-side form of BatteryWorkMode, holding the mode as a plain integer.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

data class InstructBatteryWorkMode(
    val mode: Int,
    val videoRecordDuration: Int,
    val taskList: InstructBatteryWorkTaskList,
)
