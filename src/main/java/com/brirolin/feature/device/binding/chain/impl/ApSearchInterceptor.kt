/*
 * Runs the AP search step of device binding. It opens the search screen through the router with
 * the chain's current params, and the screen's result decides whether binding continues.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.RouterCore
import com.brirolin.feature.device.binding.chain.Interceptor
import com.tg.appcommon.android.AppLogger

class ApSearchInterceptor : Interceptor {


    override fun intercept(chain: Interceptor.Chain) {
        AppLogger.log(TAG, "[intercept] ap search")
        RouterCore.builder(chain.context)
            .url("router://brirolin-ai/binding/search/ap")
            .params(chain.params)
            .onResult {
                if (it.resultCode == Activity.RESULT_OK) {
                    // Extras the screen returns are copied into the shared params before
                    // proceeding, so later steps can read them. A result with no data adds
                    // nothing.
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
        private val DEVICE_UUID_KEY = "device_uuid"
        private val TAG = "_DeviceBinding_" + "_DeviceBindingApSearchInterceptor" + "_"
    }
}
