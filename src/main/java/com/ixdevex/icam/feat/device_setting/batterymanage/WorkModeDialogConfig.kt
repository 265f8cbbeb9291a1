/*
 * Decides whether choosing a work mode should first show a hint dialog, keeping the answer in MMKV
 * storage. Only POWER_SUPPLY has a stored flag. Every other mode always reports no hint, and
 * setWorkModeNeedHint ignores writes for them.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import com.ixdevex.icam.core.common.mmkv.MMKVDelegates
import com.ixdevex.icam.data.deviceconfig.working.model.WorkMode
import javax.inject.Inject

/**
 * 特定的工作模式是否需要提醒用户
 */
class WorkModeDialogConfig @Inject constructor() {
    /**
     * This is persisted under the given key and defaults to true, so the hint keeps showing until
     * it is set to false.
     */
    private var microPowerWorkModeNeedHintUser by MMKVDelegates(
        "micro_work_mode_need_hint_user", true
    )

    fun getWorkModeNeedHint(workMode: WorkMode): Boolean {
        return when (workMode) {
            WorkMode.USER_DEFINED, WorkMode.PERFORMANCE_FIRST, WorkMode.POWER_SAVING, WorkMode.SUPER_POWER_SAVING, WorkMode.MICRO_POWER -> {
                false
            }

            WorkMode.POWER_SUPPLY -> {
                microPowerWorkModeNeedHintUser
            }
        }
    }

    fun setWorkModeNeedHint(workMode: WorkMode, value: Boolean) {
        when (workMode) {
            WorkMode.POWER_SUPPLY -> {
                microPowerWorkModeNeedHintUser = value
            }

            else -> {}
        }
    }

}
