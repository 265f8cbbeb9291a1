/*
 * Polls the backend to learn whether a device has finished pre-binding. It uses the code on the
 * first line of the binding configuration and stops when a device id arrives, the timeout fires,
 * or cancel is called. startQuery posts one overall timeout on pollHandler and sends the first
 * query. Each failed response posts a retry five seconds later on timeoutHandler. The cancelled
 * flag and the cleared handler callbacks stop late responses from retrying or reporting after the
 * query ends.
 */
package com.brirolin.feature.binding.query

import android.os.Handler
import android.os.Looper
import androidx.core.util.Consumer
import com.google.gson.annotations.SerializedName
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.brirolin.core.backend.service.request.HttpResponse
import com.brirolin.core.data.structure.Resp
import com.brirolin.feature.binding.prepare.BindingConfigParser
import com.tg.appcommon.android.AppLogger
import io.reactivex.disposables.Disposable

class DeviceBindingQuery {

    /**
     * If the timeout fires before any failed response, it reports these defaults: code 6 and
     * "binding timeout".
     */
    private var lastErrorCode: Int = 6
    private var lastErrorMessage: String = "binding timeout"
    /**
     * This is read only when startQuery posts the timeout, so a change takes effect on the next
     * start.
     */
    var timeoutMs: Long = TIMEOUT_MS
    private var disposable: Disposable? = null
    private var cancelled = false
    /**
     * Holds the pending retry, not the timeout.
     */
    private val timeoutHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Holds the overall timeout that startQuery posts.
     */
    private val pollHandler: Handler = Handler(Looper.getMainLooper())

    companion object {
        private const val POLL_INTERVAL_MS = 5000L
        private const val TIMEOUT_MS = 90000L

        private const val PATH_MATCHING = "/device/matching"
        private const val LOG_TAG: String = "DeviceBindingQuery_"

        private fun handleQueryResponse(
            q: DeviceBindingQuery,
            consumer: Consumer<Resp<String>>,
            bindingConfiguration: String,
            resp: HttpResponse
        ) {
            // Removes any pending retry first, so at most one retry is queued.
            q.timeoutHandler.removeCallbacksAndMessages(null)
            // A response that arrives after cancel or after the timeout is dropped, with no retry
            // and no callback.
            if (q.cancelled) {
                return
            }
            if (resp.isSuccess && resp.data != null) {
                q.pollHandler.removeCallbacksAndMessages(null)
                // Marks the query cancelled before delivering the id, so later responses are
                // ignored.
                q.cancel()

                val match = resp.parse(Match::class.java)
                AppLogger.log(LOG_TAG, "[query][success] resp = " + resp.data)
                match?.deviceId?.let {
                    consumer.accept(Resp.success(it))
                }
            } else {
                q.lastErrorCode = resp.code ?: -1
                q.lastErrorMessage = resp.message ?: ""
                // Retries are spaced at least five seconds apart, so the 90-second default allows
                // roughly 18 queries before the timeout reports the last error.
                q.timeoutHandler.postDelayed(
                    { retryQuery(q, bindingConfiguration, consumer) }, POLL_INTERVAL_MS
                )
                AppLogger.log(
                    LOG_TAG,
                    "[query][error] ${q.lastErrorCode}, ${q.lastErrorMessage}"
                )
            }
        }

        private fun onTimeout(q: DeviceBindingQuery, consumer: Consumer<Resp<String>>) {
            // Cancels before reporting, so a response still in flight is ignored when it arrives.
            q.cancel()
            consumer.accept(Resp.error(q.lastErrorCode, q.lastErrorMessage))
        }

        private fun retryQuery(
            q: DeviceBindingQuery,
            bindingConfiguration: String,
            consumer: Consumer<Resp<String>>
        ) {
            q.queryStatus(bindingConfiguration, consumer)
        }
    }

    private fun queryStatus(
        bindingConfiguration: String,
        consumer: Consumer<Resp<String>>
    ) {
        // If the configuration does not have exactly four lines, the code is empty and the path
        // ends in a bare slash.
        val bindingDirectCode = BindingConfigParser.parseFirstLine(bindingConfiguration)
        AppLogger.log(LOG_TAG, "[query] ${bindingDirectCode}")
        ApiRequestFactory.newDefaultBuilder()
            .setPath("v2/device/pre-bind/status/${bindingDirectCode}")
            .get { resp ->
                handleQueryResponse(this, consumer, bindingConfiguration, resp)
            }
    }

    fun cancel() {
        cancelled = true
        timeoutHandler.removeCallbacksAndMessages(null)
        pollHandler.removeCallbacksAndMessages(null)
        if (disposable == null || disposable?.isDisposed != true) {
            disposable?.dispose()
        }
    }

    fun startQuery(bindingConfiguration: String, consumer: Consumer<Resp<String>>) {
        // Clears the earlier run's timeout and retry, then clears the flag that cancel just set,
        // so this run's responses are handled.
        this.cancel()
        this.cancelled = false
        pollHandler.postDelayed({
            DeviceBindingQuery.onTimeout(this, consumer)
        }, timeoutMs)
        queryStatus(bindingConfiguration, consumer)
    }

    private data class Match(
        @SerializedName("device_id") var deviceId: String? = ""
    )
}
