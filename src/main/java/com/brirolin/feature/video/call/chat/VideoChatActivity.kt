/*
 * Runs a device video call screen. onCreate sets up the window to show over the lock screen and
 * keep the display on, inflates the layout and reads the device and call arguments from the launch
 * intent. It then builds a view model and a UI component and passes them to bindViewModel and
 * bindUiComponent. The view model must exist first, because the default createUiComponent reads
 * videoChatComposeViewModel.
 */
package com.brirolin.feature.video.call.chat

import android.app.Activity
import android.os.Bundle
import android.view.KeyEvent
import android.view.Window
import android.view.WindowManager
import app.videochat.distribution.VideoChatMarker
import com.brirolin.base.toolkit.StatusBarUtils
import com.brirolin.feature.video.call.chat.ui.VideoChatComposeUiComponent
import com.brirolin.feature.video.call.chat.vm.VideoChatComposeViewModel
import com.brirolin.module.base.ui.architecture.LifecycleComponentsActivity
import com.brirolin.module.device.call.databinding.BrirolinActivityDeviceCallBinding
import com.tg.appcommon.android.AppLogger
import com.tg.data.bean.DeviceItem

open class VideoChatActivity : LifecycleComponentsActivity(), VideoChatMarker {

    companion object {
        private const val LOG_TAG = "_VideoChat_ChatActivity_"
    }

    /**
     * Assigned in onCreate, so subclasses must not read it before that runs.
     */
    protected lateinit var videoChatComposeViewModel: VideoChatComposeViewModel

    private lateinit var uiComponent: VideoChatComposeUiComponent

    private var isTumbleSupported = false

    private lateinit var binding: BrirolinActivityDeviceCallBinding

    /**
     * requestWindowFeature must run before setContentView, which is why onCreate calls this before
     * inflating the layout.
     */
    private fun configureWindow(){
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // keep the call visible over the lock screen and wake the display
        window.addFlags( WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                or WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                or WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppLogger.d(LOG_TAG, "[onCreate] $this")

        configureWindow()

        supportActionBar?.hide()

        StatusBarUtils.setStatusBarDarkMode(this, false)

        // 1. prepare viewBinding
        val binding = BrirolinActivityDeviceCallBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding

        // 2. extract call args
        val device = intent.getParcelableExtra<DeviceItem>("PARAM_DEVICE_ITEM")
            ?: throw IllegalStateException("device is null !")
        // A missing device extra has already stopped creation with IllegalStateException. The
        // tumble flag defaults to false.
        isTumbleSupported = intent.getBooleanExtra("PARAM_DEVICE_ITEM_TUMBLE", false)
        // Epoch seconds. Without the extra it falls back to now, e.g. 1,234,567,890,123 ms divided
        // by 1000 gives 1,234,567,890.
        val startVideoChatMoment = intent.getLongExtra("PARAM_CALL_TRIGGER_MOMENT", System.currentTimeMillis() / 1000)

        // 3. apply view model
        VideoChatComposeViewModel(device, startVideoChatMoment, isTumbleSupported)
            .also { bindViewModel(it) }
            .also { videoChatComposeViewModel = it }

        // 4 ui module
        val eventBeanJsonString = intent?.getStringExtra("PARAM_PUSH_EVENT_BEAN") ?: ""
        // A missing push event extra is passed as an empty string rather than null.
        createUiComponent(this, device, startVideoChatMoment, this.binding, isTumbleSupported, eventBeanJsonString)
            .also { bindUiComponent(it) }
            .also { uiComponent = it }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Returning true consumes back presses, so the back key cannot leave the call screen.
            KeyEvent.KEYCODE_BACK -> {
                return true
            }
            else -> {
                return super.onKeyDown(keyCode, event)
            }
        }
    }

    /**
     * Open so a subclass can supply its own component. extraMap receives the push event JSON
     * string.
     */
    open fun createUiComponent(
        activity: Activity,
        device: DeviceItem,
        callTimePoint: Long,
        binding: BrirolinActivityDeviceCallBinding,
        isSupportTumble: Boolean,
        extraMap: String
    ): VideoChatComposeUiComponent = VideoChatComposeUiComponent(activity, device, callTimePoint, binding, videoChatComposeViewModel, isSupportTumble, extraMap)


}
