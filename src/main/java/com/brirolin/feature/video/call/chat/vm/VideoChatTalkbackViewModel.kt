/*
 * Turns the phone microphone on and off during a call and feeds camera data into the audio
 * recorder. Everything starts from the camera connection status: on a talkback-capable device each
 * change restarts recording if the microphone was on and registers the speak result callback, and
 * the first change also starts recording or asks for permission. isMicrophoneOn mirrors what is
 * posted to microphoneOn and is only set on talkback devices. Pausing or destroying stops the
 * recorder and marks the microphone off.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.hjq.permissions.XXPermissions
import com.brirolin.base.toolkit.AppHolder
import com.brirolin.base.toolkit.postAtFrontOfQueue
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.tg.app.camera.ResultCallback
import com.tg.appcommon.android.AppLogger
import audio.AudioRecorder2

/**
 * Owns the phone-side microphone button and the lifecycle of the [AudioRecorder2].
 */
class VideoChatTalkbackViewModel(
    private val mediaSourceViewModel: VideoChatMediaSourceViewModel,
) : LifecycleViewModel() {

    private val _microphoneOn = MutableLiveData<Boolean>()
    val microphoneOn: LiveData<Boolean> = _microphoneOn

    private val _requestPermission = MutableLiveData<Boolean>()
    val requestPermission: LiveData<Boolean> = _requestPermission

    private val _talkRejected = MutableLiveData<Boolean>()
    val talkRejected: LiveData<Boolean> = _talkRejected

    /**
     * Read by updateTalkStatus to resume speaking after a reconnect; afterPause clears it, so
     * after a pause the microphone stays off until clicked.
     */
    private var isMicrophoneOn = false
    /**
     * Lets enableMediaTransport act only once per view model.
     */
    private var mediaTransportEnabled = false
    /**
     * Created lazily by startAudioRecorder and reused for every later start.
     */
    private var audioRecorder: AudioRecorder2? = null

    override fun onCreate() {
        AppLogger.d(LOG_TAG, "[onBind] $this")
        mediaSourceViewModel.cameraConnectStatus.observe(this) {
            if (mediaSourceViewModel.deviceSupportTalkback) {
                updateTalkStatus()
                enableMediaTransport()
            }
        }

        mediaSourceViewModel.ioCtrlData.observe(this) {
            if (mediaSourceViewModel.deviceSupportTalkback) {
                // Data arriving before any recorder exists is dropped.
                audioRecorder?.write(it.first, it.second)
            }
        }
    }

    override fun afterPause() {
        AppLogger.d(LOG_TAG, "[onPause] $this")
        stopAudioRecorder()
    }

    override fun afterResume() {
        super.afterResume()
        AppLogger.d(LOG_TAG, "[onResume] $this")
    }

    override fun afterDestroy() {
        AppLogger.d(LOG_TAG, "[onUnbind] $this")
        // stopAudioRecorder returns early on devices without talkback, so for them the recorder is
        // stopped directly here.
        if (!mediaSourceViewModel.deviceSupportTalkback) audioRecorder?.stop()
        stopAudioRecorder()
    }

    /**
     * Toggles the microphone. When the microphone permission is missing, posts a
     * permission request instead.
     */
    fun onMicrophoneClicked() {
        AppLogger.d(COMPOSE_LOG_TAG, "[onMicrophoneClicked] connected = ${mediaSourceViewModel.cameraConnected}, microphoneOn = $isMicrophoneOn")
        // Clicks before the camera connects are ignored.
        if (!mediaSourceViewModel.cameraConnected) {
            return
        }
        if (!XXPermissions.isGranted(AppHolder.getApplication(), "android.permission.RECORD_AUDIO")) {
            requestMicrophonePermission()
            return
        }
        // The cached flag decides the toggle direction, not the recorder's own state.
        if (isMicrophoneOn) {
            stopAudioRecorder()
        } else {
            startAudioRecorder()
        }
    }

    /** Starts recording, creating the recorder on first use, and marks the microphone on. */
    fun startAudioRecorder() {
        AppLogger.d(COMPOSE_LOG_TAG, "[startAudioRecorder] microphoneOn = $isMicrophoneOn")
        if (audioRecorder == null) {
            audioRecorder = AudioRecorder2.create(true, mediaSourceViewModel.camera)
        }
        audioRecorder?.start()
        // On devices without talkback the recorder still starts, but markMicrophoneOn leaves the
        // state unchanged.
        markMicrophoneOn()
    }

    private fun stopAudioRecorder() {
        if (!mediaSourceViewModel.deviceSupportTalkback) return
        AppLogger.d(COMPOSE_LOG_TAG, "[stopAudioRecorder] microphoneOn = $isMicrophoneOn")
        audioRecorder?.stop()
        markMicrophoneOff()
    }

    private fun markMicrophoneOn() {
        // Guard: no state changes when the device cannot talk back.
        if (!mediaSourceViewModel.deviceSupportTalkback) return
        isMicrophoneOn = true
        _microphoneOn.postValue(true)
    }

    private fun markMicrophoneOff() {
        // Unlike markMicrophoneOn this has no talkback guard, but its only caller already checks
        // it.
        isMicrophoneOn = false
        _microphoneOn.postValue(false)
    }

    private fun requestMicrophonePermission() {
        AppLogger.d(COMPOSE_LOG_TAG, "[requestMicrophonePermission]")
        _requestPermission.postValue(true)
    }


    private fun updateTalkStatus() {
        AppLogger.d(COMPOSE_LOG_TAG, "[updateTalkStatus] ")
        if (!mediaSourceViewModel.deviceSupportTalkback) return
        // Queued ahead of other pending work so speaking resumes promptly after a reconnect.
        postAtFrontOfQueue {
            if (isMicrophoneOn) {
                AppLogger.d(COMPOSE_LOG_TAG, "[onConnected] microphone on, start speak.")
                startAudioRecorder()
            } else {
                AppLogger.d(COMPOSE_LOG_TAG, "[onConnected] microphone off, no need to start speak")
            }
        }

        mediaSourceViewModel.camera.setOnSpeakCommandCallback(object : ResultCallback {

            override fun onSuccess() {
                AppLogger.d(COMPOSE_LOG_TAG, "[updateTalkStatus][onSuccess] ")
                // The camera accepted the speak command, so the microphone is shown as on.
                markMicrophoneOn()
            }

            override fun onFailure() {
                AppLogger.d(COMPOSE_LOG_TAG, "[updateTalkStatus][onNotAllowed] ")
                // A refusal posts talkRejected and stops the recorder, which also marks the
                // microphone off.
                _talkRejected.postValue(true)
                stopAudioRecorder()
            }
        })
    }

    /**
     * Runs once: starts recording if the microphone permission is granted,
     * otherwise posts a permission request.
     */
    private fun enableMediaTransport() {
        AppLogger.d(COMPOSE_LOG_TAG, "[enableMediaTransport] ")
        if (mediaTransportEnabled) return
        if (!XXPermissions.isGranted(AppHolder.getApplication(), "android.permission.RECORD_AUDIO")) {
            AppLogger.d(COMPOSE_LOG_TAG, "[answerCall] request Permission.RECORD_AUDIO")
            requestMicrophonePermission()
        } else {
            startAudioRecorder()
        }
        // Set in both branches, so a missing permission is requested only once from here; later
        // only a microphone click asks again.
        mediaTransportEnabled = true
    }

    private companion object {
        private const val LOG_TAG = "_VideoChat_TalkbackViewModel_"
        private const val COMPOSE_LOG_TAG = "_VideoChat_ComposeViewModel_"
    }
}
