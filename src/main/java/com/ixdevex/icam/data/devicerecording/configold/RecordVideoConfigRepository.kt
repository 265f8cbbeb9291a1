package com.ixdevex.icam.data.devicerecording.configold

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfigInfo
import com.tg.data.bean.DeviceItem

/** A device's recording type, length and resolution: read, and changed on the device. */
interface RecordVideoConfigRepository {
    suspend fun getConfig(item: DeviceItem): Response<RecordVideoConfigInfo>

    suspend fun updateRecordVideoType(item: DeviceItem, targetType: Int): Response<Int>

    suspend fun updateRecordVideoDefinition(item: DeviceItem, targetDefinitionCode: Int): Response<Int>

    suspend fun updateRecordVideoMaxTime(item: DeviceItem, maxTime: Int): Response<Int>
}
