/*
 * User actions and lifecycle events sent from the battery work tasks screen, with list items
 * addressed by Int position.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode

sealed class BatteryWorkTasksViewIntent {

    data class TaskItemClick(val position: Int) : BatteryWorkTasksViewIntent()

    /**
     * isSwitched carries the switch's new on or off value for the item at position.
     */
    data class TaskItemSwitchChanged(
        val position: Int,
        val isSwitched: Boolean
    ) : BatteryWorkTasksViewIntent()

    object TitleRightButtonClick : BatteryWorkTasksViewIntent()

    object TitleLeftButtonClick  : BatteryWorkTasksViewIntent()

    /**
     * Sent as a singleton object, so it carries no data.
     */
    object OnBackground: BatteryWorkTasksViewIntent()

    object BottomButtonClick: BatteryWorkTasksViewIntent()

    /**
     * Carries a BatteryWorkMode back as the details result.
     */
    data class DetailsResult (val batteryWorkMode: BatteryWorkMode) : BatteryWorkTasksViewIntent()

}
