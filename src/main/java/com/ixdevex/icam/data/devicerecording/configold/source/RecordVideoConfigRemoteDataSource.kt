/*
 * Recording settings read and written as device commands, each wrapped in a Response.
 */
package com.ixdevex.icam.data.devicerecording.configold.source

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfig

/** A device's recording settings as device commands. */
interface RecordVideoConfigRemoteDataSource {
    suspend fun updateRecordVideoMaxTime(uuid: String, maxTime: Int): Response<Int>

    /**
     * Type and definition are sent together, so changing one means supplying the other's current
     * value.
     */
    suspend fun updateRecordVideoTypeAndDefinition(uuid: String, type: Int, definitionCode: Int): Response<Int>

    suspend fun getConfig(deviceUid: String): Response<RecordVideoConfig>
}
