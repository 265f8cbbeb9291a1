/*
 * Pairs a BleConnector and a BluetoothDataSender for one device address: connect reports through
 * the connector's callback, and sendBindingConfiguration writes to the service and characteristic
 * the connector found. connectAndSend chains the two steps, and release stops both.
 */
package com.brirolin.feature.binding.connect.bt

import android.content.Context
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Ret

class BluetoothBindingSession(private val context: Context, private val bluetoothAddress: String) {
    private val connector: BleConnector = BleConnector()
    private val sender: BluetoothDataSender = BluetoothDataSender()

    fun sendBindingConfiguration(bindingConfiguration: String, callback: Consumer<Ret>) {
        // This check guarantees that writeService and writeCharacteristic are non-null, which the
        // !! below relies on; otherwise Ret.error(5, ...) is returned at once.
        if (isConnected().not()) {
            callback.accept(
                Ret.error(
                    5,
                    "bluetooth not connected"
                )
            )
            return
        }

        sender.send(
            bindingConfiguration,
            connector.writeService!!,
            connector.writeCharacteristic!!,
            bluetoothAddress
        ) {
            callback.accept(
                it
            )
        }
    }

    fun release() {
        connector.destroy()
        sender.destroy()
    }

    fun connect(callback: Consumer<Ret>) {
        connector.callback = callback
        connector.connect(bluetoothAddress)
    }

    fun connectAndSend(bindingConfiguration: String, callback: Consumer<Ret>) {
        // A failed connect result is passed on unchanged; a successful one triggers the send,
        // whose result goes to the same callback.
        connect(Consumer { ret ->
            run {
                if (ret.success) {
                    sendBindingConfiguration(bindingConfiguration, callback)
                } else {
                    callback.accept(ret)
                }
            }
        })
    }

    fun isConnected(): Boolean {
        return connector.isConnected(bluetoothAddress)
    }

    companion object {
        const val LOG_TAG = "_DeviceBindingConnectionByBluetooth_"
    }
}
