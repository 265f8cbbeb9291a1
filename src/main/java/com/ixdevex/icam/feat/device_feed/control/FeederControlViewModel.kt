/*
 * Drives the feeder control screen. It keeps the device connection open for the view model's
 * lifetime and mirrors its status into an online flag. It also loads the feed limits and turns
 * view intents into state changes, navigation effects or a feed request. The connection flow and
 * the config load both start in init on viewModelScope, so both end when the view model is
 * cleared. A feed is sent only after the amount picker confirms, and only while no other feed is
 * in flight and the device is online.
 */
package com.ixdevex.icam.feat.device_feed.control

import androidx.core.util.Consumer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.device_feed.FeedRepository
import com.ixdevex.icam.data.device_feed.model.FeedConfig
import com.ixdevex.icam.feat.device_feed.FeedLocalConfig
import com.ixdevex.icam.feat.device_feed.R
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewIntent.FeedAmountPickerAffirm
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewIntent.FeedAmountPickerDisappear
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewIntent.ManualFeedingClick
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewIntent.MicrophoneButtonClick
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewIntent.OnPause
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewIntent.RecordsButtonClick
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewIntent.SettingButtonClick
import com.ixdevex.icam.feat.device_feed.control.FeederControlViewIntent.TimingButtonClick
import com.brirolin.core.device.facade.ConnectStatus
import com.brirolin.core.device.facade.DeviceFacade
import com.brirolin.core.device.facade.Status
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch

@HiltViewModel
class FeederControlViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    val feedLocalConfig: FeedLocalConfig,
    val feedRepository: FeedRepository,
) : MviViewModel<
        FeederControlViewIntent,
        FeederControlUiState,
        FeederControlUiEffect>(
    initState = {
        FeederControlUiState()
    },
) {
    // The argument must be in the saved state; a missing key throws during construction.
    val deviceItem: DeviceItem = savedStateHandle["arg_device_item"]!!

    private var feedConfig: FeedConfig? = null

    // Used when the config request failed or has not finished yet; the default is stored, so later
    // calls return the same object until a successful load replaces it.
    private fun getFeedConfigOrDefault() = feedConfig ?: FeedConfig(5, 5).also { feedConfig = it }

    // The flow is cold, so each collection builds its own DeviceFacade and connects. When the
    // collector is cancelled, awaitClose removes the observer and disconnects.
    private val connectStatusFlow: Flow<ConnectStatus> = callbackFlow {
        val deviceFacade = DeviceFacade(deviceItem.uuid)
        val connectStatusObserver = Consumer<ConnectStatus> { connectStatus ->
            trySend(connectStatus)
        }
        // The observer is registered before connect, so statuses produced by the connect call
        // reach the flow.
        deviceFacade.observeConnectStatus(connectStatusObserver)
        deviceFacade.connect()
        awaitClose {
            deviceFacade.unObserveConnectStatus(connectStatusObserver)
            deviceFacade.disconnect()
        }
    }
        .onEach { connectStatus ->
            state = state.copy(deviceOnline = connectStatus.status == Status.SUCCESS)
        }

    init {
        connectStatusFlow.launchIn(viewModelScope)

        viewModelScope.launch {
            val result = feedRepository.getFeedConfig(deviceItem.uuid)
            if (result is Result.Success) {
                feedConfig = result.data
            }

            // This runs after the request returns either way; on failure the default config
            // supplies the maximum.
            state =
                state.copy(
                    maxFeedAmount = getFeedConfigOrDefault().maxFeedAmount,
                    selectedAmount = if (feedLocalConfig.oldSelectedAmount <= getFeedConfigOrDefault().maxFeedAmount) {
                        // The saved amount is reused only if it fits the current maximum; for
                        // example, a saved 8 against a maximum of 5 falls back to 1.
                        feedLocalConfig.oldSelectedAmount
                    } else {
                        1
                    },
                )
        }
    }

    override fun onViewIntent(viewIntent: FeederControlViewIntent) {
        when (viewIntent) {
            OnPause -> {
                // Pausing the screen always closes the voice call, whatever its previous state.
                state = state.copy(isVoiceCallOpened = false)
            }

            SettingButtonClick -> {
                viewIntent.rateLimit {
                    sendUiEffect(FeederControlUiEffect.NavSetting(deviceItem))
                }
            }

            MicrophoneButtonClick -> {
                state = state.copy(isVoiceCallOpened = !state.isVoiceCallOpened)
            }

            TimingButtonClick -> {
                viewIntent.rateLimit {
                    sendUiEffect(FeederControlUiEffect.NavTiming(deviceItem, getFeedConfigOrDefault()))
                }
            }

            RecordsButtonClick -> {
                viewIntent.rateLimit {
                    sendUiEffect(FeederControlUiEffect.NavRecords(deviceItem))
                }
            }

            ManualFeedingClick -> {
                state = state.copy(isFeedAmountPickerShowing = true)
            }

            FeedAmountPickerDisappear -> {
                state = state.copy(isFeedAmountPickerShowing = false)
            }

            is FeedAmountPickerAffirm -> {
                // Both guards return before any state change, so a rejected confirm leaves the
                // picker state untouched.
                if (state.isLoading) {
                    return sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.feed_result_loading)))
                }
                if (!state.deviceOnline) {
                    return sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.tips_device_offline)))
                }

                // isLoading is set before the request launches, so a second confirm arriving
                // meanwhile is rejected by the check above. Closing the picker happens in the same
                // update.
                state = state.copy(isLoading = true, selectedAmount = viewIntent.amount, isFeedAmountPickerShowing = false)
                // The amount is persisted before the result is known, so the next init restores it
                // even if the feed fails.
                feedLocalConfig.oldSelectedAmount = viewIntent.amount

                viewModelScope.launch {
                    val result = feedRepository.feed(deviceItem.uuid, viewIntent.amount)
                    // A result that is neither Failed nor Success shows no toast.
                    if (result is Result.Failed) {
                        sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.feed_result_failure)))
                    } else if (result is Result.Success) {
                        sendUiEffect(FeederControlUiEffect.Toast(getResStr(R.string.feed_result_succeed)))
                    }

                    // Loading is cleared on every outcome.
                    state = state.copy(isLoading = false)
                }
            }
        }
    }
}
