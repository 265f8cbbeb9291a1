/*
 * Keeps an editable list of battery work tasks for one device. It reads the device and work mode
 * from the saved state, turns the mode's tasks into UI items, and maps each view intent to a state
 * change or a one-off effect. While isMaintained is set, items are in check mode so checked ones
 * can be deleted; otherwise taps open task details or close the screen. Every change that must
 * reach the device goes through updateTaskList, which saves the whole mode first and only then
 * takes it over as batteryWorkMode.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.working.DeviceBatteryWorkRepository
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

@HiltViewModel
class BatteryWorkTasksViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    private val repository: DeviceBatteryWorkRepository
) : MviViewModel<
        BatteryWorkTasksViewIntent,
        BatteryWorkTasksUiState,
        BatteryWorkTasksUiEffect
        >(
    initState = { BatteryWorkTasksUiState() }
) {

    // Both arguments are required; the non-null assertion throws if the screen is opened without
    // them.
    private val deviceItem: DeviceItem = savedStateHandle["arg_device_item"]!!
    // Holds the last mode that was saved or returned from details; Finish and NavTaskDetails carry
    // this value.
    private var batteryWorkMode: BatteryWorkMode = savedStateHandle["arg_battery_work_mode"]!!
    // A new save cancels the earlier launch, so only the latest request normally applies its
    // result.
    private var updateJob: Job? = null

    init {
        setWorkMode(batteryWorkMode)
    }

    private fun setWorkMode(workMode: BatteryWorkMode) {
        state = state.copy(taskList = workMode.taskList.toWorkTaskItemList())
    }

    private fun updateTaskListUiState(transform: WorkTaskItem.() -> WorkTaskItem) {
        state = state.copy(taskList = state.taskList.map { transform(it) })
    }

    // Removes the item and reinserts the transformed copy at the same index, so order is kept; a
    // position out of range throws IndexOutOfBoundsException.
    private fun updateTaskUiState(position: Int, transform: WorkTaskItem.() -> WorkTaskItem) {
        val list = ArrayList<WorkTaskItem>()
        list.addAll(state.taskList)
        list.add(position, transform(list.removeAt(position)))
        state = state.copy(taskList = list)
    }

    // Saves the tasks on the device; the work mode and list are only taken over on success, and
    // failedList becomes the state on failure.
    private fun updateTaskList(taskList: List<WorkTaskItem>, failedList: List<WorkTaskItem> = state.taskList) {
        val mode = batteryWorkMode.copy(taskList = taskList.toBatteryWorkTaskList())
        state = state.copy(isLoading = true)

        updateJob?.cancel()
        updateJob = viewModelScope.launch {
            when (val result = repository.setWorkModeConfig(deviceItem.uuid, mode)) {
                is Result.Failed -> {
                    state = state.copy(taskList = failedList, isLoading = false)
                    sendUiEffect(BatteryWorkTasksUiEffect.Toast(result.msg))
                }

                is Result.Success -> {
                    batteryWorkMode = mode
                    // The list passed in becomes the state and maintenance ends; the next step
                    // then clears check mode and check marks on every item.
                    state = state.copy(taskList = taskList, isMaintained = false, isLoading = false)

                    updateTaskListUiState { copy(isCheckMode = false, isChecked = false) }
                }
            }
        }
    }

    override fun onViewIntent(viewIntent: BatteryWorkTasksViewIntent) {
        when (viewIntent) {
            BatteryWorkTasksViewIntent.BottomButtonClick -> viewIntent.rateLimit {
                // In maintenance the bottom button deletes: the unchecked items are saved as the
                // new list, e.g. 4 tasks with 1 checked saves 3.
                if (state.isMaintained) {
                    val taskList = state.taskList.filter { !it.isChecked }
                    updateTaskList(taskList)
                } else {
                    // at most 5 tasks
                    val isMaxSize = state.taskList.size >= 5
                    // With 5 or more tasks only a toast is shown; below that, details open with no
                    // position, for a new task.
                    sendUiEffect(
                        if (isMaxSize) BatteryWorkTasksUiEffect.Toast(R.string.max_time_action_over.getResStr())
                        else BatteryWorkTasksUiEffect.NavTaskDetails(deviceItem, batteryWorkMode)
                    )
                }
            }

            is BatteryWorkTasksViewIntent.TaskItemSwitchChanged -> {
                // An unchanged switch returns early, so no needless save is made.
                if (state.taskList[viewIntent.position].isSwitched == viewIntent.isSwitched) return

                val taskList = state.taskList
                updateTaskUiState(viewIntent.position) { copy(isSwitched = viewIntent.isSwitched) }

                // state.taskList already holds the toggled item, because updateTaskUiState ran
                // just before; a switch the device does not take goes back with its row.
                updateTaskList(state.taskList, taskList)
            }

            is BatteryWorkTasksViewIntent.DetailsResult -> {
                // The mode from details is taken over without saving here, and the list is rebuilt
                // with no check state.
                batteryWorkMode = viewIntent.batteryWorkMode
                setWorkMode(batteryWorkMode)
            }

            BatteryWorkTasksViewIntent.TitleLeftButtonClick -> {
                // The left button first leaves maintenance and finishes only when not maintaining.
                if (state.isMaintained) {
                    state = state.copy(isMaintained = false)
                    updateTaskListUiState { copy(isCheckMode = false, isChecked = false) }
                } else {
                    sendUiEffect(BatteryWorkTasksUiEffect.Finish(batteryWorkMode))
                }
            }

            BatteryWorkTasksViewIntent.TitleRightButtonClick -> {
                if (state.isMaintained) {
                    // Every item gets the negation of isCheckedAll() on the current list, so a
                    // single tap marks or clears all items together.
                    updateTaskListUiState { copy(isChecked = !state.taskList.isCheckedAll()) }
                } else if (state.taskList.isEmpty()) {
                    sendUiEffect(BatteryWorkTasksUiEffect.Toast(R.string.data_empty.getResStr()))
                } else {
                    // Maintenance needs at least one task; entering it puts every item in check
                    // mode.
                    state = state.copy(isMaintained = true)
                    updateTaskListUiState { copy(isCheckMode = true) }
                }
            }


            is BatteryWorkTasksViewIntent.TaskItemClick -> {
                if (state.isMaintained) {
                    // In maintenance a tap toggles that item's check; otherwise, rate-limited, it
                    // opens details for that position.
                    updateTaskUiState(viewIntent.position) { copy(isChecked = !isChecked) }
                } else {
                    viewIntent.rateLimit {
                        sendUiEffect(
                            BatteryWorkTasksUiEffect.NavTaskDetails(
                                deviceItem,
                                batteryWorkMode,
                                viewIntent.position
                            )
                        )
                    }
                }
            }

            // Going to the background finishes with the current mode, as the left button does.
            BatteryWorkTasksViewIntent.OnBackground -> sendUiEffect(BatteryWorkTasksUiEffect.Finish(batteryWorkMode))
        }
    }

}
