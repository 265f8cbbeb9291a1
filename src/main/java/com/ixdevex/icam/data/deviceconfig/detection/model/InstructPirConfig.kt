/*
 * PIR config as the instruct source uses it, with sensitivity as a raw integer.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class InstructPirConfig(
        val sens: Int
)
