/*
 * A no-op debug hook: init does nothing and each interceptor method returns the given client or
 * builder unchanged.
 */
package com.ixdevex.icam.core.debug.flipper

import android.content.Context
import okhttp3.OkHttpClient

object Flipper {
    /**
     * Writable only inside this object, which never assigns it, so it stays false.
     */
    var initialized = false
        private set

    fun init(context: Context) {
        // Do nothing.
    }

    fun injectFlipperNetworkInterceptor(client: OkHttpClient): OkHttpClient {
        // Do nothing.
        return client
    }

    fun joinFlipperNetworkInterceptor(builder: OkHttpClient.Builder): OkHttpClient.Builder {
        // Do nothing.
        return builder
    }

    fun joinFlipperNetworkInterceptor(client: OkHttpClient): OkHttpClient {
        // Do nothing.
        return client
    }
}
