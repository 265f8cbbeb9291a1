/*
 * Plays recorded footage from the camera, starting at a stored time that defaults to local
 * midnight today. Starting attaches a listener that forwards each next-part timestamp, scaled by
 * 1000, to an optional callback. Stopping detaches that listener and stops playback. Seek stores
 * the new time, clears the camera's playback buffer when connected, and restarts through the base
 * class.
 */
package com.brirolin.core.media.source.impl.local

import androidx.core.util.Consumer
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.source.impl.MediaSource
import com.tg.appcommon.android.AppLogger
import com.tg.data.media.OnICameraPlaybackListener
import java.util.Calendar
import java.util.Date

class PlaybackMediaSource(deviceFacade: DeviceFacade) :
    MediaSource(deviceFacade) {
    /**
     * Epoch milliseconds. startVideo does nothing while this is zero or negative.
     */
    private var playbackTime = midnightOfToday().toLong()

    private var nextPartCallback: Consumer<Long>? = null

    /**
     * Kept as one instance so stopVideo can detach it with null. For example, a timestamp of 1,700
     * reaches the callback as 1,700,000.
     */
    private val playbackListener =
        OnICameraPlaybackListener { nextPartTimeStamp ->
            nextPartCallback?.accept(nextPartTimeStamp * 1000)
        }


    override fun startVideo() {
        val camera = deviceFacade?.getCamera()
        if (camera?.isConnected == true) {
            if (playbackTime > 0) {
                AppLogger.debug(TAG, "[startVideo] ")
                camera.setPlaybackListener(playbackListener)
                camera.playback_PlayRecord(playbackTime)
            }
        }
    }

    override fun stopVideo() {
        if (deviceFacade?.isCameraConnected() == true) {
            AppLogger.debug(TAG, "[stopVideo] ")
            // The listener is removed before playback stops, so nextPartCallback receives nothing
            // after a stop.
            deviceFacade?.getCamera()?.setPlaybackListener(null)
            deviceFacade?.getCamera()?.playback_stopShow()
        }
    }

    fun seek(time: Long) {
        AppLogger.debug(TAG, "[seek] $time")
        // Stored first, so any later startVideo plays from this time, even when the camera is
        // disconnected now and the buffer clear is skipped.
        this.playbackTime = time
        val camera = deviceFacade?.getCamera()
        if (camera?.isConnected == true) {
            camera.playback_clearBuffer()
        }

        restartVideo(true) // 重新播放，真正执行seek
    }

    override fun startAudio() {
        val camera = deviceFacade?.getCamera()
        if (camera?.isConnected == true) {
            camera.startAudio()
        }
    }

    override fun stopAudio() {
        if (deviceFacade?.isCameraConnected() == true) {
            deviceFacade?.getCamera()?.stopAudio()
        }
    }

    /**
     * Only one callback is kept; a later call replaces it.
     */
    fun setNextPartCallback(onReceiveNextPart: Consumer<Long>) {
        nextPartCallback = onReceiveNextPart
    }

    override fun getSourceType(): Int {
        return 3
    }

    /**
     * Uses the default time zone through Calendar.getInstance and returns the epoch milliseconds
     * of today's 00:00:00.000.
     */
    private fun midnightOfToday(): Long {
        val calendar = Calendar.getInstance()
        calendar.time = Date()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        return calendar.time.time
    }

    private companion object {
        const val TAG = "DeviceMediaSource_Playback_"
    }
}
