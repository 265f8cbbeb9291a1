/*
 * Sends a binding configuration to the device through a DeviceApNetworkConfigure session and turns
 * the session's callback into a Ret. The configuration is text whose first four lines are read as
 * token, region, time zone and environment index. Only one session is kept, and starting again
 * destroys the old one first.
 */
package com.brirolin.feature.binding.connect.ap

import android.content.Context
import androidx.core.util.Consumer
import com.brirolin.core.data.structure.Ret
import com.brirolin.feature.binding.prepare.BindingConfigParser
import com.brirolin.module.add.configure.DeviceApNetworkConfigure

class ApBindingSender(private val context: Context) {

    private var session: DeviceApNetworkConfigure? = null

    fun startBinding(bindingConfiguration: String, apName: String, password: String?, callback: Consumer<Ret>?) {
        session?.destroy()

        val token = BindingConfigParser.parseFirstLine(bindingConfiguration)
        val region = BindingConfigParser.parseSecondLine(bindingConfiguration)
        val timeZone = BindingConfigParser.parseThirdLine(bindingConfiguration)
        // toInt throws NumberFormatException if the fourth line is not a whole number, and this
        // happens before the new session is created.
        val envIndex = BindingConfigParser.parseFourthLine(bindingConfiguration).toInt()
        val innerCallback = BindingCallback(callback)

        session = DeviceApNetworkConfigure.create(
            context, envIndex, apName, password, region, timeZone, innerCallback
        )
        session?.setInputBindToken(token)
        session?.start()
    }

    fun cancel() {
        session?.destroy()
    }

    private class BindingCallback(
        private val consumer: Consumer<Ret>?,
    ) : DeviceApNetworkConfigure.ConfigureCallback {

        /**
         * The string from the session is not passed on, so success carries no data.
         */
        override fun onSuccess(s: String?) {
            consumer?.accept(Ret.success())
        }

        override fun onError(errorCode: Int) {
            consumer?.accept(Ret.error(errorCode, "failed to post binding configuration"))
        }
    }
}
