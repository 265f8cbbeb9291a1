/*
 * Pairs one work-mode item with whether its hint dialog is currently showing.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

data class WorkModeDialogUiState(
    val showing: Boolean,
    val item: BatteryWorkModeUiState
)
