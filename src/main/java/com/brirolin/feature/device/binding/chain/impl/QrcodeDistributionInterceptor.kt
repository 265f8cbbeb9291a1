/*
 * Opens the QR code distribution screen with the chain's params. On RESULT_OK it merges any
 * returned extras into those params and proceeds; any other result code aborts.
 */
package com.brirolin.feature.device.binding.chain.impl

import android.app.Activity
import com.brirolin.ai.core.router.core.RouterCore
import com.brirolin.feature.device.binding.chain.Interceptor

class QrcodeDistributionInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain) {
        RouterCore.builder(chain.context)
            .url("router://brirolin-ai/binding/qrcode/distribution")
            .params(chain.params)
            .onResult {
                if (it.resultCode == Activity.RESULT_OK) {
                    // A null result intent or missing extras leaves the params as they were.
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
}
