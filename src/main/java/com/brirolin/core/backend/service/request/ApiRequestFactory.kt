/*
 * Creates request builders: newBuilder keeps the default apiBaseUrl host, while newDefaultBuilder
 * switches it to ApiUrls.openApiBaseUrl.
 */
package com.brirolin.core.backend.service.request

import app.api.ApiUrls

object ApiRequestFactory {
    fun newDefaultBuilder(): ApiRequest.ApiRequestBuilder {
        val builder = newBuilder()
        builder.setHost(ApiUrls.openApiBaseUrl)
        return builder
    }

    fun newBuilder(): ApiRequest.ApiRequestBuilder {
        return ApiRequest.ApiRequestBuilder()
    }
}
