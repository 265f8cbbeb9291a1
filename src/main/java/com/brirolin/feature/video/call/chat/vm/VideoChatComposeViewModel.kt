/*
 * Coordinates one video call for a device by building five child view models and binding them in
 * onCreate. It turns their events into UI state: a tip string resource on tipResIdLiveData and,
 * for most ending events, callFinished set to true. The media-source and counting view models are
 * passed into the response, decoration and talkback view models, so those children read the same
 * connection and timer state. One main-thread handler holds delayed work, and answer, video-ready,
 * unbind and cancelPendingTasks call removeCallbacks on it. Lifecycle callbacks toggle
 * notificationVisible so that true is posted only when a call that was answered is paused.
 */
package com.brirolin.feature.video.call.chat.vm

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.videochat.distribution.VideoChatDistributor
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.base.toolkit.removeCallbacks
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.device.call.R
import com.brirolin.module.media.source.api.MediaSource
import com.tg.app.camera.Camera
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem

/**
 * requestMoment is passed to the counting and response view models, and isSupportTumble decides
 * whether answering starts the connection here.
 */
class VideoChatComposeViewModel(
    private val device: DeviceItem,
    private val requestMoment: Long,
    private val isSupportTumble: Boolean,
) : LifecycleViewModel() {

    /**
     * This handler is shared by scheduleConnectedState and every removeCallbacks call, so clearing
     * it also drops a pending connected-state post.
     */
    private val handler: Handler = mainHandler()
    val mediaSourceViewModel: VideoChatMediaSourceViewModel = VideoChatMediaSourceViewModel(device)
    val decorationViewModel: VideoChatDecorationViewModel =
        VideoChatDecorationViewModel(device, mediaSourceViewModel)
    val countingViewModel: VideoChatCountingViewModel =
        VideoChatCountingViewModel(device, requestMoment)
    /**
     * Receives the shared media-source and counting instances, so its isAnswered and events
     * describe the same call that this class observes.
     */
    val responseViewModel = VideoChatResponseViewModel(
        device,
        requestMoment,
        mediaSourceViewModel,
        countingViewModel
    )
    val talkbackViewModel = VideoChatTalkbackViewModel(mediaSourceViewModel)

    /**
     * Holds the last tip posted by showTips; observers receive string resource ids, not text.
     */
    private val tipResId = MutableLiveData<Int>()
    val tipResIdLiveData: MutableLiveData<Int>
        get() = tipResId

    val currentCamera: Camera
        get() = mediaSourceViewModel.camera

    val currentMediaSource: MediaSource
        get() = mediaSourceViewModel.getCameraMediaSource()

    private val callAccepted = MutableLiveData<Boolean>()
    val callAcceptedLive: LiveData<Boolean>
        get() = callAccepted

    private val callFinished = MutableLiveData<Boolean>()
    val callFinishedLive: LiveData<Boolean>
        get() = callFinished

    private val notificationVisible = MutableLiveData<Boolean>()
    val notificationVisibleLive: LiveData<Boolean>
        get() = notificationVisible

    private val connectedState = MutableLiveData<Boolean>()
    val connectedStateLive: LiveData<Boolean>
        get() = connectedState

    /**
     * Set after the first bad-network tip, so showNetworkBroken shows that tip at most once per
     * view model.
     */
    private var networkBadTipShown: Boolean = false
    /**
     * Once true, afterDestroy returns early and afterPause no longer posts a notification.
     */
    private var isUnbound: Boolean = false

    override fun onCreate() {
        AppLogger.d(TAG, "[onBind] $this")
        AppLogger.d(TAG, "[onBind] device = ${device.generateString()}")
        AppLogger.d(TAG, "[onBind] requestMoment = $requestMoment")
        bindViewModel(mediaSourceViewModel)
        bindViewModel(decorationViewModel)
        bindViewModel(responseViewModel)
        bindViewModel(talkbackViewModel)
        bindViewModel(countingViewModel)

        talkbackViewModel.talkRejected.observe(this) {
            showTips(R.string.can_not_talk_because_other_people)
        }

        responseViewModel.dismissEvent.observe(this) {
            showTips(R.string.video_chat_answered_by_others)
            callFinished.postValue(true)
        }

        responseViewModel.ringTimeoutEvent.observe(this) {
            showTips(R.string.lock_bell_is_not_answered)
            callFinished.postValue(true)
        }

        responseViewModel.stopEvent.observe(this) {
            showTips(R.string.doorlock_call_unlock_succuss)
            callFinished.postValue(true)
        }

        countingViewModel.maxReached.observe(this) {
            handleDeviceSleep()
        }

        // When isSupportTumble is true, answering only removes callbacks, and the connection and
        // counting are not started from here.
        responseViewModel.answerEvent.observe(this) {
            handler.removeCallbacks()
            if (!isSupportTumble) {
                mediaSourceViewModel.connect()
                countingViewModel.startCounting()
            }
        }

        // A true value is handled as accepting the call, and false ends it.
        responseViewModel.hangupEvent.observe(this) {
            if (it) {
                acceptCall()
            } else {
                callFinished.postValue(true)
            }
        }

        mediaSourceViewModel.videoReady.observe(this) {
            handler.removeCallbacks()
        }

        mediaSourceViewModel.cameraConnectStatus.observe(this) {
            countingViewModel.updateCallTime()
        }

        mediaSourceViewModel.connectRequest.observe(this) {
            showNetworkBroken()
        }

        mediaSourceViewModel.reconnectFailed.observe(this) {
            handleConnectionTimeout()
        }

        mediaSourceViewModel.disconnectRequest.observe(this) {
            handleDeviceSleep()
        }
    }

    override fun afterResume() {
        AppLogger.d(TAG, "[onResume] $this")
        notificationVisible.postValue(false)
    }

    override fun afterDestroy() {
        // Makes teardown idempotent if afterDestroy is called again.
        if (isUnbound) return
        AppLogger.d(TAG, "[onUnbind] $this")
        handler.removeCallbacks()
        notificationVisible.postValue(false)
        isUnbound = true
    }


    protected fun handleConnectionTimeout() {
        AppLogger.d(TAG, "[handleConnectionTimeout] ")
        showTips(R.string.network_error_call_over)
        callFinished.postValue(true)
    }

    /**
     * Removing callbacks first means rapid repeated calls leave a single post, so connectedState
     * becomes true 100 ms after the last call.
     */
    fun scheduleConnectedState() {
        handler.removeCallbacks()
        handler.postDelayed({ connectedState.postValue(true) }, POST_DELAY_MILLIS)
    }

    override fun afterPause() {
        AppLogger.d(TAG, "[onPause] $this")
        // The notification is shown only for an answered call that has not been unbound.
        if (!this.isUnbound && this.responseViewModel.isAnswered) {
            AppLogger.d(TAG, "[life-cycle][onInvisible] showNotification")
            this.notificationVisible.postValue(true)
        }
    }

    private fun showNetworkBroken() {
        AppLogger.d(
            TAG,
            "[showNetworkBroken] isConnectedSuccess = ${this.mediaSourceViewModel.cameraConnected}, deviceRequestDisconnect = ${this.mediaSourceViewModel.deviceDisconnectRequired}, talkDurationInSeconds = ${countingViewModel.elapsedSeconds}"
        )
        // Any failing condition suppresses the tip. For example, with elapsedSeconds = 0 the
        // method returns even if the camera has connected, because a call with no counted time is
        // not reported as a bad network.
        if (!this.mediaSourceViewModel.cameraEverConnected || !responseViewModel.isAnswered || countingViewModel.elapsedSeconds <= 0 || this.mediaSourceViewModel.deviceDisconnectRequired || this.networkBadTipShown) {
            return
        }

        showTips(R.string.device_call_current_network_bad)
        this.networkBadTipShown = true
    }


    private fun showTips(i: Int) {
        // Logging is wrapped so that an exception while formatting never prevents the tip from
        // being posted.
        runCatching {
            AppLogger.d("$TAG", "[showTips] 0x${Integer.toString(i, 16)}")
        }
        // postValue allows calls from any thread, but if several posts happen before the main
        // thread runs, observers see only the last one.
        tipResId.postValue(i)
    }

    private fun handleDeviceSleep() {
        AppLogger.d(TAG, "[handleDeviceSleep]")
        // Records the request time for this device uuid before the call is marked finished.
        VideoChatDistributor.recordRequestTime(device.uuid)
        showTips(R.string.voice_call_finish)
        callFinished.postValue(true)
    }

    private fun handleConnectionReachMax() {
        AppLogger.d(TAG, "[handleConnectionReachMax] reach max connections.")
        showTips(R.string.call_been_answer_by_other)
        callFinished.postValue(true)
    }

    private fun acceptCall() {
        callAccepted.postValue(true)
    }

    fun cancelPendingTasks() {
        handler.removeCallbacks()
    }

    companion object {
        /**
         * Shared log tag, also used by the child view models through this companion.
         */
        const val TAG: String = "_VideoChat_ComposeViewModel_"

        private const val POST_DELAY_MILLIS: Long = 100L
    }

}
