/*
 * Effects the battery work tasks screen handles once each: a toast, opening task details, or
 * finishing with a BatteryWorkMode.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.tg.data.bean.DeviceItem

sealed class BatteryWorkTasksUiEffect {
    data class Toast(val msg: String) : BatteryWorkTasksUiEffect()

    /**
     * updatePosition is optional and defaults to null.
     */
    data class NavTaskDetails(val deviceItem: DeviceItem, val batteryWorkMode: BatteryWorkMode, val updatePosition: Int? = null) : BatteryWorkTasksUiEffect()
    data class Finish(val batteryWorkMode: BatteryWorkMode) : BatteryWorkTasksUiEffect()

}
