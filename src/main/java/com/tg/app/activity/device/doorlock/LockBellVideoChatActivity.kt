/*
 * Video chat screen for lock bells that replaces the UI component with the lock-specific one,
 * which adds an unlock button and a password flow.
 */
package com.tg.app.activity.device.doorlock

import android.app.Activity
import com.brirolin.feature.video.call.chat.VideoChatActivity
import com.brirolin.feature.video.call.chat.ui.VideoChatComposeUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.data.bean.DeviceItem

class LockBellVideoChatActivity: VideoChatActivity() {
    override fun createUiComponent(
        activity: Activity,
        device: DeviceItem,
        callTimePoint: Long,
        binding: BrirolinActivityDeviceCallBinding,
        isSupportTumble: Boolean,
        extraMap: String,
    ): VideoChatComposeUiComponent {
        // The view model is the inherited videoChatComposeViewModel. extraMap is not passed on,
        // because the component's constructor always gives its parent an empty string.
        return LockVideoChatComposeComposeUiComponent(activity, device, callTimePoint, binding, videoChatComposeViewModel, isSupportTumble)
    }

}
