/*
 * Shared counter, starting at 500, that RouterCore increments for each result-expecting launch.
 */
package com.brirolin.ai.core.router.core

/**
 * 请求码持有
 */
object RequestCodeHolder {
    var requestCode = 500
}
