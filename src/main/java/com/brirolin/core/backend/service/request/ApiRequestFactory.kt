package com.brirolin.core.backend.service.request

import api.ApiConfig

object ApiRequestFactory {
    /**
     * Same as newBuilder(), but requests go to TG_OPEN_API_HOST instead of apiBaseUrl.
     */
    fun newDefaultBuilder(): ApiRequest.ApiRequestBuilder {
        val builder = newBuilder()
        builder.setHost(ApiConfig.TG_OPEN_API_HOST)
        return builder
    }

    fun newBuilder(): ApiRequest.ApiRequestBuilder {
        return ApiRequest.ApiRequestBuilder()
    }
}
