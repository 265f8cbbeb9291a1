/*
 * Drives the bottom controls of the call screen: which of the ringing, answered and tumble layouts
 * is shown, what each button does, and the microphone icon and label. onCreate hides views
 * according to device capability and mode, binds clicks to view model calls, and observes the
 * answer, microphone and permission LiveData. An answer event swaps the ringing controls for the
 * answered ones. A permission request goes through XXPermissions and either starts the recorder or
 * posts a tip.
 */
package com.brirolin.feature.video.call.chat.ui

import android.Manifest
import android.app.Activity
import android.view.View
import com.hjq.permissions.XXPermissions
import com.hjq.permissions.OnPermissionCallback
import com.brirolin.base.toolkit.setGone
import com.brirolin.base.toolkit.setVisible
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.R
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.AppLogger
import com.tg.appcommon.router.ModuleRouter
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper

/**
 * requestMoment equal to -1 hides the ringing layout, and extraMap is passed unchanged to the call
 * route.
 */
open class VideoChatResponseUiComponent(
    val activity: Activity,
    val device: DeviceItem,
    val requestMoment: Long,
    val binding: BrirolinActivityDeviceCallBinding,
    val vm: VideoChatComposeViewModel,
    val isSupportTumble: Boolean,
    private val extraMap: String
) : LifecycleUiComponent(activity) {

    companion object {
        private const val logTag = "_VideoChat_ResponseUiComponent_"
    }

    override fun onCreate() {
        AppLogger.d(logTag, "[onComponentBind] ")

        // if device not support microphone, hide the microphone ui
        if (!vm.mediaSourceViewModel.deviceSupportTalkback) {
            binding.bottomAnsweredLayoutMicrophoneTv.setGone()
            binding.bottomAnsweredLayoutMicrophoneIv.setGone()
        }

        // Four of the six buttons end the call through responseViewModel.hangup(). The answer
        // button calls queryBeforeAnswer, and the microphone button goes to talkbackViewModel.
        binding.bottomAnsweredLayoutHangup.setOnClickListener(::onCloseClicked) // answered layout hangup button
        binding.bottomTumbleBtnCancel.setOnClickListener(::onRejectClicked) // tumble layout cancel button
        binding.bottomTumbleBtn.setOnClickListener(::onRouteClicked) // tumble layout response button
        binding.bottomRingingLayoutHangupBtn.setOnClickListener(::onHangupClicked) // ringing layout cancel button
        binding.bottomAnsweredLayoutMicrophoneIv.setOnClickListener(::onSpeakerToggled) // answered layout microphone button
        binding.bottomRingingLayoutAnswerBtn.setOnClickListener(::onSwitchClicked) // ringing layout response button

        // tumble layout
        if (isSupportTumble) {
            binding.bottomRingingLayout.setGone()
            binding.bottomAnsweredLayout.setGone()
            binding.bottomTumbleLayout.setVisible()

            // tumble layout device name
            binding.tvTumbleDeviceName.text = device.name

            // tumble layout response button
            if (DeviceItemHelper.isPassiveDoorBellDevice(device) || DeviceItemHelper.isPassiveLockBell(device)) {
                // For passive doorbell or passive lock bell devices, only the cancel button stays
                // in the tumble layout.
                binding.bottomTumbleBtn.setGone()
            }
        }

        // without a request moment, the ringing layout is not shown
        if (requestMoment == -1L) {
            // This check runs after the tumble block, so a -1 moment hides the ringing layout in
            // either mode.
            binding.bottomRingingLayout.setGone()
        }

        vm.responseViewModel.apply { // observe
            // This component is passed as the lifecycle owner, so the handlers below run through
            // its lifecycle.
            answerEvent.observe(this@VideoChatResponseUiComponent, ::applyAnsweredState)
        }

        vm.talkbackViewModel.apply { // observe
            microphoneOn.observe(this@VideoChatResponseUiComponent, ::updateMicrophoneState)
            requestPermission.observe(this@VideoChatResponseUiComponent, ::checkMicrophonePermission)
        }

    }

    /**
     * The emitted value is not read, so any emission, whether true, false or null, hides the
     * ringing layout and the cover placeholder.
     */
    private fun applyAnsweredState(it: Boolean?) {
        // ringing
        binding.bottomRingingLayout.setGone()
        // answered
        if (!isSupportTumble) {
            binding.bottomAnsweredLayout.setVisible() // if tumble, keep it hidden
        }
        // player
        binding.coverPlaceholder.setGone()
    }

    private fun checkMicrophonePermission(it: Boolean?) { // check
        // The emitted value is not read. Permission is requested only when XXPermissions.isGranted reports
        // RECORD_AUDIO as not held.
        if (!XXPermissions.isGranted(activity, Manifest.permission.RECORD_AUDIO)) {
            requestMicrophonePermission()
        }
    }

    private fun updateMicrophoneState(it: Boolean?) { // update state
        // Only true counts as on; false and null both show the off icon and the off label.
        if (it == true) {
            binding.run { // status for switching microphone on
                bottomAnsweredLayoutMicrophoneIv.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_white)
                bottomAnsweredLayoutMicrophoneTv.setText(R.string.doorlock_call_mic_on)
            }
        } else {
            binding.run { // status for switching microphone off
                bottomAnsweredLayoutMicrophoneIv.setImageResource(R.drawable.ic_brirolin_global_icon_microphone_off_white)
                bottomAnsweredLayoutMicrophoneTv.setText(R.string.doorlock_call_mic_off)
            }
        }
    }

    private fun requestMicrophonePermission() {
        AppLogger.d(logTag, "[requestMicrophonePermission]")
        XXPermissions.with(activity).permission(Manifest.permission.RECORD_AUDIO).request(object : OnPermissionCallback {
            override fun onDenied(permissions: MutableList<String>, doNotAskAgain: Boolean) {
                AppLogger.d(logTag, "[requestMicrophonePermission] onDenied")
                // A denial, with or without doNotAskAgain, only posts a tip string through
                // postValue and never starts the recorder.
                vm.tipResIdLiveData.postValue(R.string.audio_permission_deny)
            }

            override fun onGranted(permissions: MutableList<String>, allGranted: Boolean) {
                AppLogger.d(logTag, "[requestMicrophonePermission] onGranted")
                // allGranted is not checked here; because only RECORD_AUDIO is requested, this
                // callback is enough to start the talkback recorder.
                vm.talkbackViewModel.startAudioRecorder()
            }
        })
    }

    private fun onRouteClicked(view: View) {
        // The route is opened with the device and extraMap first, and then the current call is
        // hung up.
        ModuleRouter.getAppModule().openCallRoute(activity, 11, device, extraMap)
        vm.responseViewModel.hangup()
    }

    private fun onRejectClicked(view: View) {
        vm.responseViewModel.hangup()
    }

    private fun onSpeakerToggled(view: View) {
        vm.talkbackViewModel.onMicrophoneClicked()
    }

    private fun onHangupClicked(view: View) {
        vm.responseViewModel.hangup()
    }

    private fun onCloseClicked(view: View) {
        vm.responseViewModel.hangup()
    }

    private fun onSwitchClicked(view: View) {
        // The layouts are not changed here; the ringing-to-answered swap happens only when
        // answerEvent emits and applyAnsweredState runs.
        vm.responseViewModel.queryBeforeAnswer()
    }

}
