/*
 * PIR sensitivity levels whose raw values 0 to 3 equal their ordinals.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

enum class PirSensitivity(val value: Int) {
    CLOSE(0),
    LOW(1),
    MIDDLE(2),
    HIGH(3);

    companion object {
        private val ENUMS = values()
        fun of(value: Int): PirSensitivity? =
            if (value in 0 until 4) {
                ENUMS[value]
            } else {
                null
            }
    }
}
