/*
 * Holds a settable SoftAP name prefix, "AICAM" by default, and derives that prefix followed by an
 * underscore.
 */
package com.brirolin.module.core.wifi.scan

object ApNamePrefix {
    private const val DEFAULT_PREFIX = "AICAM"

    var prefix: String = DEFAULT_PREFIX
        set(value) {
            field = value
        }

    val separatedPrefix: String
        get() = "${prefix}_"
}
