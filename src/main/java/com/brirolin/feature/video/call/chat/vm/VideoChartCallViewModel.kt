/*
 * Drives the state of a video and voice call screen for one device. Clicks and capture callbacks
 * from the UI become LiveData updates for call, definition, PTZ-dialog and toast state. Setup
 * needs two things: a SUCCESS status passed to deviceConnectStatus, and a device-feature command
 * received on the media source's command stream, which onBind subscribes to. These can arrive in
 * either order, because each one calls initialize. Initialize runs only once both are present, and
 * only once per bind. After that, user actions are applied only while the connection status is
 * SUCCESS.
 */
package com.brirolin.feature.video.call.chat.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.welveto.custom.base.DeviceFeatureSettings
import com.blankj.utilcode.util.StringUtils
import com.ixdevex.icam.core.common.ktx.getResStr
import com.brirolin.ai.iot.core.media.capture.video.CameraId
import com.brirolin.ai.iot.core.media.capture.video.CodecType
import com.brirolin.core.data.structure.Ret
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.Status
import com.brirolin.feature.video.call.CallAbilityFactory
import com.brirolin.feature.video.call.DeviceAbility
import com.brirolin.feature.video.call.chat.ui.dialog.Definition
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.brirolin.module.device.call.R
import com.brirolin.module.device.feature.DeviceFeature
import com.tg.appcommon.android.TGLog
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.bean.DeviceSettingsInfo_
import com.tg.data.helper.ObjectBoxUtil
import io.objectbox.Box

/**
 * Owns no connection itself: the connection status is pushed in through deviceConnectStatus, and
 * device commands come from composeViewModel's media source.
 */
class VideoChartCallViewModel(private val device: DeviceItem, private val composeViewModel: VideoChatComposeViewModel) :
    LifecycleViewModel() {

    /**
     * Stays null until a feature command is parsed; initialize and deviceAbility both depend on
     * it.
     */
    var feature: DeviceFeature? = null
    /**
     * Makes initialize run only once per bind, even when connection and feature events repeat.
     */
    private var initialized: Boolean = false

    /**
     * The box may be null, in which case saveQuality changes only the in-memory settings object.
     */
    private val deviceSettingBox: Box<DeviceSettingsInfo>? by lazy { ObjectBoxUtil.getDeviceSettingsInfo() }
    /**
     * Loaded once on first use: the first stored row with this device's uuid, or a new unsaved
     * object if none exists or the box is null.
     */
    private val deviceSettings by lazy {
        getDeviceSettingBox()?.query()?.equal(DeviceSettingsInfo_.uuid, device.uuid)?.build()?.findFirst() ?: DeviceSettingsInfo()
    }

    /**
     * 展示的状态
     */
    private val _callState = MutableLiveData(CallState())
    /**
     * 通话状态
     */
    val callState: LiveData<CallState> = _callState
    /**
     * 清晰度状态
     */
    private val _definitionState = MutableLiveData(
        DefinitionState(
            false,
            readSwitchCameraParam(),
            -1,
            arrayListOf()
        )
    )
    /**
     * 清晰度状态
     */
    val definitionState = _definitionState
    /**
     * ptzClick sets this to true and ptzCloseClick sets it to false.
     */
    private val _ptzDialogRequest = MutableLiveData(false)
    val ptzDialogState = _ptzDialogRequest
    /**
     * Set by updateHasFeature to the device's video-play ability and exposed as ptzState.
     */
    private val _videoPlayable = MutableLiveData(false)
    val ptzState: MutableLiveData<Boolean> = _videoPlayable
    /**
     * Only ever set to true, by markFeatureLoaded; it is not reset on rebind.
     */
    private val _featureLoaded = MutableLiveData(false)
    val hasFeature: MutableLiveData<Boolean> = _featureLoaded
    /**
     * Has no initial value, so observers receive nothing until the first message is set.
     */
    private val _toast = MutableLiveData<String>()
    val toast: LiveData<String> = _toast
    // 连接状态
    private var connectStatus: Status = Status.NONE

    /**
     * 检查连接状态
     */
    fun checkConnected(showToast: Boolean = true): Boolean {
        // Any status other than SUCCESS, including the initial NONE, counts as offline.
        val connected = connectStatus == Status.SUCCESS
        if (showToast && !connected) {
            _toast.value = getResStr(R.string.live_offline)
        }
        return connected
    }

    /**
     * 操作-设备摄像头
     */
    fun cameraClick() {
        if (!checkConnected()) {
            return
        }
        // Only applies while video is started; otherwise the click does nothing. FACING_FRONT
        // becomes FACING_BACK, and any other id becomes FACING_FRONT.
        _callState.value?.takeIf { it.isVideoStarted }?.let {
            _callState.value = it.copy(cameraId = if (it.cameraId == CameraId.FACING_FRONT) CameraId.FACING_BACK else CameraId.FACING_FRONT)
        }
    }

    /**
     * 操作-切换清晰度
     */
    fun setDefinitionSelectClick(position: Int) {
        if (!checkConnected()) {
            return
        }
        // Ignores a re-selection of the current entry and any index outside the list. For example,
        // with two definitions, position 2 gives null from getOrNull and is dropped.
        _definitionState.value?.takeIf { position != it.selectPosition && it.definitions?.getOrNull(position) != null }?.let {
            _definitionState.value = _definitionState.value?.copy(selectPosition = position)
        }
    }

    // 设备连接状态
    fun deviceConnectStatus(status: ConnectStatus) {
        TGLog.e("VideoChatCall", "连接状态 ${status.status}")
        // Stored before initialize runs, because initialize re-checks it through checkConnected.
        connectStatus = status.status
        // Only SUCCESS triggers setup; a later disconnect does not reset initialized.
        if (status.status == Status.SUCCESS) {
            initialize()
        }
    }

    override fun onBind() {
        // Cleared so that a new bind runs initialize again once its conditions hold; the observer
        // is tied to this lifecycle.
        initialized = false
        observeDeviceCommands()
    }

    /**
     * 切换设备摄像头
     */
    fun switchDeviceCamera() {
        // Re-reads the channel first, so later channel-based quality reads and writes use the new
        // camera.
        _definitionState.value =
            _definitionState.value?.copy(channel = readSwitchCameraParam())
        updateDefinitionIndex()
    }

    /**
     * 视频通话 点击
     */
    fun videoCallClick() {
        if (!checkConnected()) {
            return
        }
        // 视频已开启则停止，否则开启
        if (_callState.value.isVideoStaredNullFalse()) {
            stopVideo()
            return
        }
        startVideo()
    }

    /**
     * 语音通话 点击
     */
    fun voiceCallClick() {
        if (!checkConnected()) {
            return
        }
        // 语音已开启则停止，否则开启
        if (_callState.value.isVoiceStaredNullFalse()) {
            stopVoice()
            return
        }
        startVoice()
    }

    /**
     * 视频编码状态回调
     */
    fun videoCaptorPermissionDenied() {
        // Shows the same message as voiceCaptorPermissionDenied.
        _toast.value = StringUtils.getString(R.string.audio_permission_deny)
    }

    /**
     * 视频编码状态回调
     */
    fun videoCaptorError(code: Int, msg: String) {
        // Uses postValue, which unlike the setValue calls elsewhere can be called from any thread.
        _toast.postValue(msg)
    }

    /**
     * 视频编码状态回调
     */
    fun videoCaptorInitialPrepared(size: Pair<Int, Int>) {
    }

    /**
     * 语音编码状态回调
     */
    fun voiceCaptorStatus(ret: Ret) {
        // Only failures produce a toast; a successful result is silent.
        if (!ret.success) {
            _toast.value = ret.message
        }
    }

    /**
     * 语音编码状态回调
     */
    fun voiceCaptorPermissionDenied() {
        _toast.value = StringUtils.getString(R.string.audio_permission_deny)
    }

    /**
     * 取清晰度的索引，没找到返回-1
     */
    private fun indexOfDefinition(code: Int): Int? {
        // Returns -1 when no entry matches, and null only when the state or the list is null. With
        // definitions [1, 5], code 5 gives 1.
        val index = _definitionState.value?.definitions?.indexOfFirst {
            it.code == code
        }

        return index
    }

    /**
     * 取索引
     */
    private fun definitionIndexFor(code: Int): Int? {
        // Splits codes into two buckets. Codes of 1 or less map to the entry with code 1, and
        // larger codes map to code 5. For example, 0 gives index 0 and 3 gives index 1 in the
        // populated list.
        return if (code <= 1) {
            indexOfDefinition(1)
        } else {
            indexOfDefinition(5)
        }
    }

    /**
     * 初始化状态
     */
    private fun initCallState() {
        // Without play ability or a feature, the call state keeps its defaults.
        if (deviceAbility().playEnable && feature != null) {
            // Each stream starts as Started when the device supports it and as Nonsupport
            // otherwise. Codec and capture size come from the feature, and the camera always
            // starts at the front.
            val state = _callState.value?.copy(
                videoState = if (deviceAbility().videoPlayEnable) {
                    DeviceCallState.Started
                } else {
                    DeviceCallState.Nonsupport
                },
                voiceState = if (deviceAbility().voicePlayEnable) {
                    DeviceCallState.Started
                } else {
                    DeviceCallState.Nonsupport
                },
                cameraId = CameraId.FACING_FRONT,
                codecType = parseCodecType(feature!!.codecType),
                captureWidth = feature!!.captureWidth,
                captureHeight = feature!!.captureHeight
            )
            // Logs the previous state, since the assignment comes after this line.
            TGLog.e("VideoChatCall", "初始化连接状态 ${_callState.value}")
            _callState.value = state
        }
    }

    /**
     * 内部停止监看视频
     */
    private fun stopVideo() {
        // Checks quietly because the public click handler has already shown the offline toast.
        if (!checkConnected(false)) {
            return
        }
        // A stream in the Nonsupport state is never moved to Stopped.
        if (deviceAbility().videoPlayEnable && _callState.value.isVideoStaredNullFalse()) {
            _callState.value =
                _callState.value?.copy(
                    videoState = DeviceCallState.Stopped
                )
        }
    }

    /**
     * 初始化设备信息
     */
    private fun initialize() {
        TGLog.e("VideoChatCall", "初始化状态 ${!initialized}，${checkConnected(false)},${feature != null}")
        // Feature and connection can arrive in either order; whichever arrives second completes
        // the setup.
        if (!initialized && checkConnected(false) && feature != null) {
            // Definitions must be filled before updateDefinitionIndex searches them. The flag is
            // set last, so an early return leaves setup retryable.
            populateDefinitions()
            updateHasFeature()
            initCallState()
            updateDefinitionIndex()
            initialized = true
        }
    }

    /**
     * 转化清晰度
     */
    private fun populateDefinitions() {
        // Without persistent video transport the list stays empty, and selectPosition ends as -1
        // because indexOfFirst finds nothing.
        if (composeViewModel.mediaSourceViewModel.videoTransportPersistent) {
            _definitionState.value =
                _definitionState.value?.copy(
                    definitions = arrayListOf(
                        Definition(1, getResStr(R.string.full_high_definition)),
                        Definition(5, getResStr(R.string.high_definition))
                    )
                )
        }
    }

    /**
     * 保存清晰度
     */
    private fun saveQuality(quality: Int) {
        // A channel of 0 or less, or a missing state, writes quality; any higher channel writes
        // quality2.
        if ((_definitionState.value?.channel ?: 0) <= 0) {
            getDeviceSettings().quality = quality
        } else {
            getDeviceSettings().quality2 = quality
        }
        // Persists the whole settings object. If no row existed, this stores the new object
        // created by the lazy fallback.
        getDeviceSettingBox()?.put(getDeviceSettings())
    }

    /**
     * 内部开始语音
     */
    private fun startVoice() {
        if (!checkConnected(false)) {
            return
        }
        // Only starts voice if the device supports it and voice is not already started.
        if (deviceAbility().voicePlayEnable && !_callState.value.isVoiceStaredNullFalse()) {
            _callState.value =
                _callState.value?.copy(
                    voiceState = DeviceCallState.Started
                )
        }
    }

    /**
     * 取当前设置清晰度（原始）
     */
    private fun currentQuality(): Int {
        // Uses the same channel rule as saveQuality, so reads and writes hit the same field.
        return if ((_definitionState.value?.channel ?: 0) <= 0) {
            getDeviceSettings().quality
        } else {
            getDeviceSettings().quality2
        }
    }

    /**
     * 更新清晰度索引
     */
    private fun updateDefinitionIndex() {
        // Looks up the stored quality for the current channel, so the selection follows the saved
        // definition.
        definitionIndexFor(currentQuality())?.let {
            _definitionState.value = _definitionState.value?.copy(selectPosition = it)
        }
    }

    /**
     * 转化解码方式
     */
    private fun parseCodecType(codecType: String): CodecType {
        // Only the exact lowercase string "mjpg" selects MJPEG; anything else, including other
        // letter cases, selects AVC.
        return if (codecType == "mjpg") CodecType.MJPEG else CodecType.AVC
    }

    /**
     * 内部开始监看视频
     */
    private fun startVideo() {
        if (!checkConnected(false)) {
            return
        }
        // Only starts video if the device supports it and video is not already started.
        if (deviceAbility().videoPlayEnable && !_callState.value.isVideoStaredNullFalse()) {
            _callState.value =
                _callState.value?.copy(
                    videoState = DeviceCallState.Started
                )
        }
    }

    /**
     * 内部停止语音
     */
    private fun stopVoice() {
        if (!checkConnected(false)) {
            return
        }
        // Only stops voice if the device supports it and voice is currently started.
        if (deviceAbility().voicePlayEnable && _callState.value.isVoiceStaredNullFalse()) {
            _callState.value =
                _callState.value?.copy(
                    voiceState = DeviceCallState.Stopped
                )
        }
    }

    /**
     * 切换清晰度
     */
    fun definitionClick() {
        _definitionState.value =
            _definitionState.value?.copy(isDialogShown = true)
    }

    /**
     * 关闭切换清晰度
     */
    fun definitionDialogDismiss() {
        _definitionState.value =
            _definitionState.value?.copy(isDialogShown = false)
    }

    /**
     * 取设置
     */
    private fun getDeviceSettings() : DeviceSettingsInfo {
        return deviceSettings
    }

    /**
     * 取设备缓存
     */
    private fun getDeviceSettingBox(): Box<DeviceSettingsInfo>? {
        return deviceSettingBox
    }

    /**
     * 云台操作
     */
    fun ptzClick() {
        _ptzDialogRequest.value = true
    }

    /**
     * 关闭云台操作
     */
    fun ptzCloseClick() {
        _ptzDialogRequest.value = false
    }

    /**
     * 功能
     */
    private fun deviceAbility(): DeviceAbility {
        // Builds a new ability object on each call. When there is no feature, or the factory
        // returns null, it falls back to a default DeviceAbility.
        return feature?.let {
            CallAbilityFactory.create(device, it) ?: DeviceAbility()
        } ?: DeviceAbility()
    }

    /**
     * 更新功能是否支持
     */
    private fun markFeatureLoaded() {
        _featureLoaded.value = true
    }

    private fun observeDeviceCommands() {
        composeViewModel.mediaSourceViewModel.onReceiveDeviceCommand.observe(this) {
            // Only the matched command code is handled; all other commands are ignored.
            when (it.first) {
                // 设备特性返回
                32805 -> {
                    // The payload is JSON that is read as device feature settings, then wrapped as
                    // a DeviceFeature and saved through the app module.
                    feature = DeviceFeature.newDeviceFeature(
                        JSON.parseObject(
                            it.second,
                            DeviceFeatureSettings.DeviceFeatureSettingsResp::class.java
                        )
                    )
                    TGLog.i("VideoChatCall", "设备属性获取完成 ${feature}")
                    // 保存
                    TGBusiness.getAppModule().saveDeviceFeature(feature)
                    if (feature != null) {
                        markFeatureLoaded()
                        // Fills the sd and hd tags only when the device still has 0, so values the
                        // device already holds are kept.
                        if (device != null && device.sdFullTag == 0) {
                            device.sdFullTag = feature?.sdFullTag ?: 0
                        }
                        if (device != null && device.hdFullTag == 0) {
                            device.hdFullTag = feature?.hdFullTag ?: 0
                        }
                    }
                    // Called even when parsing produced no feature, in which case initialize does
                    // nothing.
                    initialize()
                }
            }
        }
    }

    /**
     * 取视频切换
     */
    private fun readSwitchCameraParam(): Int {
        // Negative values are clamped to channel 0: -1 gives 0, while 2 stays 2.
        val switchCameraParam = TGBusiness.getAppModule().getSwitchCameraParam(device)
        if (switchCameraParam < 0) {
            return 0
        }
        return switchCameraParam.toInt()
    }

    /**
     * 更新能力状态
     */
    private fun updateHasFeature() {
        // Reflects the video-play ability into the value exposed as ptzState.
        _videoPlayable.value = deviceAbility().videoPlayEnable
    }
}
