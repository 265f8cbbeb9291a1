/*
 * Connects a view model to one camera device's media source and republishes connection, render,
 * frame and control events as LiveData for a video chat screen. onCreate builds the
 * CameraMediaSource, installs a delayed retry policy and a camera listener, so every member that
 * reads the lateinit cameraMediaSource must run after it. Connection status codes from the
 * listener lead to onCameraConnected or onDeviceRequireDisconnect, which set plain flags and post
 * to LiveData. The retry policy's callbacks post connect requests or a final failure. afterDestroy
 * disables retries and detaches the listener once, guarded by unbound.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.media.play.render.RenderListener
import com.brirolin.module.media.play.render.TimestampListener
import com.brirolin.module.media.source.api.FrameListener
import com.brirolin.module.media.source.api.MediaSource
import com.brirolin.module.media.source.impl.CameraMediaSource
import com.tg.app.camera.Camera
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.http.entity.AVFrames
import com.tg.data.media.OnICameraListener
import retry.DelayedRetryPolicy
import retry.RetryPolicy

class VideoChatMediaSourceViewModel(
    private val device: DeviceItem
) : LifecycleViewModel() {
    companion object {
        private const val DEBUG_ENABLED = false
        private const val TAG = "_VideoChat_MediaSourceViewModel_"
        private const val RECONNECT_TIMEOUT_MS = 20_000L
    }

    private var unbound = false
    private lateinit var cameraMediaSource: CameraMediaSource

    private lateinit var onICameraListener: OnICameraListener

    /**
     * Posts TRUE on any timestamp callback and ignores the stamp, so observers of timeout only
     * ever receive true.
     */
    val timeoutListener = TimestampListener { stamp: Long ->
        mutableTimeout.postValue(java.lang.Boolean.TRUE)
    }

    val avFrameListener: FrameListener = object : FrameListener {
        override fun onAudioFrame(frames: AVFrames?) {}
        // Publishes only the byte length of each video frame; a null frame is skipped and audio
        // frames are ignored.
        override fun onVideoFrame(frames: AVFrames?) {
            frames?.let {
                mutableFrameLength.postValue(it.data.size)
            }
        }
    }

    private val mutableDisconnectRequest = MutableLiveData<Boolean>()

    val disconnectRequest: LiveData<Boolean> = mutableDisconnectRequest

    private val mutableReconnectFailed = MutableLiveData<Boolean>()

    val reconnectFailed: LiveData<Boolean> = mutableReconnectFailed

    /**
     * Set true in onCameraConnected and false on any status other than 2 or 15; status 15 leaves
     * it unchanged.
     */
    var cameraConnected = false

    private val mutableVideoReady = MutableLiveData<Boolean>()

    val videoReady: LiveData<Boolean> = mutableVideoReady

    /**
     * Set by renderCallback; once true, every later connect posts videoReady at once instead of
     * waiting for a new first frame.
     */
    var videoFirstFrameRendered = false

    private val mutableFrameLength = MutableLiveData<Int>()

    val frameLength: LiveData<Int> = mutableFrameLength

    private val mutableTimeout = MutableLiveData<Boolean>()

    val timeout: LiveData<Boolean> = mutableTimeout

    private val mutableCameraConnectStatus = MutableLiveData<Boolean>()

    val cameraConnectStatus: LiveData<Boolean> = mutableCameraConnectStatus

    private val mutableConnectRequest = MutableLiveData<Boolean>()

    val connectRequest: LiveData<Boolean> = mutableConnectRequest

    /**
     * Device has set disconnect mode.
     */
    var deviceDisconnectRequired = false

    private fun onDeviceRequireDisconnect() {
        AppLogger.d(TAG, "[onDeviceRequireDisconnect] ")

        // Skip reconnect because device disconnect with purpose.
        deviceDisconnectRequired = true
        cameraMediaSource.cameraHub.reconnectionStrategy.setEnabled(false)
        // postValue lets this run off the main thread; observers receive the value later on the
        // main thread.
        mutableDisconnectRequest.postValue(java.lang.Boolean.TRUE)
    }

    var cameraEverConnected = false

    private val mutableIoCtrlData = MutableLiveData<Pair<Int, ByteArray>>()

    val ioCtrlData: LiveData<Pair<Int, ByteArray>> = mutableIoCtrlData

    // Not all devices support video and audio transports.
    var deviceSupportVideoTransport = true
    var deviceSupportAudioTransport = true
    var deviceSupportTalkback = true

    /**
     * [Video transport] may not stay opened.
     */
    var videoTransportPersistent = true

    /**
     * Example: a picture-only device ends with audio transport and talkback off and video not
     * persistent, while deviceSupportVideoTransport stays true in both branches; if both helper
     * checks hold, the effects combine.
     */
    init {
        if (DeviceItemHelper.onlyPicture(device.attrs)) {
            AppLogger.d(TAG, "[init] device supports only picture")
            deviceSupportAudioTransport = false
            deviceSupportTalkback = false
            videoTransportPersistent = false
        }
        if (DeviceItemHelper.onlyAudioAndPicture(device.attrs)) {
            AppLogger.d(TAG, "[init] device supports only picture and audio")
            deviceSupportTalkback = false
            videoTransportPersistent = false
        }
    }

    private var transportsStopped = false
    private fun stopTransports() {
        // Makes stopTransports act only once per view model, so reconnects after the first connect
        // do not disable receiving again.
        if (transportsStopped) return
        if (deviceSupportVideoTransport) {
            cameraMediaSource.realtimeTransport.disableVideoReceive()
        }
        if (deviceSupportAudioTransport) {
            cameraMediaSource.realtimeTransport.disableAudioReceive()
        }
        transportsStopped = true
    }

    private fun initMediaSource() {
        // Built with the 20 000 ms constant; its callbacks are the only path by which retry
        // outcomes reach observers: onAllowed asks for a connect, onDenied reports final failure.
        val reconnectionStrategy = DelayedRetryPolicy(RECONNECT_TIMEOUT_MS)
        reconnectionStrategy.setCallback(object : RetryPolicy.Callback {
            override fun onAllowed() {
                AppLogger.d(TAG, "[ReconnectionStrategy][onRetry] ")

                mutableConnectRequest.postValue(true)
            }

            override fun onDenied() {
                AppLogger.d(TAG, "[ReconnectionStrategy][onNoMoreRetry] ")

                // Cannot reconnect anymore.
                mutableReconnectFailed.postValue(true)
            }
        })
        AppLogger.d(TAG, "[initMediaSource] reconnectionStrategy = $reconnectionStrategy")

        onICameraListener =
            object : OnICameraListener {
                override fun receiveUpdateConnectStates(status: Int) {
                    // After afterDestroy sets unbound, status updates are dropped so no flags
                    // change and nothing is posted.
                    if (unbound) {
                        return
                    }

                    // 2: connected, 15: the device requires a disconnect.
                    when (status) {
                        2 -> onCameraConnected()
                        15 -> onDeviceRequireDisconnect()
                        else -> {
                            cameraConnected = false
                        }
                    }
                }

                override fun receiveIOCtrlData(sessionId: Int, data: ByteArray) {
                    // Control payloads are forwarded unchanged with their session id and, unlike
                    // status updates, are not filtered by unbound.
                    mutableIoCtrlData.postValue(Pair(sessionId, data))
                }
            }

        cameraMediaSource = CameraMediaSource(DeviceItem.createBasicDevice(device))
        cameraMediaSource.setSourceMode(1)

        cameraMediaSource.realtimeTransport.setStreamQuality(5)
        // The listener added here is the same instance afterDestroy removes, so onICameraListener
        // must not be reassigned in between.
        cameraMediaSource.cameraHub.apply {
            setReconnectionStrategy(reconnectionStrategy)
            setTransportMedia(false)
            addListener(onICameraListener)
        }
    }

    private fun onCameraConnected() {
        AppLogger.d(TAG, "[onCameraConnected]")
        mutableCameraConnectStatus.postValue(true)
        // Example: a persistent-video device connecting before any frame skips this post and waits
        // for onRenderReady; a picture-only device, whose videoTransportPersistent is false, gets
        // videoReady at connect.
        if (videoFirstFrameRendered || !videoTransportPersistent) {
            mutableVideoReady.postValue(java.lang.Boolean.TRUE)
        }
        // Disables receiving only for transports the device supports, and only on the first
        // connect.
        stopTransports()
        cameraConnected = true
        cameraEverConnected = true
    }

    override fun onCreate() {
        AppLogger.d(TAG, "[onBind] $this")
        AppLogger.d(TAG, "[onBind] ———— device = ${device.generateString()}")
        AppLogger.d(TAG, "[onBind] ———— deviceSupportVideoTransport = $deviceSupportVideoTransport")
        AppLogger.d(TAG, "[onBind] ———— deviceSupportAudioTransport = $deviceSupportAudioTransport")
        AppLogger.d(TAG, "[onBind] ———— deviceSupportTalkback = $deviceSupportTalkback")
        AppLogger.d(TAG, "[onBind] ———— videoTransportPersistent = $videoTransportPersistent")

        initMediaSource()
    }

    /**
     * cameraMediaSource is lateinit, so calling this before onCreate throws
     * UninitializedPropertyAccessException.
     */
    fun getCameraMediaSource(): MediaSource {
        return cameraMediaSource
    }

    val camera: Camera
        get() = cameraMediaSource.cameraHub.camera

    val renderCallback: RenderListener =
        object : RenderListener {
            override fun onRenderSize(width: Int, height: Int, isLandscape: Boolean) {

            }

            override fun onRenderReady() {
                AppLogger.d(TAG, "[onVideoFirstFrameRendered] ")
                // The flag is set before posting so a later onCameraConnected sees the frame as
                // already rendered.
                videoFirstFrameRendered = true
                mutableVideoReady.postValue(java.lang.Boolean.TRUE)
            }

            override fun onRenderVisibility(visible: Boolean) {
            }
        }

    /**
     * Do the actual reconnection.
     */
    fun connect() {
        AppLogger.d(TAG, "[connect] ")
        cameraMediaSource.cameraHub.reconnect()
        // Posts the same connectRequest signal as the retry policy's onAllowed, after asking the
        // hub to reconnect.
        mutableConnectRequest.postValue(true)
    }

    override fun afterDestroy() {
        // Keeps teardown to a single run even if afterDestroy is called again.
        if (unbound) {
            return
        }
        AppLogger.d(TAG, "[onUnbind] $this")

        cameraMediaSource.cameraHub.apply {
            // Stop reconnecting once unbound.
            reconnectionStrategy.setEnabled(false)
            removeListener(onICameraListener)
        }
        // Set last; the status listener checks this flag and ignores updates from here on.
        unbound = true
    }

    override fun afterResume() {
        AppLogger.d(TAG, "[onResume] $this")
    }

    override fun afterPause() {
        AppLogger.d(TAG, "[onPause] $this")
    }
}
