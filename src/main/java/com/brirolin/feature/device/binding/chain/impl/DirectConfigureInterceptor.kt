/*
 * Opens the direct network configuration screen with the chain's params. On RESULT_OK any returned
 * extras are added to those params and the chain proceeds; otherwise it aborts.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.RouterCore
import com.brirolin.feature.device.binding.chain.Interceptor

class DirectConfigureInterceptor : Interceptor {


    override fun intercept(chain: Interceptor.Chain) {
        RouterCore.builder(chain.context)
            .url("router://brirolin-ai/binding/network/configure/directly")
            .params(chain.params)
            .onResult {
                if (it.resultCode == Activity.RESULT_OK) {
                    // The same params object is passed on, so values added here reach every later
                    // interceptor.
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
}
