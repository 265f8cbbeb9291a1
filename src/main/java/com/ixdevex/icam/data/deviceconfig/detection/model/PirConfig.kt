/*
 * External PIR config, with sensitivity held as the typed PirSensitivity enum.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class PirConfig(
        val sens: PirSensitivity
)
