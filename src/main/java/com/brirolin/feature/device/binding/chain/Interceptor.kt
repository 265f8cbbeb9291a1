package com.brirolin.feature.device.binding.chain

import android.content.Context
import android.os.Bundle

/**
 * One step of the device-binding chain. A step reads and adds to the chain's params, then either
 * hands them on to the next step or stops the chain.
 */
interface Interceptor {

    fun intercept(chain: Chain)

    interface Chain {
        val context: Context

        /** The params gathered so far (Wi-Fi, device identity, results of the steps). */
        val params: Bundle

        /** Runs the next step with these params. */
        fun proceed(params: Bundle)

        /** Ends the chain early with these params. */
        fun abort(params: Bundle)
    }
}
