/*
 * Single effect sent when the user confirms the finished signal check.
 */
package com.ixdevex.icam.feat.device_setting.detection

sealed class SignalDetectionUiEffect {
    object Completed : SignalDetectionUiEffect()
}
