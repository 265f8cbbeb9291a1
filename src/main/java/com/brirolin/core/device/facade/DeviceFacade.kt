/*
 * Wraps one device, identified by deviceId, behind a single connect/disconnect API. connect()
 * fetches device info through DeviceApi when none is held, creates or reconfigures a Camera
 * through CameraHub, and then asks it to connect. The camera's state callbacks flow into
 * handleConnectState, which turns them into ConnectStatus values for observers. It also schedules
 * retries on a main-looper handler while the ReconnectStrategy allows, and switches to a
 * replacement camera when a downgrade is requested. Instructions travel out and in through the
 * shared CameraInstructionDispatcher, which follows the camera whose listener is currently
 * registered.
 */
package com.brirolin.core.device.facade

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Device
import com.brirolin.module.camera.hub.CameraHub
import com.tg.app.camera.Camera
import com.tg.appcommon.android.AppLogger
import com.tg.data.media.OnICameraListener
import api.DeviceApi

/**
 * 设备"门面"：
 * * 设备连接过程中的观测者通知问题，统一在内部封装；
 * * 弱网自动重连处理，由 [ReconnectStrategy] 决定是重连还是放弃；
 * * 设备变换通信协议（降级）问题进行内部处理，屏蔽内部差异；
 */
class DeviceFacade(private val deviceId: String) {

    /**
     * Null until queryDeviceInfo succeeds; connect() uses its presence to decide whether device
     * info must be fetched first.
     */
    private var device: Device? = null
    /**
     * Replaced directly by setCamera or on downgrade; configureCamera creates one only while this
     * is still null.
     */
    private var camera: Camera? = null

    private val cameraChannel = CameraInstructionDispatcher()

    private val reconnectHandler = Handler(Looper.getMainLooper()) // 用于延时重连的"定时器"
    private val notifyHandler = Handler(Looper.getMainLooper()) // 用于延时一定时间，通知观察者

    /**
     * A set, so adding the same consumer twice keeps a single entry.
     */
    private val observers = HashSet<Consumer<ConnectStatus>>()

    private val instructionDispatcher: InstructionDispatcher = cameraChannel

    /**
     * True between connect() and disconnect(); failure states arriving while it is false are
     * ignored, so no retry is scheduled after disconnect.
     */
    private var connectRequested: Boolean = false
    /**
     * Defaults to a 30-second window limiter; a successful connection resets it, so each new
     * outage gets a fresh window.
     */
    private var reconnectStrategy: ReconnectStrategy = ReconnectLimiter()
    /**
     * Mirrors the last dispatched status and starts at NONE.
     */
    private var status: Status = Status.NONE

    private val cameraListener = object : OnICameraListener {
        override fun receiveIOCtrlData(i: Int, bs: ByteArray?) {
            onIOCtrlData(i, bs)
        }

        override fun receiveUpdateConnectStates(i: Int) {
            handleConnectState(i)
        }
    }

    /**
     * Also detaches the channel, so sends are dropped while no camera listener is registered.
     */
    private fun unregisterCameraListener() {
        AppLogger.log(TAG, "[unregisterCameraListener] camera = $camera")
        camera?.also {
            it.unregisterICameraListener(cameraListener)
            cameraChannel.setCamera(null)
        }
    }

    private fun registerCameraListener() {
        AppLogger.log(TAG, "[registerCameraListener] camera = $camera")
        camera?.also {
            it.registerICameraListener(cameraListener)
            cameraChannel.setCamera(it)
        }
    }

    /**
     * Acts only on a device for which CameraHub.isWebrtcPpcs is true; the old camera's listener is
     * removed before switching, so its late callbacks no longer reach this facade.
     */
    private fun downgrade() {
        AppLogger.log(TAG, "[downgrade] ")

        device?.let {
            if (CameraHub.getInstance().isWebrtcPpcs(it)) {
                unregisterCameraListener()
                val c2 = CameraHub.getInstance().switchWebrtcToPpcs(it)
                if (null != c2) {
                    AppLogger.log(TAG, "[downgrade] forward to new camera instance : $c2")
                    // Drops any pending retry and delayed FAILED notice, so neither can act on the
                    // replaced camera.
                    notifyHandler.removeCallbacksAndMessages(null)
                    reconnectHandler.removeCallbacksAndMessages(null)
                    setCamera(c2)
                    registerCameraListener()
                    // Reports SUCCESS at once if the new camera already says it is connected;
                    // otherwise it starts that camera's connect.
                    connectInternal()
                } else null
            } else {
                AppLogger.log(TAG, "[downgrade] not support.")
            }
        } ?: AppLogger.log(TAG, "[downgrade] empty device info !")
    }

    /**
     * Records the status before notifying, so getStatus() called inside a callback already returns
     * the new value.
     */
    private fun dispatchStatus(connectStatus: ConnectStatus) {
        status = connectStatus.status
        // Iterates a copy, so an observer may unsubscribe itself inside accept without a
        // ConcurrentModificationException.
        observers.toList().forEach {
            try {
                it.accept(connectStatus)
            } catch (t: Throwable) {
                AppLogger.log(TAG, "[notify] FAILED to observer = $it, error = $t")
                // Rethrows on a later main-loop pass, so the remaining observers are still
                // notified and the failure still surfaces.
                Handler(Looper.getMainLooper()).post {
                    throw IllegalStateException("Failed notify connect status: ", t)
                }
            }
        }
    }

    private fun handleConnectState(i: Int) {
        when (i) {

            -100 -> {
                AppLogger.log(TAG, "[handleCameraConnectStatusUpdate][$deviceId][$this] CONNECTION_STATE_REQUIRE_DOWNGRADE")
                downgrade()
            }

            5 -> {
                AppLogger.log(TAG, "[handleCameraConnectStatusUpdate][$deviceId][$this] CONNECTION_STATE_WRONG_PASSWORD")
                // Refreshes the device; because the camera already exists, configureCamera then
                // re-sends the stored password instead of creating a new camera.
                queryDeviceInfo()
            }

            2 -> {
                AppLogger.log(
                    TAG,
                    "[handleCameraConnectStatusUpdate][$deviceId][$this] CONNECTION_STATE_CONNECTED (using camera: $camera)"
                )
                // Clears the retry window, so a later outage starts counting from zero again.
                reconnectStrategy.reset()
                dispatchStatus(ConnectStatus(Status.SUCCESS))
            }

            1 -> {
                AppLogger.log(TAG, "[handleCameraConnectStatusUpdate][$deviceId][$this] CONNECTION_STATE_CONNECTING")
                dispatchStatus(ConnectStatus(Status.CONNECTING))
            }

            1025, 1030 -> {
                // these states are not reported to observers
            }

            else -> {
                AppLogger.log(TAG, "[handleCameraConnectStatusUpdate][$deviceId][$this] FAILED, inner error code = $i")
                // After disconnect() this returns without retrying or reporting anything.
                if (!connectRequested) return
                // With the default limiter, the first failure arms a 30 s window, and each failure
                // inside it schedules connect() 5 s later. Once the window closes, FAILED is
                // reported 1 s later with this raw code.
                if (reconnectStrategy.shouldReconnect()) {
                    AppLogger.log(TAG, "[handleCameraConnectStatusUpdate][$deviceId][$this] try to reconnect in $WAIT_TIME_TO_RETRY ms")
                    dispatchStatus(ConnectStatus(Status.RETRYING, -1, "inner error code = $i"))
                    // Keeps at most one pending retry when failures arrive in bursts.
                    reconnectHandler.removeCallbacksAndMessages(null)
                    reconnectHandler.postDelayed({
                        AppLogger.log(TAG, "[handleCameraConnectStatusUpdate][$deviceId][$this] now connect ...")
                        connect()
                    }, WAIT_TIME_TO_RETRY)
                } else {
                    AppLogger.log(TAG, "[handleCameraConnectStatusUpdate][$deviceId][$this] no more reconnect, failed")
                    // Repeated final failures restart the 1 s delay, so observers see a single
                    // FAILED carrying the latest code.
                    notifyHandler.removeCallbacksAndMessages(null)
                    notifyHandler.postDelayed({
                        dispatchStatus(ConnectStatus(Status.FAILED, i, "connect failed after retry"))
                    }, WAIT_TIME_TO_NOTIFY)
                }
            }
        }
    }

    /**
     * Runs after device info is fetched. An existing camera gets the device's password re-sent, or
     * an empty string when none is stored. Otherwise a new camera is created and its listener
     * registered, and require throws IllegalArgumentException if creation returns null.
     */
    private fun configureCamera() {
        if (null != camera) {
            val password = device?.password ?: ""
            camera?.checkPwd = password
            camera?.reSendPwd()
            AppLogger.log(TAG, "[cameraConfigure] re-send password ${camera?.checkPwd}")
            return
        }

        camera = CameraHub.getInstance().createCamera(device)
        require(null != camera) {
            "Failed to create camera, please check device info !"
        }

        AppLogger.log(TAG, "[cameraConfigure][$deviceId][$this] camera = $camera")

        registerCameraListener()
    }

    /**
     * Reached from connect, downgrade and after device info loads; it does nothing while camera is
     * null.
     */
    private fun connectInternal() {
        if (isCameraConnected()) {
            AppLogger.log(TAG, "[connectInternal][$deviceId][$this] connected, notify")
            dispatchStatus(ConnectStatus(Status.SUCCESS))
        } else {
            AppLogger.log(TAG, "[connectInternal][$deviceId][$this] invoke camera connect ...")
            camera?.connect()
        }
    }

    /**
     * Disconnect from the device.
     */
    fun disconnect() {
        AppLogger.log(TAG, "[disconnect][$deviceId][$this]")
        // Cleared first, so failure callbacks arriving during teardown do not schedule a retry.
        connectRequested = false
        reconnectHandler.removeCallbacksAndMessages(null)
        notifyHandler.removeCallbacksAndMessages(null)
        // Unregistering before camera.disconnect keeps the resulting state callbacks from reaching
        // this facade.
        unregisterCameraListener()
        camera?.disconnect()
    }

    /**
     * Remember to call [unObserveConnectStatus] to avoid memory leak !
     */
    fun observeConnectStatus(l: Consumer<ConnectStatus>) {
        if (!observers.contains(l)) {
            AppLogger.log(TAG, "[observeConnectStatus][$deviceId][$this] $l")
            observers.add(l)
        }
    }

    fun unObserveConnectStatus(l: Consumer<ConnectStatus>) {
        if (observers.contains(l)) {
            AppLogger.log(TAG, "[unObserveConnectStatus][$deviceId][$this] $l")
            observers.remove(l)
        }
    }

    /**
     * With device info already held, connection starts at once; otherwise it waits for
     * queryDeviceInfo, which reports FAILED if the lookup fails. registerCameraListener does
     * nothing while camera is still null.
     */
    fun connect() {
        AppLogger.log(TAG, "[connect][$deviceId][$this] ")
        connectRequested = true
        registerCameraListener()
        device?.also {
            connectInternal()
        } ?: queryDeviceInfo()
    }

    /**
     * Every incoming control packet is fanned out to the channel's listeners, with a null payload
     * passed on unchanged.
     */
    private fun onIOCtrlData(i: Int, bs: ByteArray?) {
        cameraChannel.dispatch(DeviceInstruction(i, bs))
    }

    private fun queryDeviceInfo() {
        DeviceApi.queryDeviceInfo(deviceId) {
            if (it.success) {
                device = it.data
                AppLogger.log(TAG, "[queryDeviceInfo][$deviceId][$this] success device = $device")
                configureCamera()
                connectInternal()
            } else {
                AppLogger.log(TAG, "[queryDeviceInfo][$deviceId][$this] failed = $it")
                // A missing code or message falls back to -1 or an empty string.
                dispatchStatus(ConnectStatus(Status.FAILED, it.code ?: -1, it.message ?: ""))
            }
        }
    }

    /**
     * Moves neither the listener nor the instruction channel; registerCameraListener must follow
     * for callbacks and sends to use the new camera.
     */
    fun setCamera(c: Camera?) {
        camera = c
    }

    fun isCameraConnected(): Boolean {
        return camera?.isConnected ?: false
    }

    fun getInstructionDispatcher(): InstructionDispatcher {
        return instructionDispatcher
    }

    fun getCamera(): Camera? {
        return camera
    }

    fun getStatus(): Status {
        return status
    }

    /**
     * Overrides the recorded status without notifying observers.
     */
    fun setStatus(status: Status) {
        this.status = status
    }

    fun getReconnectStrategy(): ReconnectStrategy {
        return reconnectStrategy
    }

    /**
     * The new policy is consulted on the next failure; the previous strategy's timer is not reset
     * here.
     */
    fun setReconnectStrategy(reconnectStrategy: ReconnectStrategy) {
        this.reconnectStrategy = reconnectStrategy
    }

    fun getDeviceId(): String {
        return deviceId
    }

    private companion object {
        private const val TAG = "DeviceFacade_"
        /**
         * Delay before a final FAILED is delivered; the next constant is the delay between a
         * failure and the next connect() attempt.
         */
        private const val WAIT_TIME_TO_NOTIFY = 1000L
        private const val WAIT_TIME_TO_RETRY = 5000L

        @JvmStatic
        @Deprecated("对接新通信底层后，不再对外暴露！")
        fun legacyNoOp() {
            /**
             * DO Nothing
             */
        }
    }
}
