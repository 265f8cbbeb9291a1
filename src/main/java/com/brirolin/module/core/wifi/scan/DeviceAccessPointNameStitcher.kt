/*
 * Turns a device ID into a SoftAP name through a replaceable parser and logs each input with its
 * result.
 */
package com.brirolin.module.core.wifi.scan

import com.tg.appcommon.android.AppLogger

/**
 * WiFi SoftAP name stitcher for device.
 */
object DeviceAccessPointNameStitcher {

    const val TAG = "DeviceAccessPointNameStitching_"

    /**
     * Replaceable at runtime; stitchName reads it on every call, so an assignment affects all
     * later calls.
     */
    var parser: NameParser = DefaultNameParser()

    /**
     * 定义名称解析规则
     */
    interface NameParser {
        fun parse(deviceId: String): String
    }

    class DefaultNameParser : NameParser {

        override fun parse(deviceId: String): String {
            // The check is case-sensitive: "AICAM_123" and "AICAMX" come back unchanged, while
            // "123" becomes "AICAM_123".
            return if (deviceId.startsWith("AICAM")) {
                deviceId
            } else {
                "AICAM_" + deviceId
            }
        }
    }

    fun stitchName(deviceId: String): String {
        val ret = parser.parse(deviceId)
        AppLogger.d(TAG, "[parse] deviceId = $deviceId, ret = $ret")
        return ret
    }
}
