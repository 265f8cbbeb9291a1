package com.ixdevex.icam.data.devicerecording.configold.source

import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfig
import com.tg.data.bean.DeviceItem

/** A device's recording settings as the app keeps them; null when nothing is kept. */
interface RecordVideoConfigLocalDataSource {
    suspend fun getConfig(deviceItem: DeviceItem): RecordVideoConfig?

    suspend fun updateRecordVideoType(uuid: String, recordType: Int)

    suspend fun updateRecordVideoDefinition(uuid: String, recordResolution: Int)

    suspend fun updateRecordVideoMaxTime(uuid: String, recordMaxTime: Int)
}
