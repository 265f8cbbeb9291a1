/*
 * Hosts the video call screen by padding the root below the status bar, turning three view-model
 * signals into activity-level actions and attaching four child components that all share this
 * binding and view model. Accepting finishes the activity at once, while the finished signal
 * closes it after DELAY_MILLIS. The notification signal shows or cancels the call notification.
 * The observers are registered before the children are bound.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import com.brirolin.base.toolkit.StatusBarUtils
import com.brirolin.base.toolkit.postDelayed
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem
import app.call.notification.CallNotifier

open class VideoChatComposeUiComponent(
    val activity: Activity,
    val device: DeviceItem,
    val requestMoment: Long,
    val binding: BrirolinActivityDeviceCallBinding,
    val vm: VideoChatComposeViewModel,
    private val isSupportTumble: Boolean,
    private val extraMap: String,
) : LifecycleUiComponent(activity) {

    override fun onCreate() {
        AppLogger.info(TAG, "[onComponentBind] activity = $activity, instance = $this, requestMoment = $requestMoment")
        // Adds top padding equal to the status bar height, which moves all call content down below
        // the status bar.
        binding.root.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
        vm.callAcceptedLive.observe(this) { onFinishRequested(it) }
        vm.callFinishedLive.observe(this) { finishAfterDelay(it) }
        vm.notificationVisibleLive.observe(this) { handleHangupState(it) }
        addChildComponents()
    }

    /**
     * Every child gets the same binding and view model. Only the player and response components
     * get isSupportTumble, and only the response component also gets requestMoment and extraMap.
     */
    private fun addChildComponents() {
        bindUiComponent(VideoChatPlayerUiComponent(activity, device, binding, vm, isSupportTumble))
        bindUiComponent(VideoChatLoadingUiComponent(activity, device, binding, vm))
        bindUiComponent(VideoChatResponseUiComponent(activity, device, requestMoment, binding, vm, isSupportTumble, extraMap))
        bindUiComponent(VideoChatDecorationUiComponent(activity, device, binding, vm))
    }

    private fun finishAfterDelay(success: Boolean) {
        // Defers finish by DELAY_MILLIS (2000 ms), so the screen stays open for two seconds after
        // the finished signal arrives.
        postDelayed({
            activity.finish()
        }, DELAY_MILLIS)
    }

    private fun handleHangupState(show: Boolean?) {
        // A null or false value cancels the notification, and so does a finishing activity. For
        // example, show = true while finishing still cancels, so a closing screen does not post
        // one.
        val shouldShow = show == true && !activity.isFinishing
        if (shouldShow) {
            CallNotifier.showNotification(activity, device.name)
        } else {
            CallNotifier.cancelNotification(activity)
        }
    }

    /**
     * Unlike finishAfterDelay, this closes the activity immediately.
     */
    private fun onFinishRequested(accepted: Boolean) {
        activity.finish()
    }

    companion object {
        const val TAG = "_VideoChat_VideoChatUiComponent_"

        private const val DELAY_MILLIS = 2000L
    }
}
