/*
 * Lists the one-shot actions the battery-management screen can trigger: show a toast message,
 * close, or open the work-mode plan or battery-left screens for a device.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.tg.data.bean.DeviceItem

sealed class BatteryManageUiEffect {

    data class Toast(val msg:String):BatteryManageUiEffect()

    object Finish:BatteryManageUiEffect()

    data class NavWorkModePlan(val deviceItem: DeviceItem,val batteryWorkMode: BatteryWorkMode):BatteryManageUiEffect()

    data class NavBatteryLeft(val deviceItem: DeviceItem):BatteryManageUiEffect()

}
