/*
 * Callback that receives the RouterResult of a launch started with a callback.
 */
package com.brirolin.ai.core.router.core

fun interface ResultCallback {
    fun onResult(result: RouterResult)
}
