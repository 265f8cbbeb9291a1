/*
 * Each read posts a four-byte zero request and parses the little-endian reply through the shared
 * read helper. Each set packs its payload and passes it to setResult, which turns the device's
 * result code into a Result. The only state is deviceClient, so calls can be made in any order.
 */
package com.ixdevex.icam.data.deviceconfig.detection.source

import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.model.InstructDetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.InstructPirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig
import com.ixdevex.icam.data.deviceconfig.working.source.setResult
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.ByteConverter
import javax.inject.Inject

/**
 * Detection settings as device commands, each set command read back two above it: AI detection
 * (812 sets support mask and flags, 814 reads them), PIR sensitivity (1094 sets it at byte 4, 1096
 * reads it) and the screen alarm display (1090 sets it, 1092 reads it).
 */
class DefaultDeviceDetectionConfigInstructDataSource @Inject constructor(
    private val deviceClient: DeviceClient,
) : DeviceDetectionConfigInstructDataSource {

    /**
     * Needs 8 bytes: the support mask is at offset 0 and the flags are at offset 4. toUInt
     * reinterprets the bits, so bit 31 is not treated as a sign.
     */
    override suspend fun getDetectionConfig(deviceId: String): Result<InstructDetectionConfig> =
        read(deviceId, 814, 8) { InstructDetectionConfig(ByteConverter.readIntLE(it, 0).toUInt(), ByteConverter.readIntLE(it, 4).toUInt()) }

    /**
     * Sensitivity is the int at offset 4, so the reply must be 8 bytes; its first four bytes are
     * not read here.
     */
    override suspend fun getPirConfig(deviceId: String): Result<InstructPirConfig> =
        read(deviceId, 1096, 8) { InstructPirConfig(ByteConverter.readIntLE(it, 4)) }

    override suspend fun getScreenAttrConfig(deviceId: String): Result<ScreenAttrConfig> =
        read(deviceId, 1092, 4) { ScreenAttrConfig(ByteConverter.readIntLE(it, 0)) }

    /**
     * toInt turns mask and flags back into Int bit for bit; the request layout is left to
     * AiSettingRequest.
     */
    override suspend fun setDetectionConfig(deviceId: String, config: InstructDetectionConfig): Result<*> =
        setResult(deviceClient, deviceId, 812, AVIOCTRLDEFs.AiSettingRequest.packIntPairV4(config.aiMask.toInt(), config.aiFlags.toInt()))

    override suspend fun setPirConfig(deviceId: String, config: InstructPirConfig): Result<*> =
        setResult(deviceClient, deviceId, 1094, AVIOCTRLDEFs.PirSettingRequest.packIntAt4(config.sens))

    override suspend fun setScreenAttrConfig(deviceId: String, config: ScreenAttrConfig): Result<*> =
        setResult(deviceClient, deviceId, 1090, ByteConverter.intToBytesLE(config.alarm))

    /**
     * size is the shortest reply that parse can read. A missing, unsuccessful or shorter reply
     * becomes Failed, so parse never reads past the end; for example, a 6-byte reply to 1096
     * fails.
     */
    private suspend fun <T> read(deviceId: String, cmd: Int, size: Int, parse: (ByteArray) -> T): Result<T> {
        val response = deviceClient.post(deviceId, cmd, ByteArray(4))
        val data = response.data
        return if (response.isSuccessful && data != null && data.size >= size) {
            Result.Success(parse(data))
        } else {
            Result.Failed(response.code, response.msg)
        }
    }
}
