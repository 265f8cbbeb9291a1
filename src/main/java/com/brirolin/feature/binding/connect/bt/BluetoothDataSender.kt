/*
 * Turns a multi-line binding configuration into one packed profile payload and writes it to a BLE
 * characteristic, retrying failed writes until success or timeout. send parses and packs the data,
 * arms a timer and calls writeInternal. Each write result comes back through onWriteResponse,
 * which reports success or schedules another write 3 s later. active, callback and lastResultCode
 * are shared by these paths, and destroy cancels the pending timer and retry.
 */
package com.brirolin.feature.binding.connect.bt

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.BluetoothContext
import com.brirolin.core.data.structure.Ret
import com.brirolin.feature.binding.prepare.BindingConfigParser
import com.tg.app.camera.AVIOCTRLDEFs
import com.tg.appcommon.android.AppLogger
import java.util.UUID

class BluetoothDataSender {
    var callback: Consumer<Ret>? = null
    private val timeoutHandler: Handler = Handler(Looper.getMainLooper())
    var timeoutMs: Long = DEFAULT_TIMEOUT_MS
    private val retryHandler: Handler = Handler(Looper.getMainLooper())
    private var active: Boolean = false
    private val bleClient: BluetoothClient = BluetoothClient(BluetoothContext.get())
    /**
     * Holds the code of the latest write response so the timeout error can include it; it is never
     * reset, so it stays 0 only if no response has ever arrived on this instance.
     */
    private var lastResultCode = 0

    private fun writeInternal(
        bluetoothAddress: String,
        writeService: UUID,
        writeCharacters: UUID,
        data: ByteArray
    ) {
        AppLogger.i(LOG_TAG, "[postInternal] ...")
        bleClient.write(
            bluetoothAddress,
            writeService,
            writeCharacters,
            data
        ) { response ->
            onWriteResponse(
                bluetoothAddress,
                writeService,
                writeCharacters,
                data,
                response
            )
        }
    }

    fun send(
        bindingConfiguration: String,
        writeService: UUID,
        writeCharacters: UUID,
        bluetoothAddress: String,
        then: Consumer<Ret>?
    ) {
        // Calling destroy first cancels an earlier send's timer and retry before the new one
        // starts.
        destroy()
        active = true
        AppLogger.i(LOG_TAG, "[post] address = " + bluetoothAddress)
        AppLogger.i(LOG_TAG, "[post] service = " + writeService)
        AppLogger.i(LOG_TAG, "[post] character = " + writeCharacters)
        // The payload takes its token, Wi-Fi name, password and user id from lines one to four; a
        // non-numeric fourth line makes toInt throw NumberFormatException out of send before any
        // timer is armed.
        val wifiName: String = BindingConfigParser.parseSecondLine(bindingConfiguration)
        val wifiPassword: String = BindingConfigParser.parseThirdLine(bindingConfiguration)
        val userId: Int =
            BindingConfigParser.parseFourthLine(bindingConfiguration).toInt()
        val bindingToken: String = BindingConfigParser.parseFirstLine(bindingConfiguration)
        AppLogger.i(LOG_TAG, "[post] wifiName = " + wifiName)
        AppLogger.i(LOG_TAG, "[post] wifiPwd = ******")
        AppLogger.i(LOG_TAG, "[post] userId = " + userId)
        AppLogger.i(LOG_TAG, "[post] bindingToken = ******")
        val data: ByteArray = AVIOCTRLDEFs.ProfileParam.packProfile(
            wifiName,
            wifiPassword,
            userId,
            bindingToken
        )
        // callback is set only after parsing and packing, so a throw above leaves the previous
        // callback in place.
        callback = then
        // With the 30000 ms default and 3000 ms between a failure and the next write, writes that
        // fail at once start at 0, 3, ... 27 s, about ten attempts before Ret.error(6, ...) is
        // sent.
        timeoutHandler.postDelayed({
            AppLogger.i(LOG_TAG, "[post] timeout after " + timeoutMs + " ms")
            destroy()
            callback?.accept(
                Ret.error(
                    6,
                    "send timeout (internal error = " + lastResultCode + ")"
                )
            )
        }, timeoutMs)
        writeInternal(bluetoothAddress, writeService, writeCharacters, data)
    }

    fun destroy() {
        AppLogger.i(LOG_TAG, "[destroy] ")
        active = false
        timeoutHandler.removeCallbacksAndMessages(null)
        retryHandler.removeCallbacksAndMessages(null)
    }

    private fun onWriteResponse(
        bluetoothAddress: String,
        writeService: UUID,
        writeCharacters: UUID,
        data: ByteArray,
        response: Int
    ) {
        AppLogger.i(LOG_TAG, "[postInternal][onResponse] code = " + response)
        if (active.not()) {
            AppLogger.i(LOG_TAG, "[postInternal][onResponse] ignore.")
            return
        }

        lastResultCode = response
        // Any nonzero code counts as a failure and is retried; only 0 reports success.
        if (response == 0) {
            AppLogger.i(
                LOG_TAG,
                "[postInternal][onResponse] SUCCESS"
            )
            callback?.accept(Ret.success())
            destroy()
        } else {
            AppLogger.i(
                LOG_TAG,
                "[postInternal][onResponse] failed, retry in " + RETRY_DELAY_MS + " ms"
            )
            retryHandler.removeCallbacksAndMessages(null)
            retryHandler.postDelayed({
                // Re-checking active keeps a retry from writing once destroy has run.
                if (active) {
                    writeInternal(
                        bluetoothAddress,
                        writeService,
                        writeCharacters,
                        data
                    )
                } else {
                    AppLogger.i(
                        LOG_TAG,
                        "[postInternal][onResponse] retry ignored."
                    )
                }
            }, RETRY_DELAY_MS)
        }
    }

    private companion object {
        private const val LOG_TAG = "_DeviceBindingConnectionByBluetooth__Post_"
        private const val RETRY_DELAY_MS = 3000L
        private const val DEFAULT_TIMEOUT_MS = 30000L
    }
}
