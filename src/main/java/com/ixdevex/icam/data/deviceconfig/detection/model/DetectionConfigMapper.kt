package com.ixdevex.icam.data.deviceconfig.detection.model

/*
 * The device reports AI detections as two bit sets: aiMask for what it supports and aiFlags for
 * what is on. Bit 0 body detection, 1 body tracing, 2 face detection, 3 face recognition,
 * 4 posture.
 */
private const val BODY_DET = 0
private const val BODY_TRACE = 1
private const val FACE_DET = 2
private const val FACE_RECOGNIZE = 3
private const val POSTURE = 4

private fun UInt.bit(index: Int) = (this shr index) and 1u == 1u

private fun bits(vararg set: Pair<Int, Boolean>): UInt =
    set.fold(0u) { acc, (index, on) -> if (on) acc or (1u shl index) else acc }

fun InstructDetectionConfig.toExternal(): DetectionConfig =
    DetectionConfig(
        bodyDetSupport = aiMask.bit(BODY_DET), bodyDetOpened = aiFlags.bit(BODY_DET),
        bodyTraceSupport = aiMask.bit(BODY_TRACE), bodyTraceOpened = aiFlags.bit(BODY_TRACE),
        faceDetSupport = aiMask.bit(FACE_DET), faceDetOpened = aiFlags.bit(FACE_DET),
        faceRecognizeSupport = aiMask.bit(FACE_RECOGNIZE), faceRecognizeOpened = aiFlags.bit(FACE_RECOGNIZE),
        postureSupport = aiMask.bit(POSTURE), postureOpened = aiFlags.bit(POSTURE),
    )

fun DetectionConfig.toInstruct(): InstructDetectionConfig =
    InstructDetectionConfig(
        aiMask = bits(BODY_DET to bodyDetSupport, BODY_TRACE to bodyTraceSupport, FACE_DET to faceDetSupport,
            FACE_RECOGNIZE to faceRecognizeSupport, POSTURE to postureSupport),
        aiFlags = bits(BODY_DET to bodyDetOpened, BODY_TRACE to bodyTraceOpened, FACE_DET to faceDetOpened,
            FACE_RECOGNIZE to faceRecognizeOpened, POSTURE to postureOpened),
    )

/** An unknown sensitivity reads as closed. */
fun InstructPirConfig.toExternal(): PirConfig = PirConfig(PirSensitivity.of(sens) ?: PirSensitivity.CLOSE)

fun PirConfig.toInstruct(): InstructPirConfig = InstructPirConfig(sens.value)
