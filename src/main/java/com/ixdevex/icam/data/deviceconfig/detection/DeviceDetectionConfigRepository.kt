/*
 * Each getter returns Success with the setting, or Failed with the device's code and message. Each
 * setter returns an untyped Result, so callers can only tell Success from Failed.
 */
package com.ixdevex.icam.data.deviceconfig.detection

import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig

/** A device's detection settings: AI detections, PIR sensitivity and screen attributes. */
interface DeviceDetectionConfigRepository {
    suspend fun getDetectionConfig(deviceId: String): Result<DetectionConfig>

    suspend fun getPirConfig(deviceId: String): Result<PirConfig>

    suspend fun getScreenAttrConfig(deviceId: String): Result<ScreenAttrConfig>

    /**
     * Only the outcome of the setter matters, because its payload type is not declared.
     */
    suspend fun setDetectionConfig(deviceId: String, config: DetectionConfig): Result<*>

    suspend fun setPirConfig(deviceId: String, config: PirConfig): Result<*>

    suspend fun setScreenAttrConfig(deviceId: String, config: ScreenAttrConfig): Result<*>
}
