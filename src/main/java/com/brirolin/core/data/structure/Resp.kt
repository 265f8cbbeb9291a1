package com.brirolin.core.data.structure

/**
 * Outcome of a call with its value; code and message carry detail only when success is false.
 */
data class Resp<T>(
    val success: Boolean,
    val code: Int = 0,
    val message: String = "",
    val data: T? = null
) {
    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resp<T> {
            return Resp(true, 0, "", data)
        }

        @JvmStatic
        fun <T> error(code: Int, msg: String): Resp<T> {
            return Resp(false, code, msg, null)
        }
    }
}
