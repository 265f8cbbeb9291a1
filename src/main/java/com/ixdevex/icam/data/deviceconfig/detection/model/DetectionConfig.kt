/*
 * Pairs each AI detection feature's support flag, which defaults to false, with a required opened
 * flag.
 */
package com.ixdevex.icam.data.deviceconfig.detection.model

data class DetectionConfig(
    val bodyDetSupport: Boolean = false,
    val bodyDetOpened: Boolean,

    val bodyTraceSupport: Boolean = false,
    val bodyTraceOpened: Boolean,

    val faceDetSupport: Boolean = false,
    val faceDetOpened: Boolean,

    val faceRecognizeSupport: Boolean = false,
    val faceRecognizeOpened: Boolean,

    val postureSupport: Boolean = false,
    val postureOpened: Boolean,
)
