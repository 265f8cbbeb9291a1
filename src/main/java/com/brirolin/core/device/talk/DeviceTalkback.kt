/*
 * Runs a talkback audio session to a camera through a DeviceFacade. start checks microphone
 * permission, prepares the shared AudioRecorder, listens for device instructions, asks the camera
 * to start speaking and, one second later on the main thread, begins recording. Each recorded PCM
 * buffer goes through the current AudioTransform, whose sink sends it to the camera while
 * connected. Camera replies of type 1 with command 818 become Ret results for the caller's
 * callback; they can also fall back to the older speaking call or stop the session when the
 * channel is busy. stop removes the listener, cancels a pending recording start and stops
 * speaking.
 */
package com.brirolin.core.device.talk

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.os.Handler
import android.os.Looper

import androidx.core.content.ContextCompat
import androidx.core.util.Consumer

import com.brirolin.base.toolkit.AppHolder
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.DeviceInstruction
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.AppLogger
import com.tg.data.media.AudioRecorder
import com.tg.data.media.OnICameraRecordListener

class DeviceTalkback(private val facade: DeviceFacade) {
    companion object {
        /**
         * Error codes carried in failed Ret results: missing record permission, and the device
         * reporting the talkback channel as busy.
         */
        const val ERROR_NO_PERMISSION = -1
        const val ERROR_IN_USE = -2
    }

    /**
     * Set once start passes the permission check and cleared by stop, so isRecording reports true
     * even before the delayed recording begins.
     */
    private var started = false
    private var recorder: AudioRecorder? = null

    //回调的一般类型为 androidx.core.util.Consumer
    private var resultConsumer: Consumer<Ret>? = null
    /**
     * start wires this transform's sink, so a transform set through useTransform after start has
     * no sink and its output is dropped.
     */
    private var transform: AudioTransform = PassThroughTransform()
    var mode = Mode.ONE_WAY

    private val responseConsumer = Consumer<DeviceInstruction> { handleResponse(it) }

    private fun handleResponse(instruction: DeviceInstruction) {
        // Only type 1 instructions that carry a payload are parsed as error responses; everything
        // else is ignored.
        if (instruction.type != 1 || instruction.payload == null) {
            return
        }
        val errorResp = AVIOCTRLDEFs.ErrorResp(instruction.payload)
        when (errorResp.cmd) {
            818 -> {
                AppLogger.log("DeviceTalkback_", "[onReceiveResponse] errorResp.cmd = ${errorResp.cmd}")
                AppLogger.log("DeviceTalkback_", "[onReceiveResponse] errorResp.err = ${errorResp.err}")
                // err 0 reports success; 3 first calls startSpeakingOld and then reports success;
                // 7 stops the session and reports ERROR_IN_USE. Any other code produces no
                // callback.
                when(errorResp.err) {
                    0 -> {
                        resultConsumer?.accept(Ret(true))
                    }
                    3 -> {
                        facade.getCamera()?.startSpeakingOld()
                        resultConsumer?.accept(Ret(true))
                    }
                    7 -> {
                        // Stopping is posted to the main looper instead of running inside this
                        // listener callback.
                        handler.post { stop() }
                        resultConsumer?.accept(Ret(false, ERROR_IN_USE, "talkback channel is already in use"))
                    }
                }
            }
        }
    }

    private val recordListener = OnICameraRecordListener { aByteArray ->
        transform.processPcm(aByteArray)
    }

    private val handler = Handler(Looper.getMainLooper())

    private val startRecordRunnable = Runnable {
        recorder?.let { it.startRecord(recordListener) }
    }

    fun start() {
        AppLogger.log("DeviceTalkback_", "[start] ...")
        // The runtime permission check applies only from Android M. On denial the callback gets
        // ERROR_NO_PERMISSION and nothing is started.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(
                    AppHolder.getApplication(),
                    Manifest.permission.RECORD_AUDIO
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                AppLogger.log("DeviceTalkback_", "[start] no audio permission")
                resultConsumer?.accept(
                    Ret(
                        false,
                        ERROR_NO_PERMISSION,
                        "audio record permission not granted"
                    )
                )
                return
            }
        }
        started = true
        recorder = AudioRecorder.getInstance()
        recorder?.createDefaultAudio(mode == Mode.TWO_WAY)
        facade.getInstructionDispatcher().addListener(responseConsumer)
        // The speaking request is sent only if the camera is already connected; recording still
        // starts either way, and the sink drops audio while disconnected.
        if (facade.isCameraConnected()) {
            facade.getCamera()?.startSpeaking()
            AppLogger.log("DeviceTalkback_", "[start] instruction sent")
        }
        transform.sink = Consumer {
            if (facade.isCameraConnected()) {
                facade.getCamera()?.sendAudioData(it)
            }
        }
        // Recording starts after one second; stop removes this runnable if it has not run yet.
        handler.postDelayed(startRecordRunnable, 1000)
    }

    fun stop() {
        AppLogger.log("DeviceTalkback_", "[stop] ")
        started = false
        handler.removeCallbacks(startRecordRunnable)
        recorder?.let {
            // Only a recorder in STATUS_START is paused, and the recorder reference is not
            // cleared.
            if (it.status == AudioRecorder.Status.STATUS_START) {
                it.pauseRecord()
            }
        }
        facade.getInstructionDispatcher().removeListener(responseConsumer)
        facade.getCamera()?.stopSpeaking()
    }

    fun release() {
    }

    fun isRecording() = started

    fun setResultCallback(consumer: Consumer<Ret>) {
        resultConsumer = consumer
    }

    fun useTransform(transform: AudioTransform) {
        this.transform = transform
    }
}
