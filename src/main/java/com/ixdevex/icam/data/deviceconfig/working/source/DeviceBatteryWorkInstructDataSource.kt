package com.ixdevex.icam.data.deviceconfig.working.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.working.model.InstructBatteryWorkMode

/** The device commands that read and write a battery device's work mode. */
interface DeviceBatteryWorkInstructDataSource {
    suspend fun getWorkModeConfig(uid: String): Result<InstructBatteryWorkMode>

    suspend fun setWorkModeConfig(uid: String, mode: InstructBatteryWorkMode): Result<*>
}
