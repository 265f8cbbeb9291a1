/*
 * Drives the call screen's control layer. Buttons report user intent to the view model, and the
 * view model's LiveData comes back through observers that update views, dialogs and local capture.
 * callState reaches setupCall, which builds the MediaCaptor and starts or stops camera and
 * microphone capture after a runtime permission request. The lazily created DeviceFacade forwards
 * connection status to the view model and restarts capture after each successful connect. Binding
 * sets all of this up; unbinding disconnects the device and stops capture.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.core.util.Consumer
import com.blankj.utilcode.util.ToastUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.zaldefen.view.PtzView
import com.brirolin.ai.iot.core.media.capture.video.CameraId
import com.brirolin.ai.iot.core.media.capture.video.CaptureObserver
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.ai.iot.core.media.capture.video.VideoCaptureConfigure
import com.brirolin.ai.iot.core.media.capture.video.VideoFrame
import com.brirolin.base.toolkit.gone
import com.brirolin.base.toolkit.visible
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.brirolin.core.media.captor.MediaCaptor
import com.brirolin.core.media.render.AudioMode
import com.brirolin.feature.video.call.chat.startCaptureAudioIfNeed
import com.brirolin.feature.video.call.chat.startCaptureVideoIfNeed
import com.brirolin.feature.video.call.chat.stopCaptureAudioIfNeed
import com.brirolin.feature.video.call.chat.stopCaptureVideoIfNeed
import com.brirolin.feature.video.call.chat.ui.dialog.DefinitionBottomDialogFragment
import com.brirolin.feature.video.call.chat.ui.dialog.PtzBottomDialog
import com.brirolin.feature.video.call.chat.vm.CallState
import com.brirolin.feature.video.call.chat.vm.DeviceCallState
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.R
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.app.camera.Camera
import com.tg.app.camera.CameraCMDHelper
import com.tg.appcommon.android.LanguageUtils
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

/** 视频通话控制层面 */
 class VideoChatControlUiComponent constructor(
    private val activity: Activity,
    private val device: DeviceItem,
    private val callId:Long,
    private val binding: BrirolinActivityDeviceCallBinding,
    private val vm: VideoChatComposeViewModel,
    val isTumbleMode:Boolean,
    val extraMap:String
) : LifecycleUiComponent(activity) {
    companion object {
        const val TAG = "VideoChatCall"
    }

    /**
     * Created on first access, and that access also registers connectStatusConsumer. When
     * connect() is called from the onDeviceConnected observer, the facade is therefore created and
     * observed before connecting starts.
     */
    private val deviceFacade: DeviceFacade by lazy {
        DeviceFacade(device.uuid).apply {
            observeConnectStatus(connectStatusConsumer)
        }
    }


    /**
     * Both are resolved on the first PTZ or definition command, so the view model must be able to
     * supply its camera by then. The helper wraps the same camera instance that PTZ commands are
     * sent to.
     */
    private val camera : Camera by lazy { vm.camera() }
    private val cameraCmdHelper :CameraCMDHelper by lazy { CameraCMDHelper(camera) }

    /**
     * Every status is forwarded to the view model. Only SUCCESS triggers recoverMediaCaptor, so
     * capture that was running before a reconnect is restarted on the new connection.
     */
    private val connectStatusConsumer: Consumer<ConnectStatus> by lazy {
        Consumer<ConnectStatus> {
            vm.callViewModel.deviceConnectStatus(it)
            if(it.status == Status.SUCCESS){
                recoverMediaCaptor()
            }
        }
    }
    /**
     * Defaults copied into each VideoCaptureConfigure; an AVC state replaces all three with -1.
     */
    private val frameRate = 15
    private val bitrate = 512
    private val keyFrameIntervalSec = 50
    /**
     * Null until the first setupCall that passes the connection check; replaced whenever the
     * camera id changes.
     */
    private var captor: MediaCaptor? = null
    /**
     * Last configure used to start video, reused by recoverMediaCaptor.
     */
    private var captureConfigure: VideoCaptureConfigure? = null
    /**
     * Set by the first recoverMediaCaptor run that finds a captor; audio is restarted only on
     * later successful connects.
     */
    private var audioStarted = false

    /**
     * Camera id the current captor was built for. It is null until the first setupCall, so the
     * first state with a non-null id always counts as a change.
     */
    private var cameraId: CameraId? = null

    /**
     * Picking a row passes only the position to the view model. Whether the dialog is open is
     * driven by definitionState, and dismissal is reported back so the view model can clear that
     * flag.
     */
    private val definitionDialog by lazy{
        DefinitionBottomDialogFragment{ _, _, position ->
            vm.callViewModel.setDefinitionSelectClick(position)
        }.apply {
            setOnDisappear {
                vm.callViewModel.definitionDialogDismiss()
            }
        }
    }

    /**
     * Read again on every PTZ command rather than cached; negative values become 0, e.g. -1 gives
     * 0 and 3 stays 3.
     */
    private val ptzSpeed:Int  get() {
        val ptzSpeed = TGBusiness.getAppModule().getSwitchCameraParam(device)
        return if(ptzSpeed < 0){ 0 }else ptzSpeed.toInt()
    }

    /**
     * Each command first checks the connection, toasting and sending nothing when offline.
     * onStopCmd sends command 0 with the current speed, and closing the dialog reports
     * ptzCloseClick.
     */
    private val ptzDialog by lazy {
        PtzBottomDialog().apply {
            setOnPtzControlTouchListener(object :PtzView.OnPtzControlTouchListener{
                override fun onLongCmd(cmd: Int) {
                    if(!checkDeviceConnect()) return
                    camera.sendPTZCMD(cmd, ptzSpeed)
                }

                override fun onShortCmd(cmd: Int) {
                    if(!checkDeviceConnect()) return
                    camera.sendPTZCMDShort(cmd, ptzSpeed)
                }

                override fun onStopCmd() {
                    if(!checkDeviceConnect()) return
                    camera.sendPTZCMD(0, ptzSpeed)
                }

            })
            setOnDisappear {
                vm.callViewModel.ptzCloseClick()
            }
        }
    }

    /**
     * Listeners only report intent to the view model; views change when the observed state comes
     * back. Observers are tied to this component's lifecycle.
     */
    override fun onComponentBind() {
        showControlViews()
        TGLog.i(TAG, "[onComponentBind] ")
        binding.bottomAnsweredLayoutHangup.setOnClickListener {
            vm.responseViewModel.hangup()
        }
        binding.bottomTumbleBtnCancel.setOnClickListener {
            vm.responseViewModel.hangup()
        }
        // Opens message playback for this device with extraMap, then hangs up the call.
        binding.bottomTumbleBtn.setOnClickListener {
            TGBusiness.getAppModule().openMessagePlay(activity,11,device,extraMap)
            vm.responseViewModel.hangup()
        }
        binding.bottomRingingLayoutHangupBtn.setOnClickListener {
            vm.responseViewModel.hangup()
        }
        binding.bottomRingingLayoutAnswerBtn.setOnClickListener {
            vm.responseViewModel.queryBeforeAnswer()
        }
        // Tumble mode replaces the ringing and answered layouts with its own. Passive door bell
        // and lock bell devices also lose the forward button.
        if(isTumbleMode){
            binding.bottomRingingLayout.gone()
            binding.bottomAnsweredLayout.gone()
            binding.bottomTumbleLayout.visible()
            binding.tvTumbleDeviceName.text = device.name
            if(DeviceItemHelper.isPassiveDoorBellDevice(device) || DeviceItemHelper.isPassiveLockBell(device)){
                binding.bottomTumbleBtn.gone()
            }
        }
        // With callId -1 the ringing layout with its answer and hang-up buttons is never shown.
        if(callId == -1L){
            binding.bottomRingingLayout.gone()
        }
        // After answering, the answered layout appears only outside tumble mode, which keeps its
        // own layout.
        vm.responseViewModel.onVideoChatAnswered.observe(this) {
            binding.bottomRingingLayout.gone()
            if(!isTumbleMode){
                binding.bottomAnsweredLayout.visible()
            }
            binding.coverPlaceholder.gone()
        }
        binding.voiceCall.setOnClickListener {
            vm.callViewModel.voiceCallClick()
        }
        binding.videoCall.setOnClickListener {
            vm.callViewModel.videoCallClick()
        }
        binding.cameraState.setOnClickListener {
            vm.callViewModel.cameraClick()
        }
        vm.callViewModel.callState.observe(this) { state ->
            setupCall(state)
        }
        binding.definitionState.setOnClickListener {
            vm.callViewModel.definitionClick()
        }
        // Local to this bind and captured by the observer, it remembers the last definition sent
        // to the device. Repeated emissions with the same position therefore send no command.
        var lastSelectPosition = -1
        vm.callViewModel.definitionState.observe(this){  state ->
            if(state.isDialogShowing){
                definitionDialog.show(activity as AppCompatActivity)
                definitionDialog.setDefinitionList(state.definitions)
                definitionDialog.selectedPosition = state.selectPosition
            }else definitionDialog.dismiss()

            // The indicator shows only when a definition is selected and more than one exists;
            // e.g. a list of size 1 hides it. If the device is offline, the early return skips
            // updating lastSelectPosition, so the same position is sent on a later emission once
            // connected.
            if(state.selectPosition >= 0 && state.definitions.size > 1){
                if(state.selectPosition != lastSelectPosition){
                    binding.definitionState.visible()
                    binding.definition.text = state.selectDefinition.name
                    if(!checkDeviceConnect(false)) return@observe
                    cameraCmdHelper.setStreamCtrlCMD(state.channel,state.selectDefinition.code)
                    lastSelectPosition = state.selectPosition
                }
            }else  binding.definitionState.gone()
        }
        binding.ptz.setOnClickListener {
            vm.callViewModel.ptzClick()
        }
        vm.callViewModel.ptzState.observe(this){
            binding.ptz.visibility = if(it) View.VISIBLE else View.GONE
        }
        // Dialog visibility follows the view model, so a dismiss from inside the dialog is
        // reported and comes back here as false.
        vm.callViewModel.ptzDialogState.observe(this){
            if(it){
                ptzDialog.show(activity as AppCompatActivity)
            }else ptzDialog.dismiss()
        }

        vm.callViewModel.toast.observe(this) { message ->
            ToastUtils.showShort(message)
        }

        // Only true triggers connect; false is ignored and does not disconnect.
        vm.mediaSourceViewModel.onDeviceConnected.observe(this) { connect ->
            if (connect) {
                TGLog.e(TAG, "开始连接")
                deviceFacade.connect()
            }
        }
    }

    /**
     * Pass false for silent checks from observers and setupCall. The default toasts the offline
     * message, which suits user-initiated PTZ commands.
     */
    private fun checkDeviceConnect(showToast:Boolean = true):Boolean{
        val isConnect = deviceFacade.connected()
        if (showToast && !isConnect) {
            ToastUtils.showShort(R.string.live_offline)
        }
        return isConnect
    }

    /**
     * The IfNeed extensions are called through a nullable captor, so with no captor only the UI
     * state changes.
     */
    private fun stopAudioCapture() {
        captor?.stopCaptureAudioIfNeed()
        updateVoiceCallState(DeviceCallState.Stopped)
        TGLog.e(TAG, "音频采集停止")
    }

    private fun startAudioCapture() {
        captor?.startCaptureAudioIfNeed()
        updateVoiceCallState(DeviceCallState.Started)
        TGLog.e(TAG, "音频采集启动")
    }

    private fun stopVideoCapture(state: CallState) {
        captor?.stopCaptureVideoIfNeed()
        updateVideoCallState(state)
        TGLog.e(TAG, "视频采集停止")
    }

    /**
     * Restarts capture on a fresh connection. Video is stopped and started again with the stored
     * configure if it was capturing. Audio restarts only if it is capturing and audioStarted is
     * already true: the first SUCCESS with a captor skips the audio restart and sets the flag, and
     * a later reconnect restarts audio. With no captor nothing changes, including the flag.
     */
    private fun recoverMediaCaptor() {
        val captor = captor ?: return
        if (captor.videoCapturing && captureConfigure != null) {
            TGLog.d(TAG, "[recoverMediaCaptorBecauseConnected] 2")
            captor.stopCaptureVideo()
            captor.startCaptureVideo(captureConfigure!!)
        }
        if (captor.audioCapturing && audioStarted) {
            TGLog.d(TAG, "[recoverMediaCaptorBecauseConnected] 1")
            captor.stopCaptureAudio()
            captor.startCaptureAudio()
        }
        audioStarted = true
    }

    /**
     * Nonsupport hides the voice button; any other state leaves the views unchanged.
     */
    private fun updateVoiceCallState(state: DeviceCallState) {
        if (state == DeviceCallState.Started) {
            binding.voiceCall.visible()
            binding.bottomAnsweredLayoutMicrophoneIv.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white)
            binding.bottomAnsweredLayoutMicrophoneTv.setText(R.string.doorlock_call_mic_on)
        } else if (state == DeviceCallState.Stopped) {
            binding.voiceCall.visible()
            binding.bottomAnsweredLayoutMicrophoneIv.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_off_white)
            binding.bottomAnsweredLayoutMicrophoneTv.setText(R.string.doorlock_call_mic_off)
        } else if (state == DeviceCallState.Nonsupport) {
            binding.voiceCall.gone()
        }
    }

    /**
     * Runtime permissions exist from API 23; older versions start capture directly. Capture starts
     * only in onGranted, so it may run after setupCall has returned. A denial is reported so the
     * view model can update call state.
     */
    private fun requestMicrophonePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            XXPermissions.with(activity).permission(Permission.RECORD_AUDIO)
                .request(object : OnPermissionCallback {
                    override fun onGranted(
                        permissions: MutableList<String>,
                        allGranted: Boolean
                    ) {
                        TGLog.i(TAG, "[requestMicrophonePermission] onGranted")
                        startAudioCapture()
                    }

                    override fun onDenied(
                        permissions: MutableList<String>,
                        doNotAskAgain: Boolean
                    ) {
                        TGLog.i(TAG, "[requestMicrophonePermission] onDenied")
                        vm.callViewModel.voiceCaptorPermissionDenied()
                    }

                })
        } else {
            startAudioCapture()
        }
    }

    /**
     * Stops whatever is running on the current captor but keeps the reference.
     */
    private fun releaseMediaCaptor() {
        TGLog.d(TAG, "[releaseMediaCaptor] ")
        captor?.stopCaptureVideoIfNeed()
        captor?.stopCaptureAudioIfNeed()
    }

    /**
     * Does nothing while the device is offline, so a state emitted before connecting is not
     * applied here.
     */
    private fun setupCall(state: CallState) {

        if (!checkDeviceConnect(false)) {
            return
        }

        // mediaCaptorChanged only feeds the log.
        val cameraIdChanged = cameraId != state.cameraId
        val mediaCaptorChanged = cameraIdChanged

        TGLog.i(TAG, "[setupCall] state = $state cameraIdChanged = $cameraIdChanged isMediaCaptorChange = $mediaCaptorChanged")

        // A new camera id means a new captor. The old captor's video and audio are stopped first, then a
        // captor is built for the state's codec and given the device's audio sample rate. Example:
        // a stored null and a state with a front camera id create the first captor here.
        if (cameraIdChanged) {
            releaseMediaCaptor()
            captor = createMediaCaptor(state.codecType)
            captor?.audioCaptor?.setSampleRate(TGBusiness.getAppModule().getAudioFmtSample(device.uuid))
            cameraId = state.cameraId
        }

        // Covers a state whose camera id equals the stored one while no captor exists, e.g. both
        // are null.
        if (captor == null) {
            captor = createMediaCaptor(state.codecType)
        }
        // Started goes through the camera permission request and Stopped stops capture. Any other
        // value only updates the views.
        when (state.videoState) {
            DeviceCallState.Started -> requestCameraPermission(state)
            DeviceCallState.Stopped -> stopVideoCapture(state)
            else -> {
                updateVideoCallState(state)
                TGLog.e(TAG, "视频采集不支持")
            }
        }
        // For voice, any value other than Started or Stopped is shown as Nonsupport.
        when (state.voiceState) {
            DeviceCallState.Started -> requestMicrophonePermission()
            DeviceCallState.Stopped -> stopAudioCapture()
            else -> {
                updateVoiceCallState(DeviceCallState.Nonsupport)
                TGLog.e(TAG, "音频采集不支持")
            }
        }
    }


    /**
     * Same flow as the microphone request. Capture starts from onGranted, or directly below API
     * 23, and a denial is reported to the view model.
     */
    private fun requestCameraPermission(state: CallState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            XXPermissions.with(activity).permission(Permission.CAMERA)
                .request(object : OnPermissionCallback {
                    override fun onGranted(
                        permissions: MutableList<String>,
                        allGranted: Boolean
                    ) {
                        TGLog.i(TAG, "[requestMicrophonePermission] onGranted")
                        startVideoCapture(state)
                    }

                    override fun onDenied(
                        permissions: MutableList<String>,
                        doNotAskAgain: Boolean
                    ) {
                        TGLog.i(TAG, "[requestMicrophonePermission] onDenied")
                        vm.callViewModel.videoCaptorPermissionDenied()
                    }

                })
        } else {
            startVideoCapture(state)
        }
    }

    /**
     * Started shows the preview container and brings it above its siblings. Stopped and Nonsupport
     * hide it, and Nonsupport also hides the video button.
     */
    private fun updateVideoCallState(state: CallState) {
        if (state.videoState == DeviceCallState.Started) {
            binding.videoCall.visible()
            binding.cameraState.visible()
            binding.cameraContainer.visible()
            binding.cameraContainer.bringToFront()
            binding.videoCallIcon.setImageResource(R.drawable.ic_camera_stared)
            binding.videoCallText.setText(R.string.video_call_btn_on_state_title)
        } else if (state.videoState == DeviceCallState.Stopped) {
            binding.videoCall.visible()
            binding.cameraState.gone()
            binding.cameraContainer.gone()
            binding.videoCallIcon.setImageResource(R.drawable.ic_camera_closed)
            binding.videoCallText.setText(R.string.video_call_btn_off_state_title)
        } else if (state.videoState == DeviceCallState.Nonsupport) {
            binding.videoCall.gone()
            binding.cameraState.gone()
            binding.cameraContainer.gone()
        }
    }

    /**
     * The captor sends media to the device through deviceFacade. Its preview fills cameraContainer
     * and the front camera is mirrored. Capture errors and the first frame size go to the view
     * model, while per-frame onPrepared is ignored. Audio uses communication mode, and the view
     * model observes its status.
     */
    private fun createMediaCaptor(type: CodecType): MediaCaptor {
        val mediaCaptor = MediaCaptor(deviceFacade, context.applicationContext, type)
        val videoCaptor = mediaCaptor.videoCaptor
        videoCaptor.setMirrorOnFront(true)
        videoCaptor.attachPreview(binding.cameraContainer,
            FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT).apply {
                gravity = Gravity.CENTER
            })
        videoCaptor.setVideoCaptureListener(object : CaptureObserver {
            override fun onError(code: Int, message: String) {
                vm.callViewModel.videoCaptorError(code, message)
            }

            override fun onPrepared(frame: VideoFrame) {
            }

            override fun onInitialFramePrepared(size: Pair<Int, Int>) {
                vm.callViewModel.videoCaptorInitialPrepared(size)
            }
        })
        mediaCaptor.audioCaptor.setMode(AudioMode.MODE_IN_COMMUNICATION)
        mediaCaptor.audioCaptor.observeStatus {
            vm.callViewModel.voiceCaptorStatus(it)
        }
        return mediaCaptor
    }

    /**
     * The configure is kept in captureConfigure so recoverMediaCaptor can restart video with the
     * same settings after a reconnect.
     */
    private fun startVideoCapture(state: CallState) {
        captureConfigure = createVideoCaptureConfigure(state)
        captor?.startCaptureVideoIfNeed(captureConfigure!!)
        updateVideoCallState(state)
        TGLog.e(TAG, "视频采集启动")
    }

    /**
     * Example: a non-AVC state gets frame rate 15, bitrate 512 and key frame interval 50, while an
     * AVC state gets -1 for all three. Camera id, width and height always come from the state.
     */
    private fun createVideoCaptureConfigure(state: CallState): VideoCaptureConfigure {
        return VideoCaptureConfigure(state.cameraId, state.captureWidth, state.captureHeight).apply {
            this.frameRate = this@VideoChatControlUiComponent.frameRate
            this.bitrate = this@VideoChatControlUiComponent.bitrate
            this.keyFrameIntervalSec = this@VideoChatControlUiComponent.keyFrameIntervalSec
            if (state.codecType == CodecType.AVC) {
                this.frameRate = -1
                this.bitrate = -1
                this.keyFrameIntervalSec = -1
            }
        }
    }


    /**
     * Unregisters the consumer so no status reaches the view model after unbinding. If the facade
     * was never used, this access creates it first.
     */
    private fun disconnectDevice() {
        deviceFacade.disconnect()
        deviceFacade.unObserveConnectStatus(connectStatusConsumer)
    }

    /**
     * Disconnects before stopping capture; the captor reference is not cleared.
     */
    override fun onComponentUnbind() {
        super.onComponentUnbind()
        disconnectDevice()
        releaseMediaCaptor()
    }

    /**
     * Icons always show. Text labels show only when LanguageUtils reports simplified Chinese for
     * the activity.
     */
    private fun showControlViews() {
        binding.switchCameraIv.visible()
        binding.bottomAnsweredLayoutMicrophoneIv.visible()
        binding.videoCallIcon.visible()
        binding.cameraIcon.visible()
        binding.ptzIcon.visible()
        binding.definition.visible()
        binding.switchCameraIv.visible()
        binding.answeredLayoutRightIv.visible()
        binding.screenshotIv.visible()
        if (LanguageUtils.isSimplifiedChinese(activity)) {
            binding.switchCameraTv.visible()
            binding.bottomAnsweredLayoutMicrophoneTv.visible()
            binding.videoCallText.visible()
            binding.cameraText.visible()
            binding.ptzText.visible()
            binding.definitionText.visible()
            binding.switchCameraTv.visible()
            binding.answeredLayoutRightTv.visible()
            binding.screenshotTv.visible()
        }

    }
}
