/*
 * Opens the Wi-Fi selection screen through the router with the chain's params and waits for its
 * result to continue or stop binding.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.RouterCore
import com.brirolin.feature.device.binding.chain.Interceptor

class WifiSelectInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain) {
        RouterCore.builder(chain.context)
            .url("router://brirolin-ai/binding/wifi/select")
            .params(chain.params)
            .onResult {
                if (it.resultCode == Activity.RESULT_OK) {
                    // On success, whatever the screen returned is added to the shared params and
                    // then the chain proceeds. Any other code aborts.
                    it.data?.extras?.let { bundle ->
                        chain.params.putAll(bundle)
                    }
                    chain.proceed(chain.params)
                } else {
                    chain.abort(chain.params)
                }
            }
            .launch()
    }

    companion object {
        private val TAG = "_DeviceBinding_" + "_DeviceBindingApSearchInterceptor" + "_"
    }

}
