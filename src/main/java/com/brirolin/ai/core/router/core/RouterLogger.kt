/*
 * Logging hook that RouterCore uses in place of android Log when one is set.
 */
package com.brirolin.ai.core.router.core

fun interface RouterLogger {

    fun log(tag: String, message: String)

}
