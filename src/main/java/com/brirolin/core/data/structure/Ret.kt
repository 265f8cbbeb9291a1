/*
 * Result value: success() yields code 0 and an empty message, while error() carries the given code
 * and message.
 */
package com.brirolin.core.data.structure

data class Ret(
    val success: Boolean,
    val code: Int = 0,
    val message: String = ""
) {
    companion object {
        fun error(code: Int, msg: String): Ret {
            return Ret(false, code, msg)
        }

        fun success(): Ret {
            return Ret(true)
        }
    }
}
