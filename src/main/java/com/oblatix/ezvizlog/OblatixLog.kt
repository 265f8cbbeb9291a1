/*
 * Queues each log record as a JSON string and posts all queued records together in one body to the
 * configured server. Every send runs on one daemon thread. An instant record posts an immediate
 * flush, and schedule() keeps one fixed-delay flush that restarts whenever the server or interval
 * changes. No timed flush runs until setLogServer or setTimerInterval has been called. The pending
 * list is shared by callers and that thread, so each read or change of it happens under the
 * object's lock.
 */
package com.oblatix.ezvizlog

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit

/**
 * Sends log records to the log server ([setLogServer]) as {"events":[...]}: [LogType.INSTANT]
 * records at once, the others with the batch sent every [setTimerInterval] ms. Records made while
 * no server is set wait for one; a failed send keeps its records for the next batch.
 */
object OblatixLog {
    private val jsonType = "application/json;charset=UTF-8".toMediaType()
    private val client by lazy { OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).build() }
    private val executor = Executors.newSingleThreadScheduledExecutor { r -> Thread(r, "oblatix-log").apply { isDaemon = true } }
    private val pending = mutableListOf<String>()
    private var logServer: String? = null
    private var timerInterval = 60_000L
    private var timer: ScheduledFuture<*>? = null

    @JvmStatic
    @Synchronized
    fun setLogServer(url: String) {
        logServer = url
        schedule()
    }

    @JvmStatic
    @Synchronized
    fun setTimerInterval(intervalMs: Long) {
        timerInterval = intervalMs
        schedule()
    }

    @JvmStatic
    fun log(event: CommonEvent, type: LogType) {
        val json = JsonUtils.toJson(event)
        synchronized(this) { pending.add(json) }
        // An instant flush sends every pending record, the timed ones included.
        if (type == LogType.INSTANT) {
            executor.execute { flush() }
        }
    }

    private fun schedule() {
        // Cancelling the old timer first leaves a single periodic flush. Passing false lets a
        // flush that is already running finish.
        timer?.cancel(false)
        timer = executor.scheduleWithFixedDelay({ flush() }, timerInterval, timerInterval, TimeUnit.MILLISECONDS)
    }

    private fun flush() {
        val (server, batch) = synchronized(this) {
            val server = logServer ?: return
            // Copying and clearing under the lock lets the network call run without holding it,
            // while new records keep queuing.
            if (pending.isEmpty()) return
            (server to pending.toList()).also { pending.clear() }
        }
        val body = batch.joinToString(",", "{\"events\":[", "]}").toRequestBody(jsonType)
        try {
            client.newCall(Request.Builder().url(server).post(body).build()).execute().use { response ->
                if (!response.isSuccessful) requeue(batch)
            }
        } catch (e: Exception) {
            LogHelper.w(e)
            requeue(batch)
        }
    }

    private fun requeue(batch: List<String>) {
        // The failed batch goes back to the front, so it stays ahead of records queued during the
        // send.
        synchronized(this) { pending.addAll(0, batch) }
    }
}
