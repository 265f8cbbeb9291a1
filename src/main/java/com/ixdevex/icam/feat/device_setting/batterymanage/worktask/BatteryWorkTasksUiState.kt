/*
 * Screen state: a task list plus maintained and loading flags, defaulting to an empty list and
 * false.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import java.util.ArrayList

data class BatteryWorkTasksUiState(
    val taskList: List<WorkTaskItem> = ArrayList(),
    val isMaintained: Boolean = false,
    val isLoading: Boolean = false
)
