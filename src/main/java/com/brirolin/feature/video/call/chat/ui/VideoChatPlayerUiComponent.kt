/*
 * Builds a media player that renders the device's main video into the call screen's player
 * container, but only when the tumble layout is not used. onCreate creates the player, attaches
 * its view and the view model's render, play-time and frame listeners, then calls create(). The
 * pause, resume and destroy hooks forward to the same player. In tumble mode no player is built,
 * so those hooks do nothing.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import android.view.Gravity
import android.widget.FrameLayout
import com.brirolin.base.toolkit.setGone
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.brirolin.module.media.play.combine.MediaPlayCombination
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem

class VideoChatPlayerUiComponent(
    private val activity: Activity,
    private val device: DeviceItem,
    private val binding: BrirolinActivityDeviceCallBinding,
    private val vm: VideoChatComposeViewModel,
    private val isSupportTumble: Boolean,
) : LifecycleUiComponent(activity) {

    companion object {
        private const val logTag = "_VideoChat_PlayerUiComponent_"
    }

    /**
     * Set only in onCreate and left null when isSupportTumble is true, so the safe calls in the
     * lifecycle hooks then skip.
     */
    private var player: MediaPlayCombination? = null

    override fun onCreate() {
        AppLogger.d(logTag, "[isSupportTumble] = $isSupportTumble")
        AppLogger.d(logTag, "[onComponentBind] $this")
        if (!isSupportTumble) {
            // The player gets a basic copy of the device from DeviceItem.createBasicDevice plus
            // the view model's current media source.
            player = MediaPlayCombination(activity, DeviceItem.createBasicDevice(device), vm.currentMediaSource).apply {
                setAudioCommunicationMode(true)
                // AGC is disabled only when the app package name contains this fragment; for any
                // other package false is passed.
                setAudioAgcDisabled(activity.packageName.contains("buguniao"))
                // MATCH_PARENT in both directions with CENTER gravity makes the video fill the
                // whole container.
                attachMainVideoToView(
                    binding.playerViewContainer,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        Gravity.CENTER
                    )
                )
                setRenderListener(vm.mediaSourceViewModel.renderCallback)
                setPlayTimeListener(vm.mediaSourceViewModel.timeoutListener)
                setFrameListener(vm.mediaSourceViewModel.avFrameListener)
                // create() is called last, after the view and all three listeners are in place.
                create()
            }
        } else {
            // the tumble layout shows no video
            binding.playerViewContainer.setGone()
        }
    }

    override fun afterPause() {
        AppLogger.d(logTag, "[onComponentHidden] $this")
        player?.pause()
    }

    override fun afterResume() {
        AppLogger.d(logTag, "[onComponentVisible] $this")
        player?.resume()
    }

    override fun afterDestroy() {
        AppLogger.d(logTag, "[onComponentUnbind] $this")
        player?.destroy()
    }

}
