/*
 * Instruct-side task list, carrying an explicit size alongside its entries.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

data class InstructBatteryWorkTaskList(
    val size: Int,
    val list: List<InstructBatteryWorkTask>,
)
