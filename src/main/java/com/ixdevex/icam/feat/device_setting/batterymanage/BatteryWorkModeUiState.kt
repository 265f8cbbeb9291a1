/*
 * Holds immutable display state for one battery work mode option: its texts, tag colour,
 * hint-dialog content and check state.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode

/**
 * Every field has a default, so an instance built with no arguments is an unchecked
 * PERFORMANCE_FIRST entry.
 */
data class BatteryWorkModeUiState(
    val workMode: WorkMode = WorkMode.PERFORMANCE_FIRST,
    val title: String = "",
    val tag: String = "",
    val tagBgColor: Int = 0,
    val description: String = "",
    val needHintUser: Boolean = false,
    val dialogTitle: String = "",
    val dialogMessage: String = "",
    val dialogShowAgainChecked: Boolean? = null,
    val isChecked: Boolean = false
)
