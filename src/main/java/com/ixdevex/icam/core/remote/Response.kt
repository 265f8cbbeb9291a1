package com.ixdevex.icam.core.remote

/**
 * The answer of a request to the server or a device: code 0 with its data, or an error code and
 * message.
 */
class Response<T>(val code: Int, val msg: String, val data: T?) {
    val isSuccessful: Boolean
        get() = code == SUCCESS

    companion object {
        const val SUCCESS = 0
        const val ERROR = -1

        fun <T> success(msg: String, data: T?): Response<T> = Response(SUCCESS, msg, data)

        fun <T> error(code: Int = ERROR, msg: String = "", data: T? = null): Response<T> = Response(code, msg, data)
    }
}
