/*
 * Shows a placeholder call screen while a device record is looked up by UUID, then hands off to
 * the call screen chosen for that device. onCreate creates the query view model, subscribes to its
 * three LiveData streams, sets up the layout for the ringing or answered case, and only then
 * starts the query. A received device item goes to launchVideoChat, which starts the chosen
 * activity and finishes this one. The first timeout only shows a network tip. Final failure shows
 * a toast and finishes.
 */
package com.brirolin.feature.video.call.query

import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.Window
import android.view.WindowManager
import com.base.BaseActivity
import com.brirolin.base.toolkit.StatusBarUtils
import com.brirolin.base.toolkit.setGone
import com.brirolin.base.toolkit.setVisible
import com.brirolin.module.device.call.R
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem
import app.ui2.ScreenUtil
import app.videochat.distribution.VideoChatDistributor
import app.videochat.distribution.VideoChatMarker

/**
 * Queries the [DeviceItem] for the device UUID passed in the intent and, once it
 * is known, starts the call activity resolved for that device and finishes itself.
 * If the query keeps failing, an error toast is shown and the activity finishes.
 *
 * ### Intent extras
 * | Key | Type | Description |
 * |-----|------|-------------|
 * | `"PARAM_DEVICE_UUID"` | String | Device UUID to look up. |
 * | `"PARAM_DEVICE_ITEM_TUMBLE"` | Boolean | Pass-through to the call Activity. |
 * | `"PARAM_CALL_TRIGGER_MOMENT"` | Long | Call trigger moment, `-1` if absent. |
 * | `"PARAM_PUSH_EVENT_BEAN"` | String | Pass-through to the call Activity. |
 */
class VideoChatQueryActivity : BaseActivity(), VideoChatMarker {

    private lateinit var binding: BrirolinActivityDeviceCallBinding
    private lateinit var viewModel: VideoChatQueryViewModel
    /**
     * Forwarded unchanged to the call screen; when true and no trigger moment is given, the
     * answered bar is hidden as well.
     */
    private var isTumble: Boolean = false
    /**
     * -1 marks an absent trigger moment and selects the answered-style layout in onCreate; any
     * other value selects the ringing layout and is forwarded to the call screen.
     */
    private var callTriggerMoment: Long = -1L

    override fun initView() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.info(TAG, "[onCreate] $this")

        // Window features have to be requested before setContentView, so this runs before the
        // layout is inflated below.
        configureWindow()
        hideActionBar()
        StatusBarUtils.setStatusBarDarkMode(this, false)

        val deviceUuid = intent?.getStringExtra("PARAM_DEVICE_UUID").orEmpty()
        // The view model is created on each onCreate and cleared by this activity in onPause and
        // onDestroy.
        viewModel = VideoChatQueryViewModel(deviceUuid)
        viewModel.deviceItemLiveData.observe(this, ::onDeviceItemReceived)
        viewModel.timeoutLiveData.observe(this, ::showNetworkErrorTips)
        viewModel.failedLiveData.observe(this, ::onQueryFailed)

        binding = BrirolinActivityDeviceCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.topMediaPlayLayout.setPadding(0, StatusBarUtils.getStatusBarHeight(), 0, 0)
        // The cover placeholder starts visible and is hidden again only in the branch without a
        // trigger moment.
        binding.coverPlaceholder.setVisible()

        // Falls back to -1 both when the extra is missing and when the intent carries no extras at
        // all.
        callTriggerMoment = intent?.extras?.getLong("PARAM_CALL_TRIGGER_MOMENT", -1L) ?: -1L
        isTumble = intent.getBooleanExtra("PARAM_DEVICE_ITEM_TUMBLE", false)

        // Without a trigger moment the ringing bar gives way to the answered bar, whose hangup
        // finishes; with one, the ringing bar stays, hangup finishes and answer only shows the
        // error toast.
        if (callTriggerMoment == -1L) {
            binding.bottomRingingLayout.setGone()
            if (isTumble) binding.bottomAnsweredLayout.setGone()
            else binding.bottomAnsweredLayout.setVisible()
            binding.coverPlaceholder.setGone()
            binding.bottomAnsweredLayoutHangup.setOnClickListener(::onDismissClick)
        } else {
            binding.bottomRingingLayoutHangupBtn.setOnClickListener(::onCloseClick)
            binding.bottomRingingLayoutAnswerBtn.setOnClickListener(::onAnswerErrorClick)
        }

        // Started last, after all observers and click listeners are in place.
        viewModel.startQuery()
    }

    override fun onPause() {
        super.onPause()
        AppLogger.info(TAG, "[onPause] $this")
        // Clearing while finishing stops the pending timeout and retry loop before onDestroy, so
        // no further attempt runs during teardown.
        if (isFinishing) {
            viewModel.clear()
        }
    }

    override fun onResume() {
        super.onResume()
        AppLogger.info(TAG, "[onResume] $this")
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.info(TAG, "[onDestroy] $this")
        // Also covers the destroy path that did not pass through a finishing onPause; a repeat
        // call finds an already disposed subscription and no queued callbacks.
        viewModel.clear()
    }

    // ── Device item received ──────────────────────────────────────────────────

    private fun onDeviceItemReceived(deviceItem: DeviceItem) {
        launchVideoChat(deviceItem)
    }

    // ── Launch ───────────────────────────────────────────────────────────────

    private fun launchVideoChat(deviceItem: DeviceItem) {
        // Keeps the call screen from being started by an activity that is already going away.
        if (isFinishing || isDestroyed) {
            AppLogger.info(TAG, "[launchVideoChat] ignore because activity destroy.")
            return
        }
        // The destination class is picked by the distributor from the device item and logged for
        // tracing.
        val targetClass = VideoChatDistributor.resolveVideoChatDestination(deviceItem)
        AppLogger.info(TAG, "[launchVideoChat] callActivityClass: $targetClass")

        // Passed through as received; a missing extra becomes an empty string.
        val pushEventBean = intent?.getStringExtra("PARAM_PUSH_EVENT_BEAN").orEmpty()

        Intent().apply {
            setClass(this@VideoChatQueryActivity, targetClass)
            putExtra("PARAM_DEVICE_ITEM", deviceItem)
            putExtra("PARAM_DEVICE_ITEM_TUMBLE", isTumble)
            putExtra("PARAM_CALL_TRIGGER_MOMENT", callTriggerMoment)
            putExtra("PARAM_PUSH_EVENT_BEAN", pushEventBean)
            // NEW_TASK with CLEAR_TOP and SINGLE_TOP reuses an existing instance of the target at
            // the top of its task, which then gets the intent through onNewIntent, instead of
            // stacking a second call screen.
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                    Intent.FLAG_ACTIVITY_SINGLE_TOP
        }.also { startActivity(it) }

        // Turns off the transition animation, so the switch to the call screen is not animated.
        overridePendingTransition(0, 0)
        finish()
        AppLogger.info(TAG, "[launchVideoChat] launch and finished.")
    }

    // ── Error / timeout UI ────────────────────────────────────────────────────

    private fun showNetworkErrorTips(timeout: Boolean?) {
        AppLogger.info(TAG, "[onCreate] startRetry ${Looper.getMainLooper() == Looper.myLooper()}")
        // The view model posts the timeout only while the value is unset, so the tip appears on
        // the first timeout and stays up while the retries go on.
        binding.networkErrorTips.setVisible()
    }

    private fun onQueryFailed(aborted: Boolean?) {
        // Reached once the view model has used up all its attempts; the toast is posted on a view,
        // and the activity then finishes.
        postErrorToast(R.string.network_error_and_can_not_answer)
        finish()
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onDismissClick(view: View) {
        finish()
    }

    private fun onAnswerErrorClick(view: View) {
        // Answering from this screen only shows the error toast; the screen stays open and the
        // query keeps running.
        postErrorToast(R.string.network_error_and_can_not_answer)
    }

    private fun postErrorToast(resId: Int) {
        // Posting to the container runs the block after layout, when measuredHeight is set. The
        // block passes 90% of that height to showLongToast, for example 1200 px gives 1080. If the
        // container measured 0, it passes half the screen height.
        binding.playerViewContainer.post {
            val heightRef = (binding.playerViewContainer.measuredHeight * 0.9).toInt()
            showLongToast(resId, heightRef.takeIf { it > 0 } ?: (ScreenUtil.getScreenHeightPx(this) / 2))
        }
    }

    // ── Window config ────────────────────────────────────────────────────────

    private fun configureWindow() {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Lets the activity turn the screen on and show above the lock screen. It also dismisses
        // the keyguard and keeps the display on while the query runs.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD or
            WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
            WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
            WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        )
    }

    companion object {
        private const val TAG = "_VideoChat_QueryActivity_"
    }
}
