/*
 * Gathers status indicators for the call overlay. Battery and signal are requested from the camera
 * by IO control every ten seconds; bitrate and frame rate come from counters that are read and
 * reset every second. onCreate reads the user id and observes the media source view model: each
 * connect-status emission restarts both polling loops, replies of type 1063 and 1065 are decoded,
 * and timeout and frameLength events feed the counters. Each loop stops posting itself again once
 * the camera is no longer connected, and afterDestroy clears both handlers. Signal, bitrate and
 * frame rate are each gated by a shared-prefs flag keyed by uuid and user id.
 */
package com.brirolin.feature.video.call.chat.vm

import android.os.Handler
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.brirolin.base.toolkit.SharedPrefsUtils
import com.brirolin.base.toolkit.mainHandler
import com.brirolin.base.toolkit.removeCallbacks
import com.brirolin.module.base.ui.architecture.LifecycleViewModel
import com.tg.appcommon.android.AppGlobals
import com.tg.appcommon.android.AppLogger
import com.tg.appcommon.android.ByteConverter
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceTypeHelper
import app.status.BatteryIconHelper

/**
 * 此类负责装饰性数据的采集和显示，包括 电池、信号强度、比特率、帧率
 */
class VideoChatDecorationViewModel(
    private val device: DeviceItem,
    private val mediaSourceViewModel: VideoChatMediaSourceViewModel
) : LifecycleViewModel() {

    private val batteryHandler: Handler = mainHandler()

    private val frameRateHandler: Handler = mainHandler()

    private val mutableBatteryInfo = MutableLiveData<Pair<Int, Int>>()

    val batteryInfo: LiveData<Pair<Int, Int>> = mutableBatteryInfo

    private val mutableSignalInfo = MutableLiveData<Pair<Int, Int>>()

    val signalInfo: LiveData<Pair<Int, Int>> = mutableSignalInfo

    private val mutableBitrate = MutableLiveData<Float>()

    val bitrate: LiveData<Float> = mutableBitrate

    private val mutableFrameRate = MutableLiveData<Int>()

    val frameRate: LiveData<Int> = mutableFrameRate

    /**
     * Bytes summed from frameLength since the last bitrate computation; it is reset only when the
     * bitrate is posted.
     */
    private var byteCount = 0

    /**
     * Counts true timeout emissions between one-second ticks and is reset when the frame rate is
     * posted.
     */
    private var frameCount = 0

    private var userId: Int = 0

    /**
     * removeCallbacks first, so that a restart from another connect-status emission replaces the
     * loop instead of adding a second one.
     */
    private fun startStatusPolling() {
        batteryHandler.removeCallbacks()

        queryBatteryStatus()
        querySignalLevel()

        if (mediaSourceViewModel.camera.isConnected) {
            batteryHandler.postDelayed({
                startStatusPolling()
            }, REFRESH_DELAY_MS)
        }
    }

    private fun queryBatteryStatus() {
        // The battery request needs the per-user battery setting, a battery device type and a live
        // connection; the reply arrives later as ioCtrl type 1063.
        if (BatteryIconHelper.isBatteryUuidEnabled(userId, device.uuid) &&
            DeviceTypeHelper.isBattery(device.attrs) &&
            mediaSourceViewModel.camera.isConnected) {
            mediaSourceViewModel.camera.sendIOCtrl(1062, byteArrayOf(0))
            AppLogger.d(TAG, "[queryBatteryStatus] command sent.")
        } else {
            AppLogger.d(TAG, "[queryBatteryStatus] not battery device !")
        }
    }

    private fun computeBitrate() {
        val uuid = device.uuid

        // 	kb/s
        if (SharedPrefsUtils.getBooleanOrFalse(AppGlobals.getAppContext(), "pre_settings_bitrate_uuid_$uuid$userId")) {
            // Example: 128000 bytes in one tick gives 128000 * 8 / 1024 = 1000 kb/s; the product
            // is computed as Int before the float division.
            val brStr = (byteCount * 8 / 1024F)
            byteCount = 0

            mutableBitrate.postValue(brStr)
        }
    }

    private fun querySignalLevel() {
        val uuid = device.uuid

        // The key joins uuid and userId with no separator, and the same key gates handling the
        // reply in onReceiveSignalInfo.
        if (SharedPrefsUtils.getBooleanOrFalse(AppGlobals.getAppContext(), "pre_settings_signal_uuid_$uuid$userId")) {
            if (mediaSourceViewModel.camera.isConnected) {
                mediaSourceViewModel.camera.sendIOCtrl(1064, byteArrayOf(0))
                AppLogger.d(TAG, "[querySinalLevel] command sent.")
            } else {
                AppLogger.d(TAG, "[querySinalLevel] isConnected !")
            }
        }
    }

    /**
     * Runs every TICK_MS, so each counter covers about one second of traffic.
     */
    private fun pollBitrateAndFrameRate() {
        frameRateHandler.removeCallbacks()

        computeBitrate()
        collectFrameRate()

        if (mediaSourceViewModel.camera.isConnected) {
            frameRateHandler.postDelayed({
                pollBitrateAndFrameRate()
            }, TICK_MS)
        }
    }

    private fun onReceiveBatteryInfo(data: ByteArray) {
        // Reads two little-endian ints at offsets 0 and 4, so data needs at least 8 bytes.
        val batteryMode = ByteConverter.readIntLE(data, 0)
        val batteryPower = ByteConverter.readIntLE(data, 4)
        AppLogger.d(TAG, "[onReceiveBatteryInfo] batteryMode = $batteryMode, batteryPower = $batteryPower")

        postBatteryInfo(batteryMode, batteryPower)
    }

    private fun onReceiveSignalInfo(data: ByteArray) {
        val uuid = device.uuid

        if (SharedPrefsUtils.getBooleanOrFalse(AppGlobals.getAppContext(), "pre_settings_signal_uuid_$uuid$userId")) {
            val activeType = ByteConverter.readIntLE(data, 0)
            val signalLevel = ByteConverter.readIntLE(data, 4)
            AppLogger.d(TAG, "[onReceiveBatteryInfo] activeType = $activeType, signalLevel = $signalLevel")

            // A level of -1 is dropped, so the last posted signal value stays shown.
            if (signalLevel != -1) {
                postSignalInfo(activeType, signalLevel)
            }
        }
    }

    private fun collectFrameRate() {
        val uuid = device.uuid

        if (SharedPrefsUtils.getBooleanOrFalse(AppGlobals.getAppContext(), "pre_settings_frame_rate_uuid_$uuid$userId")) {
            val fpsStr = frameCount
            frameCount = 0

            mutableFrameRate.postValue(fpsStr)
        }
    }

    override fun onCreate() {
        AppLogger.d(TAG, "[onBind] $this")
        userId = SharedPrefsUtils.getIntOrZero(AppGlobals.getAppContext(), "pre_user_id")

        // Each emission, including a disconnect, runs one round of polling; the loops only keep
        // going while camera.isConnected is true.
        mediaSourceViewModel.cameraConnectStatus.observe(this) {
            startStatusPolling()
            pollBitrateAndFrameRate()
        }

        mediaSourceViewModel.ioCtrlData.observe(this) {
            when {
                it.first == 1063 -> onReceiveBatteryInfo(it.second)
                it.first == 1065 -> onReceiveSignalInfo(it.second)
            }
        }

        mediaSourceViewModel.timeout.observe(this) {
            if (it) {
                frameCount += 1
            }
        }

        mediaSourceViewModel.frameLength.observe(this) {
            byteCount += it
        }
    }

    /**
     * Clearing both handlers stops the self-posting loops; the LiveData observers are tied to this
     * lifecycle owner.
     */
    override fun afterDestroy() {
        AppLogger.d(TAG, "[onUnbind] $this")

        batteryHandler.removeCallbacks()
        frameRateHandler.removeCallbacks()
    }

    private fun postBatteryInfo(batteryMode: Int, batteryPower: Int) {
        mutableBatteryInfo.postValue(Pair(batteryMode, batteryPower))
    }

    private fun postSignalInfo(activeType: Int, signalLevel: Int) {
        mutableSignalInfo.postValue(Pair(activeType, signalLevel))
    }

    companion object {
        private const val REFRESH_DELAY_MS = 10 * 1000L

        private const val TICK_MS = 1000L

        private const val TAG = "_VideoChat_DecorationViewModel_"
    }
}
