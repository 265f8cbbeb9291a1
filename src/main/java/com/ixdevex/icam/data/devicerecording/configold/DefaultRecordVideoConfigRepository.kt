/*
 * Serves a device's recording config from the local cache only, and pushes changes to the remote
 * source before mirroring them locally. The remote call sets record type and definition together.
 * So each of those two updates first reads the cached config to supply the value it is not
 * changing, and fails without any remote call when nothing is cached. Max recording time has its
 * own remote call and needs no cached config.
 */
package com.ixdevex.icam.data.devicerecording.configold

import com.ixdevex.icam.core.remote.Response
import com.ixdevex.icam.data.devicerecording.configold.model.RecordVideoConfigInfo
import com.ixdevex.icam.data.devicerecording.configold.model.toExternal
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigLocalDataSource
import com.ixdevex.icam.data.devicerecording.configold.source.RecordVideoConfigRemoteDataSource
import com.tg.data.bean.DeviceItem
import javax.inject.Inject

class DefaultRecordVideoConfigRepository @Inject constructor(
    private val localDataSource: RecordVideoConfigLocalDataSource,
    private val remoteDataSource: RecordVideoConfigRemoteDataSource,
) : RecordVideoConfigRepository {

    override suspend fun getConfig(item: DeviceItem): Response<RecordVideoConfigInfo> {
        // The remote source is never consulted here, so a missing cache entry always yields an
        // error response with null data.
        val cacheData = localDataSource.getConfig(item)
        return if (cacheData != null) {
            Response.success("", cacheData.toExternal())
        } else {
            Response.error(msg = "No cache", data = null)
        }
    }

    override suspend fun updateRecordVideoType(
        item: DeviceItem,
        targetType: Int,
    ): Response<Int> {
        // The cached definition code is resent so that changing the type keeps the current
        // definition; the later `!!` holds because a successful getConfig always carries data.
        val configResponse = getConfig(item)
        if (!configResponse.isSuccessful) {
            return Response.error(msg = "Update failed", data = null)
        }

        val uuid = item.uuid
        val deviceList = remoteDataSource.updateRecordVideoTypeAndDefinition(
            uuid = uuid,
            type = targetType,
            definitionCode = configResponse.data!!.definitionCode,
        )
        // The cache is written only after the remote call succeeds, so a failed call leaves the
        // cache unchanged; the remote response is returned as is either way.
        if (deviceList.isSuccessful) {
            localDataSource.updateRecordVideoType(uuid, targetType)
        }

        return deviceList
    }

    override suspend fun updateRecordVideoDefinition(
        item: DeviceItem,
        targetDefinitionCode: Int,
    ): Response<Int> {
        val configResponse = getConfig(item)
        if (!configResponse.isSuccessful) {
            return Response.error(msg = "Update failed", data = null)
        }

        val uuid = item.uuid
        val deviceList = remoteDataSource.updateRecordVideoTypeAndDefinition(
            uuid = uuid,
            type = configResponse.data!!.type,
            definitionCode = targetDefinitionCode,
        )
        if (deviceList.isSuccessful) {
            localDataSource.updateRecordVideoDefinition(uuid, targetDefinitionCode)
        }

        return deviceList
    }

    override suspend fun updateRecordVideoMaxTime(
        item: DeviceItem,
        maxTime: Int,
    ): Response<Int> {
        // The config is not read from the cache first, so this update works even when nothing is
        // cached for the device.
        val uuid = item.uuid
        val deviceList = remoteDataSource.updateRecordVideoMaxTime(
            uuid = uuid,
            maxTime = maxTime,
        )
        if (deviceList.isSuccessful) {
            localDataSource.updateRecordVideoMaxTime(uuid, maxTime)
        }

        return deviceList
    }
}
