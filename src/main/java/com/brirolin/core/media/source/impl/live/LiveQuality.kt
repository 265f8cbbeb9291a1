/*
 * Live quality levels, each mapped to a numeric control value, from MAX as 1 to MIN as 5.
 */
package com.brirolin.core.media.source.impl.live

enum class LiveQuality {

    MAX ,

    HIGH,

    MIDDLE ,

    LOW,

    MIN;


    fun asInstructionValue(): Int {
        return when(this) {
            MAX -> 1
            HIGH -> 2
            MIDDLE -> 3
            LOW -> 4
            MIN -> 5
        }
    }
}
