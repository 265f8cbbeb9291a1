/*
 * Holds one immutable snapshot of the battery-management screen: loading, work-mode items and
 * their dialog, record duration, humanoid and detection settings, and per-section visibility
 * flags; being a data class of vals, it changes only through copies.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity

data class BatterManageUiState(
    val isLoading:Boolean = false,

    val workModeItemList:List<BatteryWorkModeUiState> = emptyList(),

    val workModeItemDialogState: WorkModeDialogUiState = WorkModeDialogUiState(false, BatteryWorkModeUiState()),

    val recordUiVisible:Boolean = true,

    val recordDuration:Int = 10,

    val recordDurationPickerShowing:Boolean = false,

    val isHumanoidOpened: Boolean = false,

    val humanoidShutdownDialogShowing : Boolean = false,

    val detectionUiVisible: Boolean = true,

    val detectionSensitivity: PirSensitivity = PirSensitivity.MIDDLE,

    val workModeUiVisible: Boolean = true,

    val batteryLeftUiVisible: Boolean = true,

    val screenAttrShowOpened: Boolean = false,
)
