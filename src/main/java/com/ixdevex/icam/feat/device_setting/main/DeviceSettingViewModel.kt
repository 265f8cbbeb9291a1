/*
 * Builds the settings screen state for one device taken from the saved arguments, and turns user
 * actions into UI effects. The property initializers build three item lists (services, management,
 * other) from the display config and from ownership. Then init publishes the lists in state and
 * starts fetches for the pilot lamp config (owner only), the signal level and the battery. The
 * pilot lamp switch is the only stateful item: its value lives both in the cached pilotLampConfig
 * and in a SwitchSettingItem inside state.otherItems, and updateOtherItem replaces that item with
 * a fresh copy whenever the value changes. Every other item only emits an effect when clicked.
 */
package com.ixdevex.icam.feat.device_setting.main

import android.view.View
import android.widget.CompoundButton
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.mvi2.MviViewModel
import com.ixdevex.icam.data.common.result.Result
import com.ixdevex.icam.data.deviceconfig.pilotlamp.DevicePilotLampConfigRepository
import com.ixdevex.icam.data.deviceconfig.pilotlamp.model.PilotLampConfig
import com.ixdevex.icam.data.devicemanage.info.DeviceInfoRepository
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceStatusBeanCompat
import com.ixdevex.icam.feat.device_setting.main.compat.ServiceStatusBeanCompatUtils
import com.tg.appcommon.android.TGLog
import com.tg.data.bean.DeviceItem
import com.tg.data.http.entity.ServiceStatusData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The initial state comes from DeviceSettingUiState(), and init then fills it from the device
 * item.
 */
@HiltViewModel
class DeviceSettingViewModel @Inject constructor(
    savedStateHandle: SavedStateHandle,
    deviceInfoRepository: DeviceInfoRepository,
    devicePilotLampConfigRepository: DevicePilotLampConfigRepository
) : MviViewModel<DeviceSettingViewIntent, DeviceSettingUiState, DeviceSettingUiEffect>(
    { DeviceSettingUiState() }
) {

    // Read once at construction; the !! throws if the screen was opened without an arg_device_item
    // entry, so the caller must always supply it.
    val deviceItem: DeviceItem = savedStateHandle.get<DeviceItem>("arg_device_item")!!

    private val deviceInfoRepository = deviceInfoRepository

    private val devicePilotLampConfigRepository = devicePilotLampConfigRepository

    // Last pilot lamp config confirmed by the device, from the initial fetch or a successful set;
    // it stays null until then, and setPilotLampOpened treats null as unknown.
    private var pilotLampConfig: PilotLampConfig? = null

    // A device shared to this user is not owned; only owners get the owner-only items, the pilot
    // lamp fetch and the delete action instead of stop sharing.
    val isOwner: Boolean = !deviceItem.isShare

    // Declared before the item lists because their initializers read it; property initializers and
    // init run in declaration order, so moving this below them would read it uninitialized.
    private val displayConfig: SettingMenuDisplayConfig = SettingMenuDisplayConfig(deviceItem)

    // 服务列表
    private val serviceItems: List<SettingItem.GeneralSettingItem> = mutableListOf<SettingItem.GeneralSettingItem>()
        .apply {
            if (displayConfig.shareDisplay) {
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = R.drawable.ic_menu_share,
                        title = "分享",
                        onClickListener = ::onShareClick,
                    )
                )
            }

            // The service entries are built once here from the device item, so they reflect its
            // data at construction only.
            if (displayConfig.serverListDisplay) {
                addAll(createServerItems())
            }
        }

    // 管理列表
    private val managementItems = mutableListOf<SettingItem.GeneralSettingItem>()
        .apply {
            if (displayConfig.installGuideDisplay) {
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = R.drawable.ic_menu_install_guide,
                        title = "安装指引",
                        onClickListener = ::onInstallGuideClick,
                    )
                )
            }
            if (displayConfig.batteryManageDisplay) {
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = R.drawable.ic_menu_battery_manage,
                        title = "电池管理",
                        onClickListener = ::onBatteryManageClick,
                    )
                )
            }
            if (displayConfig.recordVideoManageDisplay) {
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = R.drawable.ic_menu_record_manage,
                        title = "录像管理",
                        onClickListener = ::onVideoRecordManageClick
                    )
                )
            }
        }

    // 其它设置列表
    private val otherItems = mutableListOf<SettingItem>()
        .apply {
            if (displayConfig.volumeSettingDisplay) {
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = R.drawable.ic_menu_volume,
                        title = getResStr(R.string.settings_volume),
                        onClickListener = ::onVolumeSettingClick,
                    )
                )
            }

            // Owner-only items; for a shared device this list holds at most the volume entry. The
            // pilot lamp switch starts off and is corrected when fetchPilotLampConfig succeeds.
            if (isOwner) {
                // 指示灯
                add(
                    SettingItem.SwitchSettingItem(
                        iconRes = R.drawable.ic_menu_pilot_lamp,
                        title = "指示灯",
                        isSwitched = false,
                        onCheckedChangeListener = ::onPilotLampSwitchChanged
                    )
                )
                // 通知设置
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = R.drawable.ic_menu_notifation_manage,
                        title = "通知设置",
                        onClickListener = ::onNotificationSettingClick,
                    )
                )
                // 呼叫设置
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = R.drawable.ic_menu_call,
                        title = "呼叫设置",
                        onClickListener = ::onCallSettingClick,
                    )
                )
                // 重启摄像机
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = R.drawable.ic_menu_restart,
                        title = "重启摄像机",
                        onClickListener = ::onRestartDeviceClick,
                    )
                )
                // 更多
                add(
                    SettingItem.GeneralSettingItem(
                        iconRes = R.drawable.ic_menu_more,
                        title = "更多",
                        onClickListener = ::onMoreClick,
                    )
                )
            }
        }

    init {
        // Publishes the lists built above in one state copy before any fetch starts, so every
        // fetch callback copies a state that already holds them.
        state = state.copy(
            deviceName = deviceItem.name,
            serviceItems = serviceItems,
            managementItems = managementItems,
            otherItems = otherItems,
            isOwner = isOwner,
        )
        if (isOwner) {
            // 拉取指示灯配置
            fetchPilotLampConfig()
        }
        // The signal and battery fetches run independently and each updates state only on success,
        // so a failure leaves the default value in place.
        fetchDeviceSignalInfo()
        fetchDeviceBatteryInfo()
    }

    override fun onViewIntent(viewIntent: DeviceSettingViewIntent) {
        when (viewIntent) {
            DeviceSettingViewIntent.DeviceInfoClick -> sendUiEffect(DeviceSettingUiEffect.NavDeviceInfo)
            // The bottom menu action depends on ownership: owners get a delete effect and other
            // users get a stop sharing effect, both carrying the device uuid.
            DeviceSettingViewIntent.BottomMenuClick -> {
                if (state.isOwner) {
                    sendUiEffect(DeviceSettingUiEffect.DeleteDevice(deviceItem.uuid))
                } else {
                    sendUiEffect(DeviceSettingUiEffect.StopSharing(deviceItem.uuid))
                }
            }
        }
    }

    // Sets the pilot lamp optimistically: the switch shows the wanted value at once, then the
    // config is sent, and on failure the switch returns to the last confirmed value with a toast.
    // Example: the confirmed config has isOpened = true and the user turns it off, so the switch
    // shows off and a copy with isOpened = false is sent. If that fails the switch is reset to
    // true; if it succeeds the copy becomes the confirmed config.
    private fun setPilotLampOpened(isOpened: Boolean) {
        val lastPilotLampConfig = pilotLampConfig
        // Skips the request when the wanted value equals the confirmed one; with no confirmed
        // config, every change is sent.
        if (lastPilotLampConfig != null && isOpened == lastPilotLampConfig.isOpened) {
            return
        }

        // isLoading stays true until the coroutine below finishes, whatever the result.
        state = state.copy(isLoading = true)

        // 设为期望开关值
        updateOtherItem(pilotLampItemIndex()) { currentSettingItem ->
            if (currentSettingItem is SettingItem.SwitchSettingItem) {
                currentSettingItem.isSwitched = isOpened
            }
        }

        // Copies the confirmed config so its other fields are kept; without one, a new config with
        // only isOpened set is sent.
        val newPilotLampConfig = pilotLampConfig?.copy(isOpened = isOpened)
            ?: PilotLampConfig(isOpened = isOpened)

        viewModelScope.launch {
            val result = devicePilotLampConfigRepository.setPilotLampConfig(
                deviceUuid = deviceItem.uuid,
                pilotLampConfig = newPilotLampConfig
            )

            // 若失败则恢复原来状态
            if (result is Result.Failed) {
                sendUiEffect(
                    DeviceSettingUiEffect.Toast("设置失败")
                )
                updateOtherItem(pilotLampItemIndex()) { currentSettingItem ->
                    if (currentSettingItem is SettingItem.SwitchSettingItem) {
                        // Reverts to the confirmed value, or to off when no config has been
                        // confirmed.
                        currentSettingItem.isSwitched = pilotLampConfig?.isOpened ?: false
                    }
                }
            } else if (result is Result.Success) {
                // Only a success updates the cache, so the next early-return check compares
                // against what the device accepted.
                pilotLampConfig = newPilotLampConfig
            }

            state = state.copy(isLoading = false)
        }
    }

    // The pilot lamp switch follows the volume entry when that entry is shown.
    private fun pilotLampItemIndex(): Int =
        state.otherItems.indexOfFirst { it is SettingItem.SwitchSettingItem }

    // Replaces the item at index with a fresh copy, lets update change that copy, then puts it
    // back in a new list and publishes it. The item held by the previous state is never mutated,
    // so old and new state hold different lists and items. index must lie within otherItems, or
    // removeAt throws.
    private fun updateOtherItem(index: Int, update: (SettingItem) -> Unit) {
        state = state.copy(
            otherItems = ArrayList<SettingItem>(state.otherItems).apply {
                val oldSettingItem = removeAt(index)
                val newSettingItem: SettingItem = when (oldSettingItem) {
                    is SettingItem.GeneralSettingItem -> {
                        SettingItem.GeneralSettingItem(
                            iconRes = oldSettingItem.iconRes,
                            title = oldSettingItem.title,
                            onClickListener = oldSettingItem.onClickListener,
                        )
                    }

                    is SettingItem.SwitchSettingItem -> {
                        SettingItem.SwitchSettingItem(
                            iconRes = oldSettingItem.iconRes,
                            title = oldSettingItem.title,
                            onCheckedChangeListener = oldSettingItem.onCheckedChangeListener,
                            isSwitched = oldSettingItem.isSwitched,
                        )
                    }
                }
                // update runs on the copy before it is inserted, so its changes are already part
                // of the published list.
                update(newSettingItem)
                add(index, newSettingItem)
            }
        )
    }

    // On failure nothing changes: the cached config stays null and the switch keeps its initial
    // off value.
    private fun fetchPilotLampConfig() {
        viewModelScope.launch {
            val result = devicePilotLampConfigRepository.getPilotLampConfig(deviceItem.uuid)
            if (result is Result.Success) {
                pilotLampConfig = result.data

                // Only the pilot lamp SwitchSettingItem gets the fetched value; it follows the
                // volume entry when that entry is shown.
                updateOtherItem(pilotLampItemIndex()) { settingItem ->
                    if (settingItem is SettingItem.SwitchSettingItem) {
                        settingItem.isSwitched = pilotLampConfig!!.isOpened
                    }
                }
                TGLog.i(TAG, "指示灯：${pilotLampConfig!!.isOpened}")
            }
        }
    }

    private fun fetchDeviceBatteryInfo() {
        viewModelScope.launch {
            val result = deviceInfoRepository.getBatteryInfo(deviceItem.uuid)
            if (result is Result.Success) {
                state = state.copy(
                    batteryInfo = result.data
                )
            }
        }
    }

    private fun fetchDeviceSignalInfo() {
        viewModelScope.launch {
            val result = deviceInfoRepository.getDeviceSignalLevel(deviceItem.uuid)
            if (result is Result.Success) {
                state = state.copy(
                    deviceSignalLevel = result.data.signalLevel
                )
            }
        }
    }

    // Each click handler ignores the clicked view and only emits its matching navigation effect.
    private fun onInstallGuideClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavInstallGuide)
    }

    private fun onVideoRecordManageClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavVideoRecordManage)
    }

    private fun onNotificationSettingClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavNotificationSetting)
    }

    private fun onBatteryManageClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavBatteryManage)
    }

    private fun onRestartDeviceClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavRestartDevice)
    }

    private fun onCallSettingClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavCallSetting)
    }

    private fun onVolumeSettingClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavVolumeSetting)
    }

    private fun onShareClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavShare)
    }

    // The switch's new checked state goes straight to setPilotLampOpened, which decides whether a
    // request is needed.
    private fun onPilotLampSwitchChanged(buttonView: CompoundButton, isChecked: Boolean) {
        setPilotLampOpened(isChecked)
    }

    private fun onMoreClick(view: View) {
        sendUiEffect(DeviceSettingUiEffect.NavMore)
    }

    // 使用getServiceStatusDataCompat中的数据显示服务
    private fun createServiceStatusItems(): List<SettingItem.GeneralSettingItem> {
        // Each entry takes its icon URL, title and target URL from the device item's service
        // status data for the device setting source.
        val serviceStatusDataCompatList =
            deviceItem.getServiceStatusDataCompat(DeviceItem.ServiceStatusSource.DEVICE_SETTING)

        return serviceStatusDataCompatList.map { serviceStatusData ->
            SettingItem.GeneralSettingItem(
                iconUrl = serviceStatusData.icon,
                title = serviceStatusData.msg,
                onClickListener = {
                    onServiceStatusDataClick(serverStatus = serviceStatusData, view = it)
                },
            )
        }
    }

    // 使用getServerStatusBeanCompatList中的数据显示服务
    private fun createServerStatusItems(): List<SettingItem.GeneralSettingItem> {
        val serverStatusCompatList: List<ServiceStatusBeanCompat> =
            ServiceStatusBeanCompatUtils.getServerStatusBeanCompatList(deviceItem)

        return serverStatusCompatList.map { serviceStatus: ServiceStatusBeanCompat ->
            val nameWithIconResPair = serverTypeNameMap[serviceStatus.serverType]
            return@map SettingItem.GeneralSettingItem(
                iconRes = nameWithIconResPair?.second,
                title = nameWithIconResPair?.first ?: "",
                onClickListener = {
                    onServiceStatusBeanClick(
                        serviceStatus = serviceStatus,
                        view = it
                    )
                }
            )
        }
    }

    // 对应ServiceStatusBeanCompat
    private fun onServiceStatusBeanClick(serviceStatus: ServiceStatusBeanCompat, view: View) {
        // Both service click handlers end in the same NavService effect; they differ only in the
        // type the url is read from.
        val url = serviceStatus.url
        sendUiEffect(DeviceSettingUiEffect.NavService(url))
    }

    // 对应ServiceStatusData
    private fun onServiceStatusDataClick(serverStatus: ServiceStatusData, view: View) {
        val url = serverStatus.url
        sendUiEffect(DeviceSettingUiEffect.NavService(url))
    }

    // useServiceIcon chooses the source of the service entries: service status data with icon
    // URLs, or server status beans mapped through serverTypeNameMap to local icons and names.
    private fun createServerItems(): List<SettingItem.GeneralSettingItem> {
        return if (deviceItem.useServiceIcon) {
            createServiceStatusItems()
        } else {
            createServerStatusItems()
        }
    }

    companion object {
        private const val TAG = "DeviceSettingViewModel"
    }
}
