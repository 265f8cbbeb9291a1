package com.oblatix.adsdk.util

import android.os.Build

/** Which vendor's system this is (their full-screen dialogs need their own window setup). */
object RomUtils {
    private fun isVendor(vararg names: String): Boolean {
        val brand = (Build.BRAND + " " + Build.MANUFACTURER).lowercase()
        return names.any { brand.contains(it) }
    }

    @JvmStatic
    fun isMiuiRom(): Boolean = isVendor("xiaomi", "redmi")

    @JvmStatic
    fun isOppoRom(): Boolean = isVendor("oppo", "realme", "oneplus")

    @JvmStatic
    fun isSamsungRom(): Boolean = isVendor("samsung")

    @JvmStatic
    fun isVivoRom(): Boolean = isVendor("vivo")
}
