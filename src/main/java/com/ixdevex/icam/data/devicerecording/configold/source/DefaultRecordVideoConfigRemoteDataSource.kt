/*
 * Sends recording setting changes to a device through the injected DeviceClient and turns each
 * reply into a Response. Each update builds a payload with an AVIOCTRLDEFs helper and posts it
 * under a command number. It then checks the transport result and a status code read from the
 * reply bytes, and succeeds only when that code is zero.
 */
package com.ixdevex.icam.data.devicerecording.configold.source

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfig
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.Packet
import javax.inject.Inject

class DefaultRecordVideoConfigRemoteDataSource @Inject constructor(private val deviceClient:DeviceClient): RecordVideoConfigRemoteDataSource {
    override suspend fun updateRecordVideoMaxTime(
        deviceUid: String,
        maxTime: Int
    ): Response<Int> {
        val data = AVIOCTRLDEFs.SMsgAVIoctrlGetMaxAwakeTimeReq.parseContent(maxTime)
        // 1066: set max awake time command
        val response = deviceClient.post(deviceUid, 1066, data)
        return if(response.isSuccessful) {
            // Reads a little-endian int starting at byte offset 4 of the reply, so four zero bytes
            // there mean success.
            val businessCode = Packet.byteArrayToInt_Little(response.data,4)
            if(businessCode == 0) {
                Response.success(response.msg, businessCode)
            } else {
                Response.error(msg = "Update failed")
            }
        } else {
            // A transport failure keeps the client's code and message, with no data.
            Response.error(code = response.code, msg = response.msg, null)
        }
    }

    override suspend fun updateRecordVideoTypeAndDefinition(
        deviceUid: String,
        type: Int,
        definitionCode: Int
    ): Response<Int> {
        // The definition code is narrowed to a byte, so values above 127 wrap, e.g. 200 becomes
        // -56.
        val data = AVIOCTRLDEFs.SMsgAVIoctrlSetVideoModeReq.parseContent(0, type, definitionCode.toByte())

        // 784: set video mode command
        val response = deviceClient.post(deviceUid, 784, data)

        return if(response.isSuccessful) {
            // Here the status is the single byte at index 3, not a four-byte int as in the
            // max-time update.
            val businessCode = response.data!![3]
            if(businessCode == 0.toByte()) {
                Response.success(response.msg, businessCode.toInt())
            } else {
                Response.error(msg = response.msg)
            }
        } else {
            Response.error(code = response.code, msg = response.msg, null)
        }
    }

    override suspend fun getConfig(deviceUid: String): Response<RecordVideoConfig> {
        return Response.error(msg = "unrealized")
    }
}
