/*
 * Opens a BLE link to one address and looks for a characteristic that can be written but does not
 * notify. It reports the outcome once through callback, as Ret.success() or Ret.error(6, ...).
 * connect arms an overall timer on the main looper and starts connectInternal. Each library
 * response goes to onConnectResponse, which scans the GATT profile, stores writeService and
 * writeCharacteristic, and then either reports success or posts another connectInternal. The
 * active flag and the two handlers are the shared state, and destroy resets all of them so that
 * later responses and pending timers have no effect.
 */
package com.brirolin.feature.binding.connect.bt

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import com.inuker.bluetooth.library.connect.options.BleConnectOptions
import com.inuker.bluetooth.library.model.BleGattCharacter
import com.inuker.bluetooth.library.model.BleGattProfile
import com.inuker.bluetooth.library.model.BleGattService
import com.inuker.bluetooth.library.BluetoothClient
import com.inuker.bluetooth.library.BluetoothContext
import com.brirolin.core.data.structure.Ret
import com.tg.appcommon.android.AppLogger
import java.util.UUID

class BleConnector {
    /**
     * Receives the outcome of a connect; it is read only when a result is reported, so replacing
     * it during a connect redirects that result.
     */
    var callback: Consumer<Ret>? = null
    /**
     * Set by onConnectResponse; neither connect nor destroy clears it, so a value found by an
     * earlier connect still counts in isConnected.
     */
    var writeCharacteristic: UUID? = null
    var writeService: UUID? = null

    private val bleClient: BluetoothClient = BluetoothClient(BluetoothContext.get())
    /**
     * Gates onConnectResponse: it is true only between connect and the next destroy, so library
     * callbacks that arrive after a timeout or a success are ignored.
     */
    private var active: Boolean = false
    private val timeoutHandler = Handler(Looper.getMainLooper())
    private val retryHandler = Handler(Looper.getMainLooper())
    /**
     * Read when connect arms the timer; the 60000 ms default spans several attempts of 10 s to
     * connect plus 10 s to discover services.
     */
    var timeoutMs: Long = DEFAULT_TIMEOUT_MS

    /**
     * Cancels any pending timeout and retry and makes later responses be ignored; it does not
     * disconnect the link or clear callback or the found UUIDs.
     */
    fun destroy() {
        AppLogger.i(LOG_TAG, "[destroy] ")
        active = false
        timeoutHandler.removeCallbacksAndMessages(null)
        retryHandler.removeCallbacksAndMessages(null)
    }

    fun isConnected(bluetoothAddress: String): Boolean {
        // Needs both link status 2 (labelled STATE_CONNECTED in the connectInternal log) and a
        // found write service and characteristic, so a linked device without a write-only
        // characteristic counts as not connected.
        return bleClient.getConnectStatus(bluetoothAddress) == 2 && writeCharacteristic != null && writeService != null
    }

    fun connect(bluetoothAddress: String) {
        AppLogger.i(LOG_TAG, "[connect] " + bluetoothAddress)
        // Calling destroy first cancels the timer and retries of any earlier connect, so only one
        // sequence of attempts runs per instance.
        destroy()

        active = true
        // Fires once after timeoutMs unless destroy runs first; it stops retries and reports
        // Ret.error(6, ...) only if the device is still not connected.
        timeoutHandler.postDelayed({
            AppLogger.i(LOG_TAG, "[connect] timeout after " + timeoutMs + " ms")
            destroy()
            if (isConnected(bluetoothAddress).not()) {
                callback?.accept(
                    Ret.error(
                        6,
                        "connect timeout after " + timeoutMs + " ms"
                    )
                )
            }
        }, timeoutMs)

        connectInternal(bluetoothAddress)
    }

    private fun connectInternal(bluetoothAddress: String) {
        AppLogger.i(LOG_TAG, "[connectInternal] address = " + bluetoothAddress)
        AppLogger.i(LOG_TAG, "[connectInternal] connectStatus = " + bleClient.getConnectStatus(bluetoothAddress) + "  (STATE_CONNECTED = 2)")
        val options: BleConnectOptions = BleConnectOptions.Builder()
            .setConnectTimeout(CONNECT_TIMEOUT_MS)
            .setServiceDiscoverTimeout(SERVICE_DISCOVER_TIMEOUT_MS)
            .build()
        bleClient.connect(bluetoothAddress, options) { response, data ->
            onConnectResponse(bluetoothAddress, response, data)
        }
        AppLogger.i(LOG_TAG, "[connectInternal] request ...")
    }

    private fun onConnectResponse(
        bluetoothAddress: String,
        response: Int,
        data: BleGattProfile
    ) {
        AppLogger.i(LOG_TAG, "[connectInternal][onResponse] code = " + response)
        // Responses that arrive after destroy, with no new connect since, are dropped here.
        if (active.not()) {
            AppLogger.i(LOG_TAG, "[connectInternal][onResponse] ignore.")
            return
        }

        if (response == 0) {
            val services: List<BleGattService>? = data.services
            if (services != null) {
                AppLogger.i(
                    LOG_TAG,
                    "[connectInternal][onResponse] SUCCESS"
                )
                // The MTU result is only logged, and neither the scan below nor the success check
                // waits for it.
                bleClient.requestMtu(
                    bluetoothAddress,
                    MTU_SIZE
                ) { response, mtu -> onMtuResponse(response, mtu) }
                AppLogger.i(
                    LOG_TAG,
                    "[connectInternal][onResponse]     services:"
                )
                for (service in services) {
                    AppLogger.i(
                        LOG_TAG,
                        "[connectInternal][onResponse]        bleGattService: " + service.uuid
                    )
                    val characters: List<BleGattCharacter>? = service.characters
                    if (characters == null) {
                        continue
                    }
                    for (character in characters) {
                        AppLogger.i(
                            LOG_TAG,
                            "[connectInternal][onResponse]            character: " + character.uuid
                        )
                        val propertyFlags = character.property
                        AppLogger.i(
                            LOG_TAG,
                            "[connectInternal][onResponse]                property: " + propertyFlags
                        )
                        // 0x08: write property, 0x10: notify property
                        val writeFlag = (propertyFlags and 0x08) > 0
                        val notifyFlag = (propertyFlags and 0x10) > 0
                        AppLogger.i(
                            LOG_TAG,
                            "[connectInternal][onResponse]                    writeFlag: " + writeFlag
                        )
                        AppLogger.i(
                            LOG_TAG,
                            "[connectInternal][onResponse]                    notifyFlag: " + notifyFlag
                        )
                        // Each match overwrites the previous one, so the last write-only
                        // characteristic in scan order wins; for example, property 0x08 matches
                        // but 0x18 does not.
                        if (writeFlag && !notifyFlag) {
                            writeCharacteristic = character.uuid
                            writeService = service.uuid
                        }
                    }
                }
            }
        }

        // Also reached for nonzero codes, so success then depends on the link status and on UUIDs
        // kept from an earlier scan.
        val connected: Boolean = isConnected(bluetoothAddress)
        AppLogger.i(
            LOG_TAG,
            "[connectInternal][onResponse] writeCharacters = " + writeCharacteristic
        )
        AppLogger.i(
            LOG_TAG,
            "[connectInternal][onResponse] writeService = " + writeService
        )
        AppLogger.i(
            LOG_TAG,
            "[connectInternal][onResponse] connected = " + connected
        )
        if (connected) {
            AppLogger.i(
                LOG_TAG,
                "[connectInternal][onResponse] notify success"
            )
            // Success is reported before destroy, so the callback runs while active is still true.
            callback?.accept(Ret.success())
            destroy()
        } else {
            AppLogger.i(
                LOG_TAG,
                "[connectInternal][onResponse] failed, retry in " + ZERO_DELAY_MS + " ms"
            )
            // Clearing first keeps at most one retry pending; with zero delay the next attempt
            // runs on a later main-looper turn, and this repeats until success, destroy or the
            // timer.
            retryHandler.removeCallbacksAndMessages(null)
            retryHandler.postDelayed({
                connectInternal(bluetoothAddress)
            }, ZERO_DELAY_MS)
        }
    }

    private fun onMtuResponse(code: Int, rspMtu: Int?) {
        AppLogger.i(
            LOG_TAG,
            "[connectInternal][onResponse]"
                    + " requestMtu response = " + code
        )
    }

    private companion object {
        private const val LOG_TAG = "_DeviceBindingConnectionByBluetooth__Connect_"
        private const val CONNECT_TIMEOUT_MS = 10000
        private const val SERVICE_DISCOVER_TIMEOUT_MS = 10000
        private const val DEFAULT_TIMEOUT_MS = 60000L
        private const val MTU_SIZE = 256
        private const val ZERO_DELAY_MS = 0L
    }
}
