/*
 * Controls what the user sees before video plays: a cover image, its placeholder and the loading
 * overlay. It also shows view-model tips as positioned toasts. The cover loads once in onCreate
 * and again on every connectedStateLive emission. An empty cover URL makes the view model schedule
 * that state, which gives the load a retry path. A ready cover cancels the view model's pending
 * tasks and hides the placeholder. Once video is ready, the overlay, placeholder and, except on
 * pic-lock-bell devices, the cover are hidden after a 100 ms delay.
 */
package com.brirolin.feature.video.call.chat.ui

import android.app.Activity
import android.graphics.Bitmap
import android.view.Gravity
import android.widget.Toast
import com.brirolin.base.toolkit.postAtFrontOfQueue
import com.brirolin.base.toolkit.postDelayed
import com.brirolin.base.toolkit.setGone
import com.brirolin.base.toolkit.setVisible
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleUiComponent
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.brirolin.module.media.play.decoration.CoverDisplay
import com.tg.appcommon.android.AppGlobals
import com.tg.appcommon.android.AppLogger
import com.tg.appcommon.android.ToastUtil
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import app.ui2.ScreenUtil

class VideoChatLoadingUiComponent(
    private val activity: Activity,
    private val device: DeviceItem,
    private val binding: BrirolinActivityDeviceCallBinding,
    private val vm: VideoChatComposeViewModel,
) : LifecycleUiComponent(activity) {

    companion object {
        private const val TAG = "_VideoChat_LoadingUiComponent_"
        private const val DELAY_MILLIS = 100L
    }

    /**
     * Stored so reloadCover can reuse one loader. It stays null until onCreate assigns it.
     */
    private var coverLoader: CoverDisplay? = null

    override fun onCreate() {
        AppLogger.info(TAG, "[onComponentBind] $this")
        AppLogger.info(TAG, "device.image_path = ${device.image_path}")
        // The loader draws into videoCover from device.image_path, and its callback feeds results
        // back into the view model.
        val coverLoader = CoverDisplay(activity, binding.videoCover, DeviceItem.createBasicDevice(device), device.image_path).apply {
            setCallback(object : CoverDisplay.CoverCallback {
                override fun onEmptyUrl() {
                    AppLogger.info(TAG, "[loadVideoCover][onFailed] retry later")
                    // No cover URL is available yet, so the view model is asked to schedule a
                    // connected state. That emission later reaches reloadCover for another
                    // attempt.
                    vm.scheduleConnectedState()
                }

                override fun onCoverReady(bitmap: Bitmap, isPlaceholder: Boolean) {
                    AppLogger.info(TAG, "[loadVideoCover][onSuccess]")
                    // A cover arrived, so the pending retry work is cancelled before the
                    // placeholder is hidden.
                    vm.cancelPendingTasks()
                    binding.coverPlaceholder.setGone()
                }

            })
        }
        // The field is assigned before the observers are registered, so reloadCover always finds a
        // loader.
        this.coverLoader = coverLoader

        vm.connectedStateLive.observe(this, ::reloadCover)
        vm.tipResIdLiveData.observe(this, ::onTipResIdChanged)
        vm.mediaSourceViewModel.videoReady.observe(this, ::hideLoadingAfterDelay)
        vm.mediaSourceViewModel.connectRequest.observe(this, ::updateLoadingLayout)
        // The first load starts only after every observer is in place.
        this.coverLoader?.loadCover()
    }

    private fun hideLoadingAfterDelay(showCover: Boolean) {
        // Hiding waits DELAY_MILLIS (100 ms). Pic-lock-bell devices keep videoCover visible, while
        // all other devices hide it together with the loading layout and placeholder.
        postDelayed({
            binding.loadingLayout.setGone()
            if (!DeviceItemHelper.isPicLockBell(device)) binding.videoCover.setGone()
            binding.coverPlaceholder.setGone()
        }, DELAY_MILLIS)
    }

    private fun updateLoadingLayout(isLoading: Boolean) {
        // Each connect request shows the loading overlay, except on pic-lock-bell devices, where
        // it is never shown from here.
        if (!DeviceItemHelper.isPicLockBell(device)) {
            binding.loadingLayout.setVisible()
        }
    }

    private fun reloadCover(connected: Boolean) {
        this.coverLoader?.loadCover()
    }

    private fun onTipResIdChanged(resId: Int) {
        showToastAt(resId)
    }

    private fun showToastAt(resId: Int) {
        // Place the tip near the bottom of the player area; fall back to mid-screen before layout.
        val toastYOffset = (binding.playerViewContainer.measuredHeight * 0.9).toInt().let {
            // For example, a 800 px container gives an offset of 720. Before layout the height is
            // 0, so a 2400 px screen gives 1200.
            if (it <= 0) ScreenUtil.getScreenHeightPx(activity) / 2 else it
        }
        // The offset is measured now, before posting. The toast itself is queued ahead of other
        // pending messages on the main thread.
        postAtFrontOfQueue {
            try {
                val toast = Toast.makeText(AppGlobals.getApplication(), resId, Toast.LENGTH_LONG)
                toast.setGravity(Gravity.TOP, 0, toastYOffset)
                toast.show()
            } catch (e: Throwable) {
                ToastUtil.postToastRes(resId)
            }
        }
    }
}
