/*
 * Builds one OkHttpClient on first access, copying the configuration of the core HTTP client.
 */
package com.ixdevex.icam.core.remote.network

import com.brirolin.core.backend.service.http.HttpClientProvider
import okhttp3.OkHttpClient

/**
 * HTTP client factory.
 *
 * Clients are built lazily.
 */
object ClientFactory {

    val IHOME_OKHTTP: OkHttpClient by lazy {
        HttpClientProvider.getClient().newBuilder().build()
    }
}
