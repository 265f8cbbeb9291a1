package com.ixdevex.icam.data.common.result

/**
 * Outcome of a data call: Success with its data, or Failed with an error code and message.
 */
sealed class Result<out T> {
    data class Success<out T>(val data: T) : Result<T>()

    data class Failed(val code: Int, val msg: String) : Result<Nothing>()
}
