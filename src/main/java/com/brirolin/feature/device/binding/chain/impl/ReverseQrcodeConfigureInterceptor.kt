/*
 * Runs the reverse QR code network configuration step. The router opens its screen with the
 * chain's params, and the result code decides whether the chain proceeds or aborts.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.RouterCore
import com.brirolin.feature.device.binding.chain.Interceptor

class ReverseQrcodeConfigureInterceptor : Interceptor {


    override fun intercept(chain: Interceptor.Chain) {
        RouterCore.builder(chain.context)
            .url("router://brirolin-ai/binding/network/configure/reverse-qrcode")
            .params(chain.params)
            .onResult {
                if (it.resultCode == Activity.RESULT_OK) {
                    // Returned extras are merged before proceed, so the next interceptor receives
                    // them in the same params.
                    it.data?.extras?.let { data ->
                        chain.params.putAll(data)
                    }
                    chain.proceed(chain.params)
                } else {
                    chain.abort(chain.params)
                }
            }
            .launch()
    }

    companion object {
        private val TAG = "_DeviceBinding_" + "_DeviceBindingApNetworkConfigureInterceptor"
    }
}
