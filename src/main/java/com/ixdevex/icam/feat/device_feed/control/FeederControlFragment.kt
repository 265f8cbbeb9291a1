/*
 * Drives the feeder control screen by reading slices of the ViewModel's UI state, running its
 * one-shot effects, and passing every click, pause and picker result back as a view intent. Each
 * state slice is collected only when its own fields change, and each one updates one part of the
 * screen. Voice talk starts only after the isVoiceCallOpened flag turns true and the record-audio
 * permission is granted. It stops when that flag turns false. The amount picker is shown or
 * dismissed to follow the state.
 */
package com.ixdevex.icam.feat.device_feed.control

import android.Manifest
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.zaldefen.view.RecordAudioView
import com.ixdevex.icam.core.base.app.AppFragment
import com.ixdevex.icam.core.base.ktx.addViewLifecycleObserver
import com.ixdevex.icam.core.base.ktx.viewLifecycle
import com.ixdevex.icam.core.common.bundle.delegates.ParcelableArguments
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.onEach
import com.ixdevex.icam.core.widget.picker.NumberPicker
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.databinding.FragmentFeederControlBinding
import com.ixdevex.icam.feat.device_feed.timingtask.FeedTimingTasksActivity
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint(AppFragment::class)
class FeederControlFragment : Hilt_FeederControlFragment<FragmentFeederControlBinding, FeederControlViewModel>() {

    companion object {
        @JvmStatic
        fun newInstance(deviceItem: DeviceItem): FeederControlFragment {
            return FeederControlFragment().apply {
                // The key must match the one read by the deviceItem delegate below, or the
                // fragment gets no device from its arguments.
                arguments = Bundle().apply { putParcelable("arg_device_item", deviceItem) }
            }
        }
    }

    /**
     * Set by the host. While it is null, recording start and stop calls are skipped, but the
     * microphone background still changes.
     */
    var voiceCallListener: RecordAudioView.RecordAudioListener? = null
    /**
     * Reads back the item that newInstance stored under the same key.
     */
    private val deviceItem by ParcelableArguments("arg_device_item", DeviceItem())
    override val viewModel: FeederControlViewModel by lazy { ViewModelProvider(this)[FeederControlViewModel::class.java] }
    private val microphoneIdleBackground get() = ContextCompat.getDrawable(requireContext(), R.drawable.feed_microphone_idle)
    private val microphoneTalkingBackground get() = ContextCompat.getDrawable(requireContext(), R.drawable.feed_microphone_talking)

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> FragmentFeederControlBinding
        by lazy { FragmentFeederControlBinding::inflate }

    override fun onCollectUiState() {
        // todo 设备异常提示弹窗（比如供粮桶满啦）
        val uiState = viewModel.uiState
        // Online shows the manual-feed area at full alpha and offline dims it to 0.4. Its click
        // listener stays set, so taps are still sent as intents.
        uiState
            .distinctUntilChanged(FeederControlUiState::deviceOnline)
            .onEach {
                viewBinding.manualFeedContainer.alpha = if (it) 1.0f else 0.4f
            }
            .launchInLifecycle(viewLifecycle)
        uiState
            .distinctUntilChanged(FeederControlUiState::isLoading)
            .onEach { if (it) showLoading() else hideLoading() }
            .launchInLifecycle(viewLifecycle)
        // Runs again when any of the three fields changes. If the picker is already open, a new
        // max or selected value is not applied to it. For example, if max drops from 5 to 3 while
        // the picker is open, it keeps its old bounds.
        uiState
            .distinctUntilChanged(
                FeederControlUiState::isFeedAmountPickerShowing,
                FeederControlUiState::maxFeedAmount,
                FeederControlUiState::selectedAmount
            )
            .onEach { showing, maxAmount, selectedAmount ->
                if (!showing) {
                    feedAmountPicker.tryDismiss()
                } else if (!feedAmountPicker.isShowing) {
                    feedAmountPicker.apply {
                        // The picker range is 1..maxAmount, and it opens at the amount taken from
                        // the state.
                        min = 1
                        selected = selectedAmount
                        max = maxAmount
                        show(this@FeederControlFragment)
                    }
                }
            }
            .launchInLifecycle(viewLifecycle)
        uiState
            .distinctUntilChanged(FeederControlUiState::isVoiceCallOpened)
            .onEach {
                // A permission request is made each time the flag turns true. Recording and the
                // talking background begin only in onGranted.
                if (it) {
                    requestRecordAudioPermission()
                } else {
                    voiceCallListener?.onRecordStop()
                    viewBinding.microphoneButton.background = microphoneIdleBackground
                }
            }
            .launchInLifecycle(viewLifecycle)
    }

    override fun onCollectUiEffect() {
        // Toasts and navigation are one-shot effects, so they are collected apart from the state
        // and only while the view exists.
        viewModel.uiEffect
            .onEach { uiEffect ->
                when (uiEffect) {
                    is FeederControlUiEffect.Toast -> showToast(uiEffect.msg)
                    is FeederControlUiEffect.NavSetting -> TGBusiness.getAppModule()
                        .jump2DeviceSettingActivity(requireActivity(), uiEffect.deviceItem, 1)
                    is FeederControlUiEffect.NavRecords -> TGBusiness.getAppModule()
                        .launchFeedRecords(requireContext(), uiEffect.deviceItem)
                    is FeederControlUiEffect.NavTiming -> FeedTimingTasksActivity.start(
                        deviceItem = uiEffect.deviceItem,
                        feedConfig = uiEffect.feedConfig
                    )
                }
            }
            .launchInLifecycle(viewLifecycle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The enabled state is set first, then the listeners are attached. Both use viewBinding,
        // so they must run after the view is inflated.
        updateMicrophoneButton()
        setupClickListeners()
    }

    fun requestRecordAudioPermission() {
        XXPermissions.with(requireActivity())
            .permission(Manifest.permission.RECORD_AUDIO)
            .request(object : OnPermissionCallback {
                override fun onGranted(permissions: MutableList<String>, all: Boolean) {
                    voiceCallListener?.onRecordStart()
                    viewBinding.microphoneButton.background = microphoneTalkingBackground
                }

                // A denial only shows a toast. Nothing here sends an intent, so the ViewModel's
                // voice flag is not reset by this path.
                override fun onDenied(permissions: MutableList<String>, all: Boolean) {
                    showToast(R.string.audio_permission_deny)
                }
            })
    }

    // Todo：音频按钮的 UI 显示能力：前景色，背景色和按下效果
    private fun updateMicrophoneButton() {
        // Computed once from the argument item rather than from uiState. It is enabled only when
        // the device is online and is_open equals 1.
        viewBinding.microphoneButton.apply {
            // 通道即摄像机通道。摄像机关闭，或者处于关机时无法语音对讲
            isEnabled = deviceItem.isOnline && deviceItem.is_open == 1
        }
    }

    private fun setupClickListeners() {
        // The observer is tied to the view lifecycle, so OnPause is sent each time the view
        // pauses.
        addViewLifecycleObserver(object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                viewModel.sendViewIntent(FeederControlViewIntent.OnPause)
            }
        })
        viewBinding.manualFeedContainer.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.ManualFeedingClick) }
        viewBinding.settingButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.SettingButtonClick) }
        // Only sends the intent. Recording starts later, when the state reports isVoiceCallOpened.
        viewBinding.microphoneButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.MicrophoneButtonClick) }
        viewBinding.timingButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.TimingButtonClick) }
        viewBinding.recordsButton.setOnClickListener { viewModel.sendViewIntent(FeederControlViewIntent.RecordsButtonClick) }
    }

    /**
     * Built on first use. The confirmed amount and the closing of the picker both go back to the
     * ViewModel as intents.
     */
    private val feedAmountPicker by lazy {
        NumberPicker().apply {
            title = getResStr(R.string.feed_copies_picker_title)
            onAffirmCallback = { amount ->
                viewModel.sendViewIntent(FeederControlViewIntent.FeedAmountPickerAffirm(amount))
            }
            setOnDisappear {
                viewModel.sendViewIntent(FeederControlViewIntent.FeedAmountPickerDisappear)
            }
        }
    }
}
