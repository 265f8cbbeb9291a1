/*
 * Defines every user action and result on the battery management screen as a subclass with its own
 * payload. Singleton objects stand for events that carry no data.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode

sealed class BatteryManageViewIntent {

    data class WorkModeClick(val position: Int) : BatteryManageViewIntent()
    /**
     * The checkbox value is nullable and defaults to null, so a start click can be sent with no
     * show-again choice attached.
     */
    data class WorkModeDialogStartClick(
        val showAgainChecked: Boolean? = null
    ) : BatteryManageViewIntent()
    object WorkModeDialogDisappear : BatteryManageViewIntent()

    object RecordDurationClick : BatteryManageViewIntent()
    data class RecordDurationPickerAffirm(val duration: Int) : BatteryManageViewIntent()
    object RecordDurationPickerDisappear : BatteryManageViewIntent()

    data class HumanoidSwitchChanged(val isChecked: Boolean) : BatteryManageViewIntent()
    data class ScreenAttrSwitchChanged(val isChecked: Boolean) : BatteryManageViewIntent()

    object HumanoidShutdownDialogAffirm : BatteryManageViewIntent()
    object HumanoidShutdownDialogDisappear : BatteryManageViewIntent()

    data class DetectionSensitivitySelected(val selected: PirSensitivity) : BatteryManageViewIntent()
    object WorkModePlanClick : BatteryManageViewIntent()

    object BatteryLeftClick : BatteryManageViewIntent()

    /**
     * Wraps a BatteryWorkMode result so that it arrives through the same intent type as user
     * clicks.
     */
    data class BatteryWorkTasksResult(val batteryWorkMode: BatteryWorkMode) : BatteryManageViewIntent()
}
