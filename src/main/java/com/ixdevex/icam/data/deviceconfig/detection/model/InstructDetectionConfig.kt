/*
 * Detection config as the instruct source uses it: two unsigned words, mask and flags.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class InstructDetectionConfig(
        val aiMask: UInt,
        val aiFlags: UInt
)
