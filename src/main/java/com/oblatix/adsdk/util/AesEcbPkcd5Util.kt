package com.oblatix.adsdk.util

import com.oblatix.adsdk.data.cache.OblatixAdVariable
import java.security.MessageDigest
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * The signature of a request id: AES/ECB/PKCS5 with a key made from the media id (its MD5),
 * as lower-case hex.
 */
object AesEcbPkcd5Util {
    @JvmStatic
    fun encryptHex(content: String): String {
        val mediaId = OblatixAdVariable.MEDIA_ID.get() ?: ""
        val key = MessageDigest.getInstance("MD5").digest(mediaId.toByteArray())
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"))
        return cipher.doFinal(content.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
