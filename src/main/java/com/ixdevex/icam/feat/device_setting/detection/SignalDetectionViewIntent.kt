/*
 * User actions on the signal screen: confirming completion or checking again.
 */
package com.ixdevex.icam.feat.device_setting.detection

sealed class SignalDetectionViewIntent {
    object CompletedClick : SignalDetectionViewIntent()
    object RefreshClick : SignalDetectionViewIntent()
}
