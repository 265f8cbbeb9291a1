/*
 * Turns an ApiRequest into a blocking OkHttp call and wraps the result in an Observable that emits
 * one HttpResponse and then completes. Subscription happens on an IO thread, but the call itself
 * is handed to ThreadPool. A bad URL, an unreadable body or a thrown exception is reported as an
 * HttpResponse with code -1, never through onError. Emission is skipped once the subscriber has
 * disposed.
 */
package com.brirolin.core.backend.service.request

import com.google.gson.Gson
import com.brirolin.base.toolkit.ThreadPool
import com.brirolin.core.backend.service.http.ClientObserver
import com.brirolin.core.backend.service.http.HttpClientProvider
import com.brirolin.core.backend.service.http.HttpConfigurations
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.schedulers.Schedulers
import logging.Logger
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

object RequestExecutor {

    /**
     * Also used by HttpResponse.parse, so envelope and data parsing share one instance.
     */
    val gson: Gson = Gson()

    fun request(request: ApiRequest, method: HttpMethod): Observable<HttpResponse> {
        return createObservable(request, method)
    }

    private fun createObservable(request: ApiRequest, method: HttpMethod): Observable<HttpResponse> {
        val observable = Observable.create { emitter: ObservableEmitter<HttpResponse> ->
            emitRequest(request, method, emitter)
        }
        return observable.subscribeOn(Schedulers.io())
    }

    private fun emitRequest(request: ApiRequest, method: HttpMethod, emitter: ObservableEmitter<HttpResponse>) {
        if (emitter.isDisposed) {
            return
        }
        // The subscribing thread only schedules the work, so onNext comes from a ThreadPool
        // thread. Callers that need the main thread must observeOn it, as ApiRequestBuilder.send
        // does.
        ThreadPool.executeTask { performRequest(emitter, request, method) }
    }

    private fun performRequest(emitter: ObservableEmitter<HttpResponse>, request: ApiRequest, method: HttpMethod) {
        try {

            /**
             * Precheck the status of call
             */
            if (emitter.isDisposed) {
                return
            }
            // Normalizes the slash at the join, so host "base/" with path "v1/x" becomes
            // "base/v1/x", the same as host "base" with path "/v1/x".
            val host = if (request.host.endsWith("/")) request.host.substring(0, request.host.length - 1) else request.host
            var path = request.path
            if (!path.startsWith("/")) {
                path = "/$path"
            }
            val client: OkHttpClient = HttpClientProvider.getClient()
            val urlString = host + path
            // A URL that cannot be parsed ends the call early with ok and code -1, without
            // throwing.
            val httpUrl = urlString.toHttpUrlOrNull()
            if (httpUrl == null) {
                val brirolinResponse = HttpResponse(-1, -1, "url parse error: $urlString")
                emitter.onNext(brirolinResponse)
                emitter.onComplete()
                return
            }

            /**
             * Configure HttpUrl builder for GET request
             */
            val builder = httpUrl.newBuilder()

            /**
             * Configure Request builder
             */
            val requestBuilder = Request.Builder()
            // ignoreAuthorization is forwarded here to choose which header set the call carries.
            val headers = HttpConfigurations.getInstance().getHeaders(request.ignoreAuthorization)
            requestBuilder.headers(headers)

            /**
             * Attach the arguments, or appended arguments to the request
             */
            when (method) {
                // PATCH and POST send params as a JSON body, while DELETE sends no body and
                // ignores params.
                HttpMethod.PATCH -> {
                    requestBuilder.patch(RequestBody.create("application/json".toMediaTypeOrNull(), request.params.toJSONString()))
                    requestBuilder.url(builder.build())
                }

                HttpMethod.POST -> {
                    requestBuilder.post(RequestBody.create("application/json".toMediaTypeOrNull(), request.params.toJSONString()))
                    requestBuilder.url(builder.build())
                }

                HttpMethod.DELETE -> {
                    requestBuilder.delete()
                    requestBuilder.url(builder.build())
                }

                HttpMethod.GET -> {
                    // Only GET turns params into query parameters, each value through toString, so
                    // nested values are sent as their string form.
                    if (request.params.size > 0) {
                        for (key in request.params.keys) {
                            val value = request.params[key].toString()
                            builder.addQueryParameter(key, value)
                        }
                    }
                    requestBuilder.url(builder.build())
                }
            }
            val httpRequest = requestBuilder.build()
            val response = client.newCall(httpRequest).execute()
            var brirolinResponse: HttpResponse?
            brirolinResponse = try {
                // A missing, empty or non-JSON body leaves this null. A parsed body is used as is,
                // even for non-2xx statuses.
                gson.fromJson(response.body?.string(), HttpResponse::class.java)
            } catch (ignored: Throwable) {
                null
            }
            // With dispatch on, a 401 is logged with the server's code and message when the body
            // parsed, and with 401 and "Unauthorized" otherwise.
            if (request.unauthorizedDispatch && response.code == 401) {
                var code = 401
                var message = "Unauthorized"
                if (brirolinResponse != null) {
                    code = brirolinResponse.code ?: 0
                    message = brirolinResponse.message ?: ""
                }
                Logger.log(code, message)
            }
            // This fallback keeps the HTTP status only in the message text.
            val httpResponse = brirolinResponse ?: HttpResponse(code = -1, message = "http request failed , code = " + response.code)
            if (emitter.isDisposed) {
                return
            }
            emitter.onNext(httpResponse)
            emitter.onComplete()
        } catch (e: Throwable) {
            if (emitter.isDisposed) {
                return
            }

            // Exceptions, including IO failures from execute, become a code -1 response with a
            // message from ClientObserver.
            val brirolinResponse = HttpResponse(code = -1, message = ClientObserver.buildErrorMessage(e))
            emitter.onNext(brirolinResponse)
            emitter.onComplete()
        }
    }
}
