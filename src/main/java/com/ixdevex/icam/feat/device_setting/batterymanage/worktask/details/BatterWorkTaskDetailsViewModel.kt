/*
 * Edits one scheduled task of a battery work mode. The task is either an existing one picked by
 * position from saved state, or a new one appended to the mode's task list. UI intents update a
 * state that holds the from/to times, a time picker state and a weekday checklist. On save, the
 * weekday choice and time range are checked, the edited task replaces the old one at its index,
 * overlaps with other tasks are rejected, and the whole mode is sent to the repository. The
 * outcome is a Toast effect on failure or a Finish effect carrying the saved mode. currentTask
 * must stay the very object stored in batteryWorkMode.taskList, because the save step looks it up
 * with indexOf and the overlap check skips it by identity.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.model.device.Time
import com.ixdevex.icam.data.common.model.device.TimeRange
import com.ixdevex.icam.data.common.model.device.toByteMask
import com.ixdevex.icam.data.common.model.device.toDayOfWeekList
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkTask
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.DayOfWeekItem
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.toDayOfWeekCheckedList
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.toDayOfWeekItemList
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import javax.inject.Inject
import kotlin.experimental.and

/**
 * 电池工作模式-定时任务-设置详情
 */
@HiltViewModel
internal class BatterWorkTaskDetailsViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val batteryWorkRepository: DeviceBatteryWorkRepository,
) : MviViewModel<BatterWorkTaskDetailsViewIntent, BatterWorkTaskDetailsUiState, BatterWorkTaskDetailsUiEffect>(
    { BatterWorkTaskDetailsUiState() }
) {

    // Read with !!, so opening the screen without this argument throws during construction.
    private val deviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    // Holds the in-flight save so that a second save cancels the first instead of running
    // alongside it.
    private var updateJob: Job? = null

    // In-memory copy of the mode being edited. It is replaced wholesale on each change and is the
    // payload sent on save.
    private var batteryWorkMode: BatteryWorkMode

    // Null means a new task is created. An index outside taskList also falls through to creating a
    // new task, because getOrNull returns null.
    private val updatePosition = savedStateHandle.get<Int>("arg_update_position")

    private var currentTask: BatteryWorkTask

    init {
        batteryWorkMode = savedStateHandle.get<BatteryWorkMode>("arg_battery_work_mode")!!
        // Resolves the task to edit. A new task is added to batteryWorkMode right away so that the
        // later indexOf in the save step finds it; without this, indexOf would give -1 and
        // removeAt would throw.
        currentTask = if (updatePosition != null) {
            batteryWorkMode.taskList.getOrNull(updatePosition)
        } else {
            null
        } ?: run {
            // 新建任务：默认每天重复
            BatteryWorkTask(
                timeRange = TimeRange.ZERO,
                repeat = 127.toByte().toDayOfWeekList(),
                enabled = true
            ).also {
                batteryWorkMode = batteryWorkMode.copy(
                    taskList = batteryWorkMode.taskList + it
                )
            }
        }
        // Seeds the UI from the task. A new task starts at TimeRange.ZERO for both ends, so the
        // user has to pick times before isValidTimeRange will pass.
        setState {
            copy(
                fromTime = currentTask.timeRange.from,
                toTime = currentTask.timeRange.to,
                dayOfWeekList = currentTask.repeat.toDayOfWeekItemList()
            )
        }
    }

    private fun hasCheckedDayOfWeek(): Boolean {
        return state.dayOfWeekList.any { it.isChecked }
    }

    // Checks for overlap before any network work. On conflict it only shows a toast, so loading is
    // never set.
    private fun updateBatteryWorkMode(data: BatteryWorkMode) {
        if (hasConflictingTask()) {
            // 提示用户出现重复安排
            sendUiEffect(BatterWorkTaskDetailsUiEffect.Toast(getResStr(R.string.timing_task_repetition)))
            return
        }

        setState { copy(isLoading = true) }
        // Cancels any earlier save still running. The most recent tap wins and only its result
        // produces an effect.
        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            val result = batteryWorkRepository.setWorkModeConfig(deviceItem.uuid, data)
            setState { copy(isLoading = false) }
            when (result) {
                is Result.Failed -> {
                    sendUiEffect(BatterWorkTaskDetailsUiEffect.Toast(result.msg))
                }

                is Result.Success -> {
                    // Finish carries the full saved mode so the caller can refresh its list
                    // without reloading.
                    sendUiEffect(BatterWorkTaskDetailsUiEffect.Finish(data))
                }
            }
        }
    }

    // Replaces the weekday item at position with the result of update. position must be a valid
    // index, or removeAt throws.
    private fun updateDayOfWeekItem(
        position: Int,
        update: DayOfWeekItem.() -> DayOfWeekItem
    ) {
        setState {
            copy(
                dayOfWeekList = dayOfWeekList.toMutableList().apply {
                    add(position, update(removeAt(position)))
                }
            )
        }
    }

    // Only hour and minute are compared, so seconds are ignored. For example, 08:30→08:30 fails,
    // 08:30→08:29 fails, and 08:30→09:00 passes.
    private fun isValidTimeRange(from: Time, to: Time): Boolean {
        // to 要大于 from
        if (to.hour < from.hour) return false
        if (to.hour > from.hour) return true
        return to.minute > from.minute
    }

    // Reports a conflict when either end of currentTask lies inside another task's range, or
    // currentTask's range contains that range
    // (inclusive, compared by millisecond), and their weekday masks share a day or either mask is
    // not positive. Example: 09:00–10:00 against an existing 08:00–09:00 matches because the start
    // equals the other task's end.
    private fun hasConflictingTask(): Boolean {
        val from = currentTask.timeRange.from
        val to = currentTask.timeRange.to
        val currentDayOfWeek = currentTask.repeat.toByteMask()
        batteryWorkMode.taskList.forEach {
            // Identity rather than equality is used, so an identical task that is a different
            // entry still counts as a conflict.
            if (it !== currentTask) { // 与自己不需要比较
                val startWithin =
                    it.timeRange.from.millisecond <= from.millisecond && from.millisecond <= it.timeRange.to.millisecond
                val endWithin =
                    it.timeRange.from.millisecond <= to.millisecond && to.millisecond <= it.timeRange.to.millisecond
                val containsOther =
                    from.millisecond <= it.timeRange.from.millisecond && it.timeRange.to.millisecond <= to.millisecond
                if (startWithin || endWithin || containsOther) {
                    // 时间有交集
                    val dayOfWeek = it.repeat.toByteMask()
                    // Uses the Byte and from kotlin.experimental, so a positive result means at
                    // least one shared bit.
                    if (dayOfWeek <= 0 || currentDayOfWeek <= 0 || (dayOfWeek and currentDayOfWeek) > 0) {
                        // 周几有无，取一个周期循环0天 或者 有交集
                        return true
                    }
                }
            }
        }
        return false
    }

    // Dispatches each intent to a state change or a save. Only TitleRightButtonClick reaches the
    // repository.
    override fun onViewIntent(viewIntent: BatterWorkTaskDetailsViewIntent) {
        when (viewIntent) {
            BatterWorkTaskDetailsViewIntent.TitleRightButtonClick -> {
                // Validation order is weekday selection first, then time range. Each failure shows
                // one toast and stops.
                if (!hasCheckedDayOfWeek()) {
                    sendUiEffect(BatterWorkTaskDetailsUiEffect.Toast(getResStr(R.string.days_week_repeat_check)))
                    return
                }
                if (!isValidTimeRange(state.fromTime, state.toTime)) {
                    // 时间范围有误，请重新选择
                    sendUiEffect(BatterWorkTaskDetailsUiEffect.Toast(getResStr(R.string.work_mode_plan_time_range_anomaly)))
                    return
                }
                // 保存配置
                val position = batteryWorkMode.taskList.indexOf(currentTask)
                // Works on a copy and swaps the task at its original index, so task order is kept.
                // The new object becomes currentTask, so the overlap check then skips it by
                // identity.
                val newTasks = batteryWorkMode.taskList.toMutableList()
                currentTask = newTasks.removeAt(position).copy(
                    timeRange = TimeRange(from = state.fromTime, to = state.toTime),
                    repeat = state.dayOfWeekList.toDayOfWeekCheckedList()
                )
                newTasks.add(position, currentTask)
                batteryWorkMode = batteryWorkMode.copy(
                    taskList = newTasks
                )
                updateBatteryWorkMode(batteryWorkMode)
            }

            BatterWorkTaskDetailsViewIntent.FromTimeClick -> {
                setState {
                    copy(
                        timePickerState = TimePickerUiState(
                            isShowing = true,
                            target = TimePickerTarget.FROM_TIME,
                            time = fromTime
                        )
                    )
                }
            }

            BatterWorkTaskDetailsViewIntent.ToTimeClick -> {
                setState {
                    copy(
                        timePickerState = TimePickerUiState(
                            isShowing = true,
                            target = TimePickerTarget.TO_TIME,
                            time = toTime
                        )
                    )
                }
            }

            is BatterWorkTaskDetailsViewIntent.TimePickerConfirm -> {
                // Any target other than FROM_TIME writes toTime. hour and minute are parsed with
                // toInt, so non-numeric strings throw, and seconds are always set to 0.
                if (state.timePickerState.target == TimePickerTarget.FROM_TIME) {
                    setState {
                        copy(
                            fromTime = Time(
                                viewIntent.hour.toInt(),
                                viewIntent.minute.toInt(),
                                0
                            ),
                            timePickerState = timePickerState.copy(isShowing = false)
                        )
                    }
                } else {
                    setState {
                        copy(
                            toTime = Time(
                                viewIntent.hour.toInt(),
                                viewIntent.minute.toInt(),
                                0
                            ),
                            timePickerState = timePickerState.copy(isShowing = false)
                        )
                    }
                }
            }

            // Closes the picker but keeps its target and time, so the next confirm without a new
            // click still uses the last target.
            BatterWorkTaskDetailsViewIntent.TimePickerDisappear -> {
                setState {
                    copy(
                        timePickerState = timePickerState.copy(isShowing = false)
                    )
                }
            }

            is BatterWorkTaskDetailsViewIntent.DayOfWeekClick -> {
                // Flips isChecked of the tapped weekday. This changes only UI state until save
                // converts the list back through toDayOfWeekCheckedList.
                updateDayOfWeekItem(viewIntent.position) {
                    copy(isChecked = !isChecked)
                }
            }
        }
    }
}
