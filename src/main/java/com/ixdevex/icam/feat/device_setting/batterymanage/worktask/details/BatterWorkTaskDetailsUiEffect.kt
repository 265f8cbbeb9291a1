/*
 * Two outcomes for the task details screen: a toast carrying a message, or finishing with a
 * BatteryWorkMode.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode

sealed class BatterWorkTaskDetailsUiEffect {
    data class Toast(val msg: String) : BatterWorkTaskDetailsUiEffect()
    data class Finish(val batteryWorkMode: BatteryWorkMode) :
        BatterWorkTaskDetailsUiEffect()
}
