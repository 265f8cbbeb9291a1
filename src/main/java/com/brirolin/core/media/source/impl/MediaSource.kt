package com.brirolin.core.media.source.impl

import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.media.source.MediaFrame
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.OnICameraAVListener

/**
 * A media source fed by a device's camera session: while running it listens to the camera's
 * frames, video going to the frame listeners and audio to the secondary ones. Subclasses say how
 * the device is told to start and stop (live or SD-card playback).
 */
abstract class MediaSource(protected val deviceFacade: DeviceFacade) :
    com.brirolin.core.media.source.MediaSource() {

    /** Lens shown by this source (multi-lens devices). */
    var cameraIndex: Int = 0

    override val type: Int
        get() = getSourceType()

    private val frameListener = object : OnICameraAVListener {
        override fun receiveVideoData(data: AVFrames) {
            dispatchFrame(MediaFrame(data))
        }

        override fun receiveSubVideoData(data: AVFrames) {
        }

        override fun receiveAudioData(data: AVFrames) {
            dispatchSecondary(MediaFrame(data))
        }
    }

    abstract fun startVideo()

    abstract fun stopVideo()

    abstract fun startAudio()

    abstract fun stopAudio()

    abstract fun getSourceType(): Int

    override fun setRunning(running: Boolean) {
        super.setRunning(running)
        val camera = deviceFacade.getCamera() ?: return
        if (running) {
            firstFrame = true
            camera.registerCameraAVListener(frameListener)
            startVideo()
        } else {
            stopVideo()
            camera.unregisterCameraAVListener(frameListener)
        }
    }

    /** Stops and starts the device's stream again, e.g. after a seek. */
    fun restartVideo(clearFirstFrame: Boolean) {
        if (clearFirstFrame) {
            firstFrame = true
        }
        stopVideo()
        startVideo()
    }
}
