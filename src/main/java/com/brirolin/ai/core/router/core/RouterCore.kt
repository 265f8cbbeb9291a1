/*
 * Routes URL strings to activity class names and starts those activities. init copies a
 * url-to-class map from RouterMappingPool into the shared mappings table. launch, fed a
 * LaunchRequest from builder, matches the url's scheme, host and path against that table, merges
 * params and query pairs into extras, and starts the activity. With a callback, it instead adds a
 * tagged RouterDelegateFragment and removes it once the result arrives. All logging goes through
 * log.
 */
package com.brirolin.ai.core.router.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.brirolin.ai.core.router.mapping.RouterMappingPool

/**
@Description:    App 跳转
 A activity -> B activity
 */
object RouterCore {

    private const val mappingPoolClass = "com.brirolin.ai.core.router.mapping.RouterMappingPool"
    private const val logTag = "_RouterCore_"

    /**
     * Filled only by init, so launch finds no destination until init has run.
     */
    private val mappings = HashMap<String, String>()

    var logger: RouterLogger? = null
    private val defaultLogger = object : RouterLogger {
        override fun log(tag: String, message: String) {
            // Uses the assigned logger if set, else Log.i; calls through log pass logTag as tag,
            // so the tag becomes _RouterCore__RouterCore_.
            logger?.log("$logTag$tag", message) ?: run {
                Log.i("$logTag$tag", message)
            }
        }
    }

    fun init() {
        try {
            // Any failure here, such as a missing get method or a non-Map result, is caught below
            // and only logged, leaving mappings empty.
            val getMappings = RouterMappingPool::class.java.getMethod("get")
            val infoMap = getMappings.invoke(null) as Map<String, String>
            if (infoMap.isNotEmpty()) {
                log(logTag, "init: get all mapping:")
                for (info in infoMap) {
                    log(logTag, "    ${info.key} -> ${info.value}")
                }
                // putAll overwrites existing keys, so calling init again keeps the newest class
                // per url.
                mappings.putAll(infoMap)
                log(logTag, "init: mapping: $mappings")
            }
        } catch (e: Throwable) {
            log(logTag, "init: error while init router : $e")
        }
    }

    /**
     * 通过[LaunchRequest]发起跳转
     */
    internal fun launch(request: LaunchRequest) {
        // Both are required; otherwise the launch is dropped with only a log line.
        if (request.context == null || request.url == null) {
            log(logTag, "[launchInternal] param error.")
            return
        }

        log(logTag, "[launchInternal] request = $request")
        log(logTag, "[launchInternal] params:")
        for (key in request.params.keySet()) {
            log(logTag, "[launchInternal]     $key -> ${request.params[key]}")
        }

        // 取出协议
        val originUri = Uri.parse(request.url)
        val scheme = originUri.scheme
        val host = originUri.host
        val path = originUri.path
        // 寻找跳转目标
        var targetActivityClass = ""
        for (item in mappings) {
            val uri = Uri.parse(item.key)
            val key = uri.scheme
            val key1 = uri.host
            val key2 = uri.path
            if (key == scheme &&
                key1 == host &&
                key2 == path
            ) {
                targetActivityClass = item.value
            }
        }
        if (targetActivityClass == "") {
            log(logTag, "[launchInternal] no destination found.")
            return
        }
        log(logTag, "[launchInternal] targetActivityClass = $targetActivityClass")

        // 解析出目标activity的参数
        val targetArguments = Bundle().apply {
            putAll(request.params)
        }
        val queries = originUri.query
        // a=b is the shortest usable query; pairs without '=' are skipped, and limit 2 keeps later
        // '=' in the value, so k=a=b gives k -> a=b.
        if (queries != null && queries.length >= 3) {
            val items = queries.split("&")
            items.forEach {
                val detail = it.split("=", limit = 2)
                if (detail.size < 2) return@forEach
                log(logTag, "[launchInternal] put query params : ${detail[0]} -> ${detail[1]}")
                targetArguments.putString(detail[0], detail[1])
            }
        }

        // start activity
        try {
            val targetActivityClassRef = Class.forName(targetActivityClass)
            val intent = Intent(request.context, targetActivityClassRef)
            // Replaces any existing flags; NEW_TASK is then added because a non-activity context
            // cannot start an activity without it.
            intent.flags = request.flags
            if (request.context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.putExtras(targetArguments)

            log(logTag, "")

            if (request.callback == null) {
                request.context.startActivity(intent)
                // The transition is overridden only when both animation ids are non-zero.
                if (request.context is Activity && request.enterAnim != 0 && request.exitAnim != 0) {
                    request.context.overridePendingTransition(request.enterAnim, request.exitAnim)
                }
                log(logTag, "[launchInternal] launch success")
            } else {
                // add delegate fragment
                if (request.context !is FragmentActivity) {
                    return
                }
                val fragmentManager = request.context.supportFragmentManager
                // Incremented before use, so the first code is 501, and the tag _RouterCore_501
                // stays unique per launch.
                RequestCodeHolder.requestCode++
                val tagName = "$logTag${RequestCodeHolder.requestCode}"
                fragmentManager.beginTransaction()
                    .add(RouterDelegateFragment(intent, RequestCodeHolder.requestCode, object : ResultCallback {
                        override fun onResult(ret: RouterResult) {
                            log(logTag, "[launchInternal] onActivityResult ret= $ret")
                            // callback
                            request.callback.onResult(ret)

                            // remove self fragment
                            fragmentManager.findFragmentByTag(tagName)?.let {
                                fragmentManager.beginTransaction()
                                    .remove(it)
                                    .commit()
                                log(logTag, "[removeFragment] done")
                            }
                        }
                    }, request.enterAnim, request.exitAnim), tagName)
                    .commit()

                log(logTag, "[launchInternal] launch success (with result)")
            }
        } catch (t: Throwable) {
            log(logTag, "go: error while start activity: $targetActivityClass, e = $t")
        }
    }

    fun log(tag: String, message: String) {
        defaultLogger.log(tag, message)
    }

    /**
     * Starts a LaunchRequest bound to context, which the builder later hands to launch.
     */
    fun builder(context: Context): LaunchRequest.Builder {
        return LaunchRequest.Builder(context)
    }

}
