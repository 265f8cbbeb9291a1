/*
 * Adapts the instruct data source to the repository interface, so callers see external models
 * instead of instruct ones. Each getter forwards the device id, passes a failure through unchanged
 * and converts a success with toExternal. Each setter converts with toInstruct and returns the
 * source's result as is. Screen attribute config passes through both ways with no conversion, and
 * no state is held beyond the injected source.
 */
package com.ixdevex.icam.data.deviceconfig.detection

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.toExternal
import com.ixdevex.icam.data.deviceconfig.detection.model.toInstruct
import com.ixdevex.icam.data.deviceconfig.detection.source.DeviceDetectionConfigInstructDataSource

import javax.inject.Inject

class DefaultDeviceDetectionConfigRepository @Inject constructor(
    val instructDataSource: DeviceDetectionConfigInstructDataSource,
) : DeviceDetectionConfigRepository {
    override suspend fun getDetectionConfig(deviceId: String): Result<DetectionConfig> {
        // A failure is returned as the same object with no mapping; only a success has its data
        // converted.
        return when (val result = instructDataSource.getDetectionConfig(deviceId)) {
            is Result.Failed -> result
            is Result.Success -> Result.Success(result.data.toExternal())
        }
    }

    override suspend fun getPirConfig(deviceId: String): Result<PirConfig> {
        return when (val result = instructDataSource.getPirConfig(deviceId)) {
            is Result.Failed -> result
            is Result.Success -> Result.Success(result.data.toExternal())
        }
    }

    override suspend fun getScreenAttrConfig(deviceId: String): Result<ScreenAttrConfig> {
        return when (val result = instructDataSource.getScreenAttrConfig(deviceId)) {
            is Result.Failed -> result
            is Result.Success -> Result.Success(result.data)
        }
    }

    override suspend fun setDetectionConfig(
        deviceId: String,
        config: DetectionConfig,
    ): Result<*> {
        // The source's result is passed back untouched.
        return instructDataSource.setDetectionConfig(deviceId, config.toInstruct())
    }

    override suspend fun setPirConfig(deviceId: String, config: PirConfig): Result<*> {
        return instructDataSource.setPirConfig(deviceId, config.toInstruct())
    }

    override suspend fun setScreenAttrConfig(deviceId: String, config: ScreenAttrConfig): Result<*> {
        return instructDataSource.setScreenAttrConfig(deviceId, config)
    }
}
