/*
 * Reads the signal of the device held in saved state. It starts a check when created and again on
 * each refresh. It moves the state from Loading to Succeed or Failed, and it passes the complete
 * click on as a one-time effect.
 */
package com.ixdevex.icam.feat.device_setting.detection

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.core.remote.instruct.DeviceClient
import com.ixdevex.icam.data.devicemanage.info.model.SignalStrength
import com.tg.appcommon.android.ByteConverter
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * Reads the device's signal with the camera's signal command (1064); the answer (1065) holds two
 * little-endian ints, the second the level in percent.
 */
@HiltViewModel
class SignalDetectionViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val deviceClient: DeviceClient,
) : MviViewModel<SignalDetectionViewIntent, SignalDetectionUiState, SignalDetectionUiEffect>({
    SignalDetectionUiState.Loading
}) {

    // The device comes from the screen's arguments; without it, !! throws and the view model
    // cannot be created.
    private val deviceItem: DeviceItem = savedStateHandle["arg_device_item"]!!

    // The check starts at creation, so the screen opens on Loading.
    init {
        detect()
    }

    override fun onViewIntent(viewIntent: SignalDetectionViewIntent) {
        when (viewIntent) {
            SignalDetectionViewIntent.CompletedClick -> sendUiEffect(SignalDetectionUiEffect.Completed)
            SignalDetectionViewIntent.RefreshClick -> detect()
        }
    }

    private fun detect() {
        // Set before every request, so a refresh shows progress again.
        state = SignalDetectionUiState.Loading
        viewModelScope.launch {
            // The request payload is a four-byte zeroed array; no data in the answer leads to
            // Failed.
            val data = deviceClient.post(deviceItem.uuid, 1064, ByteArray(4)).data
            // An answer shorter than 8 bytes counts as failure. Bytes 4B 00 00 00 at offset 4 read
            // as 75. A missing image path becomes an empty string.
            state = if (data != null && data.size >= 8) {
                SignalDetectionUiState.Succeed(SignalStrength.of(ByteConverter.readIntLE(data, 4)), deviceItem.image_path ?: "")
            } else {
                SignalDetectionUiState.Failed
            }
        }
    }
}
