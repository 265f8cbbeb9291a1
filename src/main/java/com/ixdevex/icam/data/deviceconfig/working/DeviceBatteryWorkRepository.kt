package com.ixdevex.icam.data.deviceconfig.working

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode

/** A battery device's work mode: read and change it. */
interface DeviceBatteryWorkRepository {
    suspend fun getWorkModeConfig(uid: String): Result<BatteryWorkMode>

    suspend fun setWorkModeConfig(uid: String, mode: BatteryWorkMode): Result<*>
}
