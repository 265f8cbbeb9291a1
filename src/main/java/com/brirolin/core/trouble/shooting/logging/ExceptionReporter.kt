/*
 * Turns tracker callbacks into exception reports. onEvent tags the report FATAL and onFailure tags
 * it NORMAL, and both pass a title/detail map to onDispatch. onDispatch adds fixed source, module
 * and path fields plus a millisecond timestamp, then posts the map to the report endpoint on the
 * secondary host. A failed response is only logged and is not retried.
 */
package com.brirolin.core.trouble.shooting.logging

import android.annotation.SuppressLint
import android.text.TextUtils
import com.brirolin.core.backend.service.request.ApiRequestFactory
import com.brirolin.core.backend.service.request.HttpResponse
import com.tg.app.util.EventTracker
import com.tg.appcommon.android.AppLogger
import app.api.ApiUrls
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap

object ExceptionReporter : EventTracker.TrackerListener {

    @SuppressLint("SimpleDateFormat")
    private val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")

    override fun onEvent(title: String?, detail: String?) {
        // Drops the report when either text is null or empty, so the !! below cannot throw.
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail)) {
            return
        }
        val map: HashMap<String, String> = HashMap<String, String>()
        map["title"] = title!!
        map["detail"] = detail!!
        map["level"] = "FATAL"
        onDispatch(map)
    }

    override fun onFailure(title: String?, detail: String?) {
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(detail)) {
            return
        }
        val map: HashMap<String, String> = HashMap<String, String>()
        map["title"] = title!!
        map["detail"] = detail!!
        map["level"] = "NORMAL"
        onDispatch(map)
    }

    override fun onDispatch(map: HashMap<String, String>?) {
        val host = ApiUrls.secondaryUrlTwo
        // With no secondary host configured, every report is discarded.
        if (TextUtils.isEmpty(host)) {
            AppLogger.info("LiveTimeLogging_", "[uploadLog] empty host")
            return
        }
        // A null map is ignored; a non-null map is changed in place, so the caller's map also
        // gains the added keys.
        if (null != map) {
            map["source"] = "android"
            map["function_module"] = "APP端"
            map["path"] = "Camera/command"
            val time: String = dateFormat.format(Date())
            map["base_logging_time"] = time
            ApiRequestFactory
                .newDefaultBuilder()
                .setHost(host)
                .setPath("/open/exception_report")
                .putAll(map)
                .post { response: HttpResponse ->
                    onUploadResponse(response)
                }
        }
    }

    private fun onUploadResponse(response: HttpResponse) {
        if (!response.isSuccess) {
            AppLogger.info("LiveTimeLogging_", "[uploadLog][onResponse][Error] ${response.code} ${response.message}")
        }
    }

}
