/*
 * Bridges battery work-mode settings between callers and the instruct data source, converting
 * between the app model and its instruct form in both directions.
 */
package com.ixdevex.icam.data.deviceconfig.working

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.data.deviceconfig.working.model.toExternal
import com.ixdevex.icam.data.deviceconfig.working.model.toInstruct
import com.ixdevex.icam.data.deviceconfig.working.source.DeviceBatteryWorkInstructDataSource

import javax.inject.Inject

class DefaultDeviceBatteryWorkRepository @Inject constructor(
    private val instructDataSource: DeviceBatteryWorkInstructDataSource
) : DeviceBatteryWorkRepository {
    override suspend fun getWorkModeConfig(uid: String): Result<BatteryWorkMode> {
        // A failure is passed back as is; only a success has its data converted with toExternal.
        return when (val res = instructDataSource.getWorkModeConfig(uid)) {
            is Result.Failed -> res
            is Result.Success -> Result.Success(res.data.toExternal())
        }
    }

    override suspend fun setWorkModeConfig(uid: String, mode: BatteryWorkMode): Result<*> {
        // Converts the mode before sending it and returns the source's result unchanged.
        return instructDataSource.setWorkModeConfig(uid, mode.toInstruct())
    }
}
