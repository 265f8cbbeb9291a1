/*
 * Backs the video-recording settings screen: when created it loads the device's recording config
 * into the UI state, then turns user intents into state changes and repository updates for record
 * type, maximum clip time and definition. Each selection writes the new value into state first,
 * calls the repository, and on failure shows a toast and puts back the value captured before the
 * change. Every handler reads and replaces the same state object through state.copy. The mapLatest
 * handlers cancel an unfinished update when a newer intent of the same kind arrives.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.filterIsObject
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchIn
import com.ixdevex.icam.core.common.ktx.limiter
import com.ixdevex.icam.core.mvi.MviViewModel
import com.ixdevex.icam.data.devicerecording.configold.RecordVideoConfigRepository
import com.ixdevex.icam.feat.devicerecording.R
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.mapLatest
import kotlinx.coroutines.launch

@HiltViewModel
class VideoRecordSettingViewModel @Inject constructor(
    private val savedStateHandle: SavedStateHandle,
    private val recordConfigRepository: RecordVideoConfigRepository,
) : MviViewModel<VideoRecordSettingViewIntent, VideoRecordSettingUiState, VideoRecordSettingUiEffect>(
    VideoRecordSettingUiState()
) {
    /**
     * Read from the saved state once, on first access, and kept after that; the !! throws if the
     * "arg_device_item" argument is missing.
     */
    private val deviceItemLazy = lazy<DeviceItem> {
        savedStateHandle.get<DeviceItem>(
            "arg_device_item"
        )!!
    }

    init {
        // Runs without blocking construction, so the screen shows the default state until the
        // fetch finishes.
        viewModelScope.launch {
            fetchRecordConfig()
        }
    }

    override fun onCollectViewIntent() {
        // The menu opens only when there is more than one type to pick from.
        viewIntent
            .filterIsObject(VideoRecordSettingViewIntent.OnTypeMenuClick)
            .limiter()
            .filter { state.typeOptions.size > 1 }// 只有多于一个选项时才允许打开菜单
            .launchIn(viewModelScope) {
                state = state.copy(isTypeDialogShowing = true)
            }
        viewIntent
            .filterIsObject(VideoRecordSettingViewIntent.OnTypeMenuDisappear)
            .launchIn(viewModelScope) {
                state = state.copy(isTypeDialogShowing = false)
            }
        viewIntent
            .filterIsInstance<VideoRecordSettingViewIntent.OnTypeItemClick>()
            .mapLatest {
                // The menu closes first, so it also closes when the click is out of range or
                // repeats the current type.
                state = state.copy(isTypeDialogShowing = false)
                if (it.position !in state.typeOptions.indices) return@mapLatest
                val currType = state.type
                // Options are pairs whose first value is the type; position 1 in [(a, …), (b, …)]
                // gives b.
                val laterType = state.typeOptions[it.position].first
                if (laterType == currType) return@mapLatest
                // Optimistic update: the UI shows the new type before the device confirms it.
                state = state.copy(type = laterType)

                //set config
                val deviceItem = getDeviceItem()

                val response = recordConfigRepository.updateRecordVideoType(
                    deviceItem,
                    laterType
                )
                if (!response.isSuccessful) {
                    // 修改失败，之前type的值重置
                    effect = VideoRecordSettingUiEffect.Toast(response.msg)
                    // Restores the type captured before the click. If a newer click cancelled this
                    // block, the revert does not run.
                    state = state.copy(type = currType)
                }
            }
            .launchIn(viewModelScope)
        viewIntent.filterIsInstance<VideoRecordSettingViewIntent.OnTimeItemClick>()
            .mapLatest {
                // Unlike the type menu, no menu state changes here; the bounds check guards the
                // index into timeOptions.
                if (it.position !in state.timeOptions.indices) return@mapLatest
                val laterMaxTime = state.timeOptions[it.position].first
                val currMaxTime = state.maxTime
                if (laterMaxTime == currMaxTime) return@mapLatest
                // Shown optimistically. The previous value is kept in currMaxTime for the rollback
                // below.
                state = state.copy(maxTime = laterMaxTime)

                //set config
                val deviceItem = getDeviceItem()
                val response = recordConfigRepository.updateRecordVideoMaxTime(
                    deviceItem,
                    laterMaxTime
                )
                if (!response.isSuccessful) {
                    // 修改失败，之前maxTime的值重置
                    effect = VideoRecordSettingUiEffect.Toast(response.msg)
                    state = state.copy(maxTime = currMaxTime)
                }
            }
            .launchIn(viewModelScope)
        viewIntent.filterIsInstance<VideoRecordSettingViewIntent.OnTimeRangeTouch>()
            .launchIn(viewModelScope) {
                // Only changes local state while the range is dragged; nothing is sent until
                // OnTimeRangeStop.
                state = state.copy(maxTime = it.value)
            }
        viewIntent.filterIsInstance<VideoRecordSettingViewIntent.OnTimeRangeStop>()
            .mapLatest {
                val deviceItem = getDeviceItem()

                // Sends whatever the last touch left in state, so a drag ending at 30 sends 30
                // once.
                val maxTime = state.maxTime
                val response = recordConfigRepository.updateRecordVideoMaxTime(
                    deviceItem,
                    maxTime
                )
                // No rollback here: the dragged value stays on screen even if the update fails.
                if (!response.isSuccessful) {
                    // 修改失败
                    effect = VideoRecordSettingUiEffect.Toast(response.msg)
                }
                // 不管修改当前值是否成功，都不影响显示
            }
            .launchIn(viewModelScope)

        viewIntent.filterIsInstance<VideoRecordSettingViewIntent.OnDefinitionItemClick>()
            .mapLatest {
                // The clicked position itself is used as the definition code, so position 2 is
                // sent as code 2.
                if (it.position == state.definitionCode) return@mapLatest
                val currDefCode = state.definitionCode // 修改失败，清晰度重置
                state = state.copy(definitionCode = it.position)

                //set config
                val deviceItem = getDeviceItem()

                val response = recordConfigRepository.updateRecordVideoDefinition(
                    deviceItem,
                    it.position
                )
                if (!response.isSuccessful) {
                    // 修改失败
                    effect = VideoRecordSettingUiEffect.Toast(response.msg)
                    state = state.copy(definitionCode = currDefCode)
                }
            }
            .launchIn(viewModelScope)

    }


    private suspend fun fetchRecordConfig() {
        // Any failure leaves the default state in place and only raises a toast.
        val response = recordConfigRepository.getConfig(getDeviceItem())
        if (response.isSuccessful) {
            // All seven config fields are copied in one state update, so the screen changes all at
            // once.
            response.data?.let {
                state =
                    state.copy(
                        type = it.type,
                        typeOptions = it.typeOptions,
                        timeMode = it.timeMode,
                        maxTime = it.maxTime,
                        timeOptions = it.timeOptions,
                        definitionOptions = it.definitionOptions,
                        definitionCode = it.definitionCode
                    )
            }
        } else {
            // The failure toast is sent 500 ms after the failed response.
            delay(500)
            // 获取配置出错
            effect = VideoRecordSettingUiEffect.Toast(getResStr(R.string.get_failed))
        }
    }

    /**
     * All repository calls get the same DeviceItem instance from the lazy field.
     */
    private fun getDeviceItem(): DeviceItem {
        return deviceItemLazy.value
    }
}
