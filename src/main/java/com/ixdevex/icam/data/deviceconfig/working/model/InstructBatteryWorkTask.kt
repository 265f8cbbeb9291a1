/*
 * Instruct-side form of BatteryWorkTask, holding repeat as an unsigned integer and enabled as an
 * Int.
 */
package com.ixdevex.icam.data.deviceconfig.working.model

import com.ixdevex.icam.data.common.model.device.InstructTimeRange

data class InstructBatteryWorkTask(
    val timeRange: InstructTimeRange,
    val repeat: UInt,
    val enabled: Int
)
