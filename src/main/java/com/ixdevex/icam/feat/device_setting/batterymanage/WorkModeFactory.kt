/*
 * Builds the ordered list of battery work modes a device can offer. Each entry carries a title, a
 * power label and its colour, a description and optional hint-dialog text. Four modes are always
 * present. Micro power is added only for solar devices, and power supply only when the device
 * passes the new-app support check. The power-supply hint flag comes from WorkModeDialogConfig, so
 * a saved opt-out is honoured.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import android.graphics.Color
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.tg.data.bean.DeviceItem
import com.tg.data.helper.DeviceItemHelper
import com.tg.data.helper.DeviceTypeHelper
import javax.inject.Inject

class WorkModeFactory @Inject constructor(
    private val config: WorkModeDialogConfig
) {
    /**
     * Returns a new list on every call, in the order of the add calls. Performance first and user
     * defined always ask for a hint. Power saving, super power saving and micro power leave the
     * hint fields to the constructor defaults. Super power saving has an empty power label with a
     * transparent colour.
     */
    fun getWorkModeList(deviceItem: DeviceItem): List<BatteryWorkModeUiState> {
        val workModeList = mutableListOf<BatteryWorkModeUiState>()
        // 性能优先
        workModeList.add(
            BatteryWorkModeUiState(
                workMode = WorkMode.PERFORMANCE_FIRST,
                title = getResStr(R.string.work_mode_performance_first),
                tag = getResStr(R.string.device_low_power),
                tagBgColor = "#2EC84E".getParseColor(),
                description = getResStr(R.string.work_mode_performance_first_desc),
                needHintUser = true,
                dialogTitle = getResStr(R.string.work_mode_performance_first_dialog_title),
                dialogMessage = getResStr(R.string.work_mode_performance_first_dialog_message),
            )
        )
        // 省电节能
        workModeList.add(
            BatteryWorkModeUiState(
                workMode = WorkMode.POWER_SAVING,
                title = getResStr(R.string.work_mode_power_saving),
                tag = getResStr(R.string.device_relatively_power),
                tagBgColor = "#FFC422".getParseColor(),
                description = getResStr(R.string.work_mode_power_saving_desc)
            )
        )
        // 超级省电
        workModeList.add(
            BatteryWorkModeUiState(
                workMode = WorkMode.SUPER_POWER_SAVING,
                title = getResStr(R.string.work_mode_super_power_saving),
                tag = "",
                tagBgColor = Color.TRANSPARENT,
                description = getResStr(R.string.work_mode_super_power_saving_desc)
            )
        )
        // 自定义
        workModeList.add(
            BatteryWorkModeUiState(
                workMode = WorkMode.USER_DEFINED,
                title = getResStr(R.string.work_mode_user_defined),
                tag = getResStr(R.string.device_high_energy),
                tagBgColor = "#F35B5B".getParseColor(),
                description = getResStr(R.string.work_mode_user_defined_desc),
                needHintUser = true,
                dialogTitle = getResStr(R.string.work_mode_user_defined_dialog_title),
                dialogMessage = getResStr(R.string.work_mode_user_defined_dialog_message),
            )
        )

        // Solar support is judged from the device's attrs. A device that fails both checks gets
        // exactly four modes.
        if (DeviceTypeHelper.isSolar(deviceItem.attrs)) {
            // 超低功耗-微功耗
            workModeList.add(
                BatteryWorkModeUiState(
                    workMode = WorkMode.MICRO_POWER,
                    title = getResStr(R.string.work_mode_micro_power),
                    tag = getResStr(R.string.device_auto),
                    tagBgColor = "#3BBEFF".getParseColor(),
                    description = getResStr(R.string.work_mode_micro_power_desc)
                )
            )
        }

        // Power supply is the last entry whenever it is present. For example, a solar device that
        // also passes this check gets six modes, ending with MICRO_POWER and then POWER_SUPPLY.
        if (DeviceItemHelper.isSupportNewApp(deviceItem, false)) {
            // 供电模式
            val workMode = WorkMode.POWER_SUPPLY
            // needHint here reflects the stored flag rather than a fixed value. After
            // setWorkModeNeedHint(POWER_SUPPLY, false), the next list built has needHint false for
            // this entry. Its hint title and message are still filled in.
            workModeList.add(
                BatteryWorkModeUiState(
                    workMode = workMode,
                    title = getResStr(R.string.work_mode_power_supply),
                    tag = getResStr(R.string.device_high_energy),
                    tagBgColor = "#F35B5B".getParseColor(),
                    description = getResStr(R.string.work_mode_power_supply_desc),
                    needHintUser = config.getWorkModeNeedHint(workMode),
                    dialogTitle = getResStr(R.string.work_mode_power_supply_dialog_title),
                    dialogMessage = getResStr(R.string.work_mode_power_supply_dialog_message),
                    false,
                )
            )
        }

        // Callers receive the list as read-only List, although it is built as a mutable one.
        return workModeList
    }

}
