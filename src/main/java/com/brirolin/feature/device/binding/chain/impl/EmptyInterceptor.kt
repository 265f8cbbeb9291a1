package com.brirolin.feature.device.binding.chain.impl

import com.brirolin.feature.device.binding.chain.Interceptor

/**
 * Any step placed after this one runs only if something else drives the chain.
 */
class EmptyInterceptor : Interceptor {

    // Does nothing: the chain is neither proceeded nor aborted here.
    override fun intercept(chain: Interceptor.Chain) = Unit
}
