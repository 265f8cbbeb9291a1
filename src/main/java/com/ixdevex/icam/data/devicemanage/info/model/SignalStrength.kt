package com.ixdevex.icam.data.devicemanage.info.model

/**
 * How well a device receives its network, from the signal level in percent that it reports (the
 * answer 1065 to the signal command 1064, as the live view's signal icon reads it).
 */
enum class SignalStrength {
    STRONG, MEDIUM, WEAK;

    companion object {
        fun of(level: Int): SignalStrength = when {
            level >= 50 -> STRONG
            level >= 25 -> MEDIUM
            else -> WEAK
        }
    }
}
