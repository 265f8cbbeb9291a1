/*
 * Draws the call's status overlay: elapsed duration, a session-end countdown, battery, signal,
 * bitrate and frame rate. Each value comes from a LiveData on the view model's counting or
 * decoration sub-models. Each handler writes its value straight into the shared binding, and most
 * also make the target view visible when the first value arrives. The duration view is hidden at
 * creation, and nothing in this class makes it visible again; later updates only change its text.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import com.brirolin.base.toolkit.StringUtil
import com.brirolin.base.toolkit.setGone
import com.brirolin.base.toolkit.setVisible
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.R
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.AppLogger
import com.tg.appcommon.android.ResourceUtils
import com.tg.data.bean.DeviceItem
import app.status.SignalIconHelper

class VideoChatDecorationUiComponent(
    private val activity: Activity,
    private val device: DeviceItem,
    private val binding: BrirolinActivityDeviceCallBinding,
    private val vm: VideoChatComposeViewModel,
) : LifecycleUiComponent(activity) {

    private companion object {
        private const val TAG = "_VideoChat_DecorationUiComponent_"
    }

    override fun onCreate() {
        AppLogger.info(TAG, "[onComponentBind] $this")
        // The duration view starts hidden. updateChattingDuration only sets its text and never
        // changes its visibility.
        binding.chattingDurationTv.setGone()
        binding.cameraPlayerTopInfo.setUuidText(device.uuid, true)

        // Method references bind each stream to its handler, so updates stop with this component's
        // lifecycle.
        vm.countingViewModel.countDownText.observe(this, ::updateCountDown)
        vm.countingViewModel.elapsedText.observe(this, ::updateChattingDuration)
        vm.decorationViewModel.batteryInfo.observe(this, ::updateBattery)
        vm.decorationViewModel.signalInfo.observe(this, ::updateSignal)
        vm.decorationViewModel.bitrate.observe(this, ::updateSpeedView)
        vm.decorationViewModel.frameRate.observe(this, ::updateFrameRate)
    }

    private fun updateChattingDuration(text: String) {
        binding.chattingDurationTv.text = text
    }

    private fun updateCountDown(countDown: String) {
        // An empty string hides the countdown. Any other value is shown after the localized label
        // and one space, so "05:00" becomes "<label> 05:00".
        if (countDown.isEmpty()) {
            binding.sessionEndsCountDownTv.setGone()
        } else {
            binding.sessionEndsCountDownTv.setVisible()
            binding.sessionEndsCountDownTv.text = activity.getString(R.string.device_call_count_down) + " " + countDown
        }
    }

    private fun updateBattery(batteryState: Pair<Int, Int>) {
        binding.cameraPlayerTopInfo.setBatteryVisible(true)
        // The pair's members are passed in swapped order: second goes in the first argument and
        // first in the second.
        binding.cameraPlayerTopInfo.updateBattery(batteryState.second, batteryState.first)
    }

    private fun updateFrameRate(frameRate: Int) {
        // The label and number are joined with no separator, so 15 gives the label text followed
        // directly by "15".
        binding.cameraPlayerTopInfo.setFrameRate(ResourceUtils.getString(R.string.setting_frame_rate) + frameRate)
    }

    private fun updateSignal(signal: Pair<Int, Int>) {
        binding.cameraPlayerTopInfo.signalView.setVisible()
        // Only the level is read; the first value in the pair is not used here.
        val level = signal.second
        // The helper receives the device's 4G flag along with the level and sets the icon on
        // signalView.
        SignalIconHelper.setSignalIcon(device.is4GDevice, binding.cameraPlayerTopInfo.signalView, level)
    }

    private fun updateSpeedView(speedText: Float) {
        binding.cameraPlayerTopInfo.speedView.setVisible()
        // StringUtil.formatBitrate turns the raw float into display text. The speed view is first
        // revealed by this call.
        binding.cameraPlayerTopInfo.speedView.text = StringUtil.formatBitrate(speedText)
    }
}
