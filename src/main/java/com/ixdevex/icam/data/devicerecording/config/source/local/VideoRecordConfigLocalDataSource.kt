package com.ixdevex.icam.data.devicerecording.config.source.local

import com.ixdevex.icam.data.devicerecording.config.model.VideoRecordModeAndResolution

/** Each device's record mode and resolution as the app keeps them, by uuid. */
interface VideoRecordConfigLocalDataSource {
    fun updateVideoRecordModeAndResolution(uuid: String, videoRecordModeAndResolution: VideoRecordModeAndResolution)

    fun getVideoRecordModeAndResolution(uuid: String): VideoRecordModeAndResolution?
}
