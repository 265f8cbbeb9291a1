/*
 * The device-shaped forms behind the repository: AI detection as a mask and flag pair and PIR as a
 * raw sensitivity int. ScreenAttrConfig passes through unchanged.
 */
package com.ixdevex.icam.data.deviceconfig.detection.source

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.InstructDetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.InstructPirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig

/** The device commands behind DeviceDetectionConfigRepository. */
interface DeviceDetectionConfigInstructDataSource {
    suspend fun getDetectionConfig(deviceId: String): Result<InstructDetectionConfig>

    suspend fun getPirConfig(deviceId: String): Result<InstructPirConfig>

    suspend fun getScreenAttrConfig(deviceId: String): Result<ScreenAttrConfig>

    /**
     * DetectionConfigMapper's toInstruct builds the arguments these setters take.
     */
    suspend fun setDetectionConfig(deviceId: String, config: InstructDetectionConfig): Result<*>

    suspend fun setPirConfig(deviceId: String, config: InstructPirConfig): Result<*>

    suspend fun setScreenAttrConfig(deviceId: String, config: ScreenAttrConfig): Result<*>
}
