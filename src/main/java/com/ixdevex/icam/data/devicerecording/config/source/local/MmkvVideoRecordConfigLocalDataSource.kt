/*
 * Keeps each device's record mode and resolution, keyed by uuid, as one JSON map in a single MMKV
 * string entry. Every read decodes the whole map, and every update decodes it, replaces one entry
 * and writes the whole map back. A value that fails to decode reads as an empty map, so the next
 * update starts a fresh map.
 */
package com.ixdevex.icam.data.devicerecording.config.source.local

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import com.ixdevex.icam.core.common.serialization.fromJson
import com.ixdevex.icam.core.common.serialization.toJson
import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution
import javax.inject.Inject

class MmkvVideoRecordConfigLocalDataSource @Inject constructor(

) : VideoRecordConfigLocalDataSource {

    private var mVideoRecordModeAndResolutionMapJson by MMKVDelegates<String>(
        "video_record_config_mode_resolution",
        "",
        "video_record_config"
    )

    override fun updateVideoRecordModeAndResolution(
        uuid: String,
        videoRecordModeAndResolution: VideoRecordModeAndResolution
    ) {
        // Entries for other uuids are carried over unchanged, and an existing entry for this uuid
        // is overwritten.
        val configMap = loadVideoRecordModeAndResolutionMap().toMutableMap()
        configMap[uuid] = videoRecordModeAndResolution
        saveVideoRecordModeAndResolutionMap(configMap)
    }

    @Suppress("UNCHECKED_CAST")
    private fun loadVideoRecordModeAndResolutionMap(): Map<String, VideoRecordModeAndResolution> {
        return try {
            val type = Map::class.java
            // The raw Map class plus the key and value classes tell the decoder the element types,
            // which is why the unchecked cast is needed.
            fromJson(mVideoRecordModeAndResolutionMapJson, type, String::class.java, VideoRecordModeAndResolution::class.java) as Map<String, VideoRecordModeAndResolution>
        } catch (_: Exception) {
            // Any decode failure gives an empty map, so a lookup returns null instead of throwing.
            emptyMap()
        }
    }

    override fun getVideoRecordModeAndResolution(uuid: String): VideoRecordModeAndResolution? {
        val configMap = loadVideoRecordModeAndResolutionMap()
        return configMap[uuid]
    }

    private fun saveVideoRecordModeAndResolutionMap(configMap: Map<String, VideoRecordModeAndResolution>) {
        try {
            // If encoding throws, the error is dropped and the previously stored JSON stays in
            // place.
            mVideoRecordModeAndResolutionMapJson = toJson(configMap)
        } catch (_: Exception) {
        }
    }
}
