/*
 * Shows the binding preparation screen through the router, then proceeds on RESULT_OK and aborts
 * otherwise.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.RouterCore
import com.brirolin.feature.device.binding.chain.Interceptor

class PrepareInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain) {
        RouterCore.builder(chain.context)
            .url("router://brirolin-ai/binding/prepare")
            .params(chain.params)
            .onResult {
                // The params pass through unchanged; unlike the other steps, no result extras are
                // copied in.
                if (it.resultCode == Activity.RESULT_OK) {
                    chain.proceed(chain.params)
                } else {
                    chain.abort(chain.params)
                }
            }
            .launch()
    }
}
