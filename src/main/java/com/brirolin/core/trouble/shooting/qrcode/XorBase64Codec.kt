/*
 * Reversibly scrambles text. encode XORs each UTF-8 byte with one fixed byte key and then applies
 * Base64, and decode runs the same steps in reverse. XOR with the same key undoes itself, so
 * decode(encode(s)) gives back s.
 */
package com.brirolin.core.trouble.shooting.qrcode

import android.util.Base64

object XorBase64Codec {

    fun encode(source: String): String {
        return encodeBase64Xor(source, -98)
    }

    fun decode(source: String): String {
        return decodeBase64Xor(source, -98)
    }

    private fun encodeBase64Xor(source: String, key: Byte): String {
        val bs = source.toByteArray(Charsets.UTF_8)

        for (i in bs.indices) {
            bs[i] = (bs[i].toInt() xor key.toInt()).toByte()
        }

        // Base64.DEFAULT does not set NO_WRAP, so long input produces output that contains line
        // breaks.
        return Base64.encodeToString(bs, Base64.DEFAULT)
    }

    private fun decodeBase64Xor(source: String, key: Byte): String {
        val bs = Base64.decode(source, Base64.DEFAULT)

        for (i in bs.indices) {
            bs[i] = (bs[i].toInt() xor key.toInt()).toByte()
        }

        return String(bs, Charsets.UTF_8)
    }

}
