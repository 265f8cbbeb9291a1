/*
 * Describes one backend call as host, path, JSON params and two auth flags, assembled by a fluent
 * builder and handed to RequestExecutor. The send-based methods run the call off the main thread
 * and deliver an HttpResponse to a Consumer on the Android main thread, turning stream errors into
 * a response with ok and code -1. A path must be set before any send, and the host defaults to
 * ApiUrls.apiBaseUrl.
 */
package com.brirolin.core.backend.service.request

import androidx.core.util.Consumer
import app.api.ApiUrls
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ApiRequest private constructor(
    val host: String,
    val path: String,
    val params: JSONObject,
    val unauthorizedDispatch: Boolean,
    val ignoreAuthorization: Boolean
) {

    /**
     * Each send or postAsObservable builds a fresh ApiRequest from the current fields, so one
     * builder can be sent again.
     */
    class ApiRequestBuilder {
        private var host: String = ApiUrls.apiBaseUrl
        /**
         * Stays null until setPath is called, and sending without it throws NullPointerException
         * at the !!.
         */
        private var path: String? = null
        private var params: JSONObject = JSONObject()
        /**
         * When true, a 401 reply is passed to Logger with the server's code and message.
         */
        private var unauthorizedDispatch = true
        private var ignoreAuthorization = false

        fun setHost(host: String): ApiRequestBuilder {
            this.host = host
            return this
        }

        fun setPath(path: String): ApiRequestBuilder {
            this.path = path
            return this
        }

        fun putInt(key: String, value: Int): ApiRequestBuilder {
            params[key] = value
            return this
        }

        fun putLong(key: String, value: Long): ApiRequestBuilder {
            params[key] = value
            return this
        }

        fun putFloat(key: String, value: Float): ApiRequestBuilder {
            params[key] = value
            return this
        }

        fun putDouble(key: String, value: Double): ApiRequestBuilder {
            params[key] = value
            return this
        }

        fun putString(key: String, value: String): ApiRequestBuilder {
            params[key] = value
            return this
        }

        /**
         * A null list is skipped, which leaves any earlier value under the key in place.
         */
        fun putStringList(key: String, value: List<String>?): ApiRequestBuilder {
            if (value != null) {
                params[key] = value
            }
            return this
        }

        fun putAll(m: Map<out String, Any>): ApiRequestBuilder {
            params.putAll(m)
            return this
        }

        fun setUnauthorizedDispatch(enable: Boolean): ApiRequestBuilder {
            unauthorizedDispatch = enable
            return this
        }

        fun setIgnoreAuthorization(enable: Boolean): ApiRequestBuilder {
            ignoreAuthorization = enable
            return this
        }

        /**
         * Replaces the whole params object, so earlier puts are lost while later ones add to the
         * parsed object. JSON that parses to null throws IllegalArgumentException.
         */
        fun withJsonParams(jsonString: String): ApiRequestBuilder {
            val jsonObject = JSON.parseObject(jsonString) ?: throw IllegalArgumentException("Failed to parse as a json object! jsonString = $jsonString")
            params = jsonObject
            return this
        }

        private fun send(method: HttpMethod, consumer: Consumer<HttpResponse>) {
            val request = ApiRequest(host, path!!, params, unauthorizedDispatch, ignoreAuthorization)
            // Errors from the stream are not rethrown. They become HttpResponse(-1, -1, message),
            // so the consumer still receives a response.
            RequestExecutor.request(request, method)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: HttpResponse -> consumer.accept(response) }
                ) { e: Throwable -> consumer.accept(HttpResponse(-1, -1, e.message ?: "", null, null)) }
        }

        /**
         * @deprecated Use [.post] instead
         */
        @Deprecated("Use post(Consumer) instead")
        fun postAsObservable(): Observable<HttpResponse> {
            // Returns the executor's stream without observeOn. Nothing is sent until the caller
            // subscribes, and results arrive on a worker thread.
            val request = ApiRequest(host, path!!, params, unauthorizedDispatch, ignoreAuthorization)
            return RequestExecutor.request(request, HttpMethod.POST)
        }

        fun post(consumer: Consumer<HttpResponse>) {
            send(HttpMethod.POST, consumer)
        }

        fun patch(consumer: Consumer<HttpResponse>) {
            send(HttpMethod.PATCH, consumer)
        }

        fun get(consumer: Consumer<HttpResponse>) {
            send(HttpMethod.GET, consumer)
        }

        fun delete(consumer: Consumer<HttpResponse>) {
            send(HttpMethod.DELETE, consumer)
        }
    }
}
