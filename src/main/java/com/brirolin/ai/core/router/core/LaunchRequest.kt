package com.brirolin.ai.core.router.core

import android.content.Context
import android.os.Bundle

/**
 * One jump to a router url: the screen mapped to the url is started with the params (and the
 * url's query values) as extras; with a result callback it is started for a result.
 */
class LaunchRequest private constructor(builder: Builder) {
    val context: Context? = builder.context
    val url: String? = builder.url
    val params: Bundle = builder.params
    val flags: Int = builder.flags
    val callback: ResultCallback? = builder.callback
    val enterAnim: Int = builder.enterAnim
    val exitAnim: Int = builder.exitAnim

    override fun toString(): String {
        return "LaunchRequest(url=$url, flags=$flags, callback=${callback != null})"
    }

    class Builder(internal val context: Context?) {
        internal var url: String? = null
        internal val params = Bundle()
        internal var flags = 0
        internal var callback: ResultCallback? = null
        internal var enterAnim = 0
        internal var exitAnim = 0

        fun url(url: String): Builder = apply { this.url = url }

        fun params(params: Bundle): Builder = apply { this.params.putAll(params) }

        fun setFlags(flags: Int): Builder = apply { this.flags = flags }

        fun onResult(callback: ResultCallback): Builder = apply { this.callback = callback }

        fun launch() {
            RouterCore.launch(LaunchRequest(this))
        }

        fun open() {
            launch()
        }
    }
}
