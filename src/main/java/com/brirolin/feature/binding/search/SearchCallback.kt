/*
 * Generic callback pair delivering a result list or an error code with message.
 */
package com.brirolin.feature.binding.search

interface SearchCallback<T> {
    fun onSuccess(results: List<T>)
    fun onError(code: Int, message: String)
}
