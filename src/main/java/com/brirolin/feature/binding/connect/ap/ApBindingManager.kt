/*
 * Binds a device through its access point in two stages. ApConnector first joins the Wi-Fi network
 * named apName, and then ApBindingSender sends the binding configuration over it. The password
 * given to connectAp is kept in a field and reused when sending, so sendBindingConfiguration
 * depends on an earlier connectAp. stop cancels the pending work of both stages.
 */
package com.brirolin.feature.binding.connect.ap

import android.content.Context
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Ret

class ApBindingManager(
    private val context: Context,
    private val apName: String,
) {
    private val connector = ApConnector(context)
    private val sender = ApBindingSender(context)
    private var password: String = ""

    fun connectAp(password: String?, callback: Consumer<Ret>) {
        this.password = password ?: ""
        // The connector holds a single callback, so a new connectAp replaces the callback of any
        // earlier call that is still waiting.
        connector.callback = callback
        connector.connect(apName, password)
    }

    fun bindToAp(bindingConfiguration: String, callback: Consumer<Ret>) {
        // Passing null stores an empty password and sends null to the connector, which answers
        // with error 3 if the AP turns out to be secured.
        bindToApWithPassword(password = null, bindingConfiguration, callback)
    }

    fun bindToApWithPassword(
        password: String? = "",
        bindingConfiguration: String,
        callback: Consumer<Ret>,
    ) {
        connectAp(password) { ret ->
            if (ret.success) {
                sendBindingConfiguration(bindingConfiguration, callback)
            } else {
                callback.accept(ret)
            }
        }
    }

    fun sendBindingConfiguration(bindingConfiguration: String, callback: Consumer<Ret>) {
        if (!isApConnected()) {
            callback.accept(Ret.error(5, "ap not connected"))
            return
        }
        sender.startBinding(bindingConfiguration, apName, password) { ret ->
            callback.accept(ret)
        }
    }

    fun isApConnected(): Boolean {
        return connector.isConnectedTo(apName)
    }

    fun stop() {
        connector.cancelPending()
        sender.cancel()
    }
}
