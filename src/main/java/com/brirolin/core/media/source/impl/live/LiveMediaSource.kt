/*
 * Drives a connected camera's live stream. Starting video pushes the stored channel and camera
 * index to the camera, starts the show, then sends the stored quality as a control on that
 * channel. Quality and channel are held here so they can be set before the stream starts. Audio is
 * switched on and off separately from video.
 */
package com.brirolin.core.media.source.impl.live

import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.source.impl.MediaSource
import com.tg.app.camera.CameraControlSender
import com.tg.appcommon.android.AppLogger

class LiveMediaSource(deviceFacade: DeviceFacade) : MediaSource(deviceFacade) {

    /**
     * Sent as the quality control on every video start; MAX maps to instruction value 1.
     */
    private var quality = LiveQuality.MAX

    /**
     * Reaches the camera only on the next startVideo; setChannel alone does not push it.
     */
    private var channel = 2


    override fun startVideo() {
        val camera = deviceFacade.getCamera()
        // Skips the whole start when live video is already running, so a repeated call neither
        // restarts the show nor resends the quality.
        if (camera?.isConnected == true && !camera.isRunningLiveVideo) {
            AppLogger.debug(TAG, "[startVideo] internalVideoChannel = $channel")
            AppLogger.debug(TAG, "[startVideo] internalCameraIndex = $cameraIndex")
            // Channel and index are both assigned on the camera before startShow is called.
            camera.videoChannel = channel
            camera.cameraIndex = cameraIndex
            camera.startShow()

            CameraControlSender(camera).apply {
                sendControl(channel, quality.asInstructionValue())
            }
        }
    }

    override fun stopVideo() {
        if (deviceFacade.isCameraConnected()) {
            AppLogger.debug(TAG, "[stopVideo] ")
            deviceFacade.getCamera()?.stopShow()
        }
    }


    fun setQuality(quality: LiveQuality) {
        // Stored even when the camera is disconnected, so the next startVideo sends it. When
        // connected, it is also sent at once on the current channel.
        this.quality = quality
        val camera = deviceFacade.getCamera()

        if (camera?.isConnected == true) {
            val sender = CameraControlSender(camera)
            sender.sendControl(channel, quality.asInstructionValue())
        }

    }

    override fun startAudio() {


        val camera = deviceFacade.getCamera()
        if (camera?.isConnected == true) {
            camera.startAudio()
        }
    }

    override fun stopAudio() {
        if (deviceFacade.isCameraConnected()) {
            val camera = deviceFacade.getCamera()
            camera?.stopAudio()
        }
    }

    override fun getSourceType(): Int {
        return 2
    }


    /**
     *
     * 设置媒体源的频道。
     *
     * @param channel 媒体源频道
     */
    fun setChannel(channel: Int) {
        this.channel = channel
    }

    private companion object {
        const val TAG = "DeviceMediaSource_Live_"
    }
}
