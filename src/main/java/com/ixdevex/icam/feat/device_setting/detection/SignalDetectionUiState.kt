package com.ixdevex.icam.feat.device_setting.detection

import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength

/**
 * These are the three states the detection screen renders. Only a success carries the strength and
 * a cover image path.
 */
sealed class SignalDetectionUiState {

    object Loading : SignalDetectionUiState()

    object Failed : SignalDetectionUiState()

    data class Succeed(val result: SignalStrength, val coverPath: String) : SignalDetectionUiState()
}
