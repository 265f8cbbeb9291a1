/*
 * Runs the wired device search step through the router. On RESULT_OK it merges the screen's extras
 * into the chain params before proceeding; other result codes abort.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.RouterCore
import com.brirolin.feature.device.binding.chain.Interceptor

class WiredSearchInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain) {
        RouterCore.builder(chain.context)
            .url("router://brirolin-ai/binding/search/wired")
            .params(chain.params)
            .onResult {
                if (it.resultCode == Activity.RESULT_OK) {
                    it.data?.extras?.let { bundle ->
                        chain.params.putAll(bundle)
                        // The found identity is also stored as param_device_uuid, so identity
                        // "abc" gives param_device_uuid "abc". A missing identity becomes an empty
                        // string, and with no extras at all the key is not set.
                        val identity = bundle.getString("param_searched_device_identity") ?: ""
                        chain.params.putString("param_device_uuid", identity)
                    }

                    chain.proceed(chain.params)
                } else {
                    chain.abort(chain.params)
                }
            }
            .launch()
    }

}
