/*
 * Backs the battery management screen for one device. It loads the work mode, detection, PIR and
 * screen-attribute settings from two repositories, mirrors them into BatterManageUiState, and
 * writes the user's changes back. Construction fills the work-mode list from WorkModeFactory, then
 * starts four concurrent fetches behind one loading flag. Each setter updates the screen at once
 * and calls the repository. On success it stores the new config in its cached field; on failure it
 * emits a toast and restores the state from the cached value. onViewIntent routes intents to these
 * setters and to dialog or navigation state, and ignores most of them until the work mode has
 * loaded.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.detection.DeviceDetectionConfigRepository
import com.ixdevex.icam.data.deviceconfig.detection.model.DetectionConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirConfig
import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.detection.model.ScreenAttrConfig
import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

@HiltViewModel
class BatteryManageViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    workModeFactory: WorkModeFactory,
    private val workModeDialogConfig: WorkModeDialogConfig,
    private val batteryWorkRepository: DeviceBatteryWorkRepository,
    private val detectionConfigRepository: DeviceDetectionConfigRepository,
) : MviViewModel<BatteryManageViewIntent, BatterManageUiState, BatteryManageUiEffect>({
    BatterManageUiState()
}) {

    // Read once from the saved-state argument "arg_device_item". The !! throws during construction
    // if the screen was opened without it, so every method below can use deviceItem.uuid freely.
    val deviceItem: DeviceItem = savedStateHandle["arg_device_item"]!!

    // Assigned only by applyBatteryWorkMode or a BatteryWorkTasksResult intent, and reading it
    // earlier throws. The workModeLoaded guard in onViewIntent keeps setWorkModeConfig and
    // WorkModePlanClick from running before the first assignment.
    private lateinit var batteryWorkMode: BatteryWorkMode
    // The last config the device confirmed. Failed writes restore the screen from these cached
    // values, and null means the fetch failed or was skipped.
    private var pirConfig: PirConfig? = null
    private var detectionConfig: DetectionConfig? = null
    private var screenAttrConfig: ScreenAttrConfig? = null
    // Set to true only after a successful work-mode fetch. That fetch runs once, from init, so a
    // failure leaves this false for the ViewModel's lifetime.
    private var workModeLoaded: Boolean = false

    init {
        // Filled synchronously before any fetch starts, so applyBatteryWorkMode always has a list
        // in which to find and check the loaded mode.
        state = state.copy(
            workModeItemList = workModeFactory.getWorkModeList(deviceItem)
        )

        // The four fetches run concurrently and each writes only its own state fields. isLoading
        // is cleared only after all four awaits, so the slowest request decides when loading ends.
        viewModelScope.launch {
            state = state.copy(isLoading = true)

            val workModeAsync = async { fetchWorkModeConfig() }
            val detectionAsync = async { fetchDetectionConfig() }
            val pirAsync = async { fetchPirConfig() }
            val screenAttrAsync = async { fetchScreenAttrConfig() }
            workModeAsync.await()
            detectionAsync.await()
            pirAsync.await()
            screenAttrAsync.await()

            state = state.copy(isLoading = false)
        }
    }

    // The default arguments copy the current value of whichever field the caller omits. For
    // example, a duration-only change keeps the current mode, and a mode-only change keeps the
    // current recordDuration.
    private fun setWorkModeConfig(
        mode: WorkMode = batteryWorkMode.mode,
        recordDuration: Int = batteryWorkMode.recordDuration,
    ) {
        val newConfig = batteryWorkMode.copy(
            mode = mode,
            recordDuration = recordDuration
        )
        state = state.copy(isLoading = true)
        viewModelScope.launch {
            when (batteryWorkRepository.setWorkModeConfig(deviceItem.uuid, newConfig)) {
                is Result.Failed -> {
                    sendUiEffect(BatteryManageUiEffect.Toast(getResStr(R.string.device_name_changed_failure)))
                }

                is Result.Success -> {
                    // This runs before applyBatteryWorkMode, so batteryWorkMode still holds the
                    // old mode. indexOfWorkMode therefore finds the previously checked item and
                    // clears it before the new one is checked.
                    updateWorkModeItem(
                        position = indexOfWorkMode(batteryWorkMode.mode),
                    ) {
                        it.copy(isChecked = false)
                    }
                    applyBatteryWorkMode(newConfig)
                }
            }
            state = state.copy(isLoading = false)
        }
    }

    private fun setPirSensitivity(sensitivity: PirSensitivity) {
        // With no fetched PIR config, a fresh PirConfig carrying only the chosen sensitivity is
        // sent.
        val newConfig = pirConfig?.copy(sens = sensitivity) ?: PirConfig(sens = sensitivity)
        state = state.copy(
            isLoading = true,
            detectionSensitivity = newConfig.sens,
        )
        viewModelScope.launch {
            when (detectionConfigRepository.setPirConfig(deviceItem.uuid, newConfig)) {
                is Result.Failed -> {
                    sendUiEffect(BatteryManageUiEffect.Toast(getResStr(R.string.device_name_changed_failure)))
                    // Restores the sensitivity from pirConfig, which still holds the last
                    // confirmed value, or CLOSE if it was never loaded.
                    updatePirSensitivityState()
                }

                is Result.Success -> {
                    pirConfig = newConfig
                }
            }

            state = state.copy(isLoading = false)
        }
    }

    private fun setBodyDetectionEnabled(enabled: Boolean) {
        // The fallback passes enabled as the second of ten positional flags and sets every other
        // flag to false.
        val newConfig = detectionConfig?.copy(bodyDetOpened = enabled)
            ?: DetectionConfig(false, enabled, false, false, false, false, false, false, false, false)
        state = state.copy(
            isLoading = true,
            isHumanoidOpened = enabled,
        )
        viewModelScope.launch {
            when (detectionConfigRepository.setDetectionConfig(deviceItem.uuid, newConfig)) {
                is Result.Failed -> {
                    sendUiEffect(BatteryManageUiEffect.Toast(getResStr(R.string.device_name_changed_failure)))
                    updateBodyDetectionState()
                }

                is Result.Success -> {
                    detectionConfig = newConfig
                }
            }
            state = state.copy(isLoading = false)
        }
    }

    private fun setScreenAttrEnabled(enabled: Boolean) {
        // The alarm field is encoded as 1 for on and 0 for off, and anything other than 1 reads
        // back as off.
        val newConfig =
            screenAttrConfig?.copy(alarm = if (enabled) 1 else 0)
                ?: ScreenAttrConfig(alarm = if (enabled) 1 else 0)
        state = state.copy(
            isLoading = true,
            screenAttrShowOpened = newConfig.alarm == 1,
        )
        viewModelScope.launch {
            when (detectionConfigRepository.setScreenAttrConfig(deviceItem.uuid, newConfig)) {
                is Result.Failed -> {
                    sendUiEffect(BatteryManageUiEffect.Toast(getResStr(R.string.device_name_changed_failure)))
                    // Reverts to the cached config, which shows off when screenAttrConfig is null.
                    state = state.copy(screenAttrShowOpened = screenAttrConfig?.alarm == 1)
                }

                is Result.Success -> {
                    screenAttrConfig = newConfig
                }
            }
            state = state.copy(isLoading = false)
        }
    }

    // The match uses batteryWorkMode.mode, so the result tracks whatever batteryWorkMode holds
    // when this is called. indexOfFirst returns -1 when no item matches.
    private fun indexOfWorkMode(mode: WorkMode): Int {
        return state.workModeItemList.indexOfFirst { it.workMode == batteryWorkMode.mode }
    }

    private suspend fun fetchWorkModeConfig() {
        when (val result = batteryWorkRepository.getWorkModeConfig(deviceItem.uuid)) {
            is Result.Failed -> {
                sendUiEffect(BatteryManageUiEffect.Toast(getResStr(R.string.get_failed)))
            }

            is Result.Success -> {
                // Only a successful fetch unlocks onViewIntent. A failure shows a toast and leaves
                // batteryWorkMode unassigned.
                applyBatteryWorkMode(result.data)
                workModeLoaded = true
            }
        }
    }

    private suspend fun fetchPirConfig() {
        when (val result = detectionConfigRepository.getPirConfig(deviceItem.uuid)) {
            is Result.Failed -> Unit

            is Result.Success -> {
                pirConfig = result.data
                updatePirSensitivityState()
            }
        }
    }

    private suspend fun fetchDetectionConfig() {
        when (val result = detectionConfigRepository.getDetectionConfig(deviceItem.uuid)) {
            is Result.Failed -> Unit

            is Result.Success -> {
                detectionConfig = result.data
                updateBodyDetectionState()
            }
        }
    }

    private suspend fun fetchScreenAttrConfig() {
        // When DeviceItemHelper.isSupportPirWake is false, no request is made and
        // screenAttrShowOpened keeps its default.
        if (!DeviceItemHelper.isSupportPirWake(deviceItem)) return
        when (val result = detectionConfigRepository.getScreenAttrConfig(deviceItem.uuid)) {
            is Result.Failed -> Unit

            is Result.Success -> {
                screenAttrConfig = result.data
                updateScreenAttrAlarmState()
            }
        }
    }

    private fun applyBatteryWorkMode(batteryWorkMode: BatteryWorkMode) {
        // The field is assigned first because indexOfWorkMode reads it. This makes the item that
        // gets checked the one for the new mode.
        this.batteryWorkMode = batteryWorkMode
        state = state.copy(recordDuration = this.batteryWorkMode.recordDuration)
        updateWorkModeItem(
            position = indexOfWorkMode(this.batteryWorkMode.mode)
        ) {
            it.copy(isChecked = true)
        }
        applyWorkModeUiState(this.batteryWorkMode.mode)
    }

    private fun applyWorkModeUiState(workMode: WorkMode) {
        // Maps each mode to panel visibility. Only USER_DEFINED shows the work-mode panel.
        // SUPER_POWER_SAVING hides both the battery-left and record panels. POWER_SUPPLY hides
        // only the record panel. Detection stays visible in every mode.
        state = when (workMode) {
            WorkMode.PERFORMANCE_FIRST, WorkMode.POWER_SAVING -> {
                state.copy(
                    workModeUiVisible = false,
                    batteryLeftUiVisible = true,
                    recordUiVisible = true,
                    detectionUiVisible = true,
                )
            }

            WorkMode.MICRO_POWER -> {
                state.copy(
                    workModeUiVisible = false,
                    batteryLeftUiVisible = true,
                    recordUiVisible = true,
                    detectionUiVisible = true,
                )
            }

            WorkMode.SUPER_POWER_SAVING -> {
                state.copy(
                    workModeUiVisible = false,
                    batteryLeftUiVisible = false,
                    recordUiVisible = false,
                    detectionUiVisible = true,
                )
            }

            WorkMode.USER_DEFINED -> {
                state.copy(
                    workModeUiVisible = true,
                    batteryLeftUiVisible = true,
                    recordUiVisible = true,
                    detectionUiVisible = true,
                )
            }

            WorkMode.POWER_SUPPLY -> {
                state.copy(
                    workModeUiVisible = false,
                    batteryLeftUiVisible = true,
                    recordUiVisible = false,
                    detectionUiVisible = true,
                )
            }
        }
    }

    private fun updateWorkModeItem(
        position: Int,
        function: (BatteryWorkModeUiState) -> BatteryWorkModeUiState,
    ) {
        // Replaces one element in a fresh copy of the list: for [A, B, C] at position 1, B is
        // removed and f(B) is inserted in its place, giving [A, f(B), C]. position must lie within
        // 0 until size, or removeAt throws.
        val newList = state.workModeItemList.toMutableList()
        newList.add(position, function(newList.removeAt(position)))
        state = state.copy(workModeItemList = newList)
    }

    private fun updatePirSensitivityState() {
        // A missing config is shown as CLOSE, the same value a failed write falls back to.
        val current = pirConfig?.sens ?: PirSensitivity.CLOSE
        state = state.copy(detectionSensitivity = current)
    }

    private fun updateBodyDetectionState() {
        state = state.copy(isHumanoidOpened = detectionConfig?.bodyDetOpened ?: false)
    }

    private fun updateScreenAttrAlarmState() {
        state = state.copy(screenAttrShowOpened = screenAttrConfig?.alarm == 1)
    }

    override fun onViewIntent(viewIntent: BatteryManageViewIntent) {
        // Until the work mode config is loaded only the battery-left navigation is handled
        if (!workModeLoaded && viewIntent != BatteryManageViewIntent.BatteryLeftClick) {
            return
        }

        when (viewIntent) {
            is BatteryManageViewIntent.WorkModeClick -> {
                val item = state.workModeItemList[viewIntent.position]
                // A mode whose item has needHintUser set opens a confirmation dialog that holds
                // the item. Otherwise the mode is applied at once.
                if (!item.needHintUser) {
                    setWorkModeConfig(mode = item.workMode)
                } else {
                    state =
                        state.copy(workModeItemDialogState = WorkModeDialogUiState(showing = true, item))
                }
            }

            is BatteryManageViewIntent.WorkModeDialogStartClick -> {
                // The mode is sent before the dialog is hidden. The hidden dialog still holds the
                // item, which the hint-disabling steps below read.
                setWorkModeConfig(mode = state.workModeItemDialogState.item.workMode)
                state = state.copy(workModeItemDialogState = state.workModeItemDialogState.copy(showing = false))
                // A null or false checkbox value stops here, so the hint appears again next time.
                if (viewIntent.showAgainChecked != true) return
                workModeDialogConfig.setWorkModeNeedHint(
                    state.workModeItemDialogState.item.workMode,
                    false
                )
                // Looks the item up by equality against the copy captured when the dialog opened.
                updateWorkModeItem(
                    position = state.workModeItemList.indexOf(state.workModeItemDialogState.item),
                ) { it.copy(needHintUser = false) }
            }

            is BatteryManageViewIntent.WorkModeDialogDisappear -> {
                state = state.copy(workModeItemDialogState = state.workModeItemDialogState.copy(showing = false))
            }

            is BatteryManageViewIntent.RecordDurationClick -> {
                state = state.copy(recordDurationPickerShowing = true)
            }

            is BatteryManageViewIntent.RecordDurationPickerAffirm -> {
                // Only the duration changes; the mode stays at the value currently held in
                // batteryWorkMode.
                setWorkModeConfig(recordDuration = viewIntent.duration)
            }

            is BatteryManageViewIntent.RecordDurationPickerDisappear -> {
                state = state.copy(recordDurationPickerShowing = false)
            }

            is BatteryManageViewIntent.HumanoidSwitchChanged -> {
                if (viewIntent.isChecked) {
                    setBodyDetectionEnabled(true)
                } else {
                    // Switching off needs confirmation, so only the dialog is shown here.
                    // isHumanoidOpened keeps its old value until HumanoidShutdownDialogAffirm
                    // calls setBodyDetectionEnabled(false).
                    state = state.copy(humanoidShutdownDialogShowing = true)
                }
            }

            is BatteryManageViewIntent.ScreenAttrSwitchChanged -> {
                setScreenAttrEnabled(viewIntent.isChecked)
            }

            is BatteryManageViewIntent.HumanoidShutdownDialogAffirm -> {
                state = state.copy(humanoidShutdownDialogShowing = false)
                setBodyDetectionEnabled(false)
            }

            is BatteryManageViewIntent.HumanoidShutdownDialogDisappear -> {
                // Dismissing the dialog without confirming leaves detection enabled and
                // isHumanoidOpened unchanged.
                state = state.copy(humanoidShutdownDialogShowing = false)
            }

            is BatteryManageViewIntent.DetectionSensitivitySelected -> {
                setPirSensitivity(viewIntent.selected)
            }

            is BatteryManageViewIntent.BatteryLeftClick -> {
                sendUiEffect(BatteryManageUiEffect.NavBatteryLeft(deviceItem))
            }

            is BatteryManageViewIntent.WorkModePlanClick -> {
                sendUiEffect(BatteryManageUiEffect.NavWorkModePlan(deviceItem, batteryWorkMode))
            }

            is BatteryManageViewIntent.BatteryWorkTasksResult -> {
                // Replaces the cached mode without touching the list or panel visibility, so later
                // setWorkModeConfig calls copy their unchanged fields from this result.
                batteryWorkMode = viewIntent.batteryWorkMode
            }
        }
    }
}
