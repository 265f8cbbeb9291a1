/*
 * Shows the battery-management settings screen for the device passed in through intent extras,
 * following a one-way flow. Every click, switch change and dialog button becomes a
 * BatteryManageViewIntent sent to the view model. The view model answers in two ways. Its uiState
 * is split into separate collectors, one per field via distinctUntilChanged, so each view is
 * redrawn only when its own field changes. Its uiEffect stream carries one-off actions such as
 * navigation, finishing and toasts. Dialogs are opened and closed only from state flags, and each
 * dialog reports its disappearance back so the view model can clear the matching flag.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.ixdevex.icam.core.common.bundle.delegates.ParcelableExtras
import com.ixdevex.icam.core.mvi2.MviAppTitleActivity
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.dpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.onEach
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.dialog.AlertBottomDialog
import com.ixdevex.icam.core.widget.dialog.OnCheckedListener
import com.ixdevex.icam.core.widget.dialog.OnClickListener
import com.ixdevex.icam.data.deviceconfig.detection.model.PirSensitivity
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.BatteryWorkTasksActivity
import com.ixdevex.icam.feat.device_setting.databinding.ActivityBatteryManageBinding
import com.noober.background.drawable.DrawableCreator
import com.tg.appcommon.router.TGBusiness
import com.tg.data.bean.DeviceItem
import com.tg.data.bean.DeviceSettingsInfo
import com.tg.data.helper.DeviceItemHelper
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint(MviAppTitleActivity::class)
class BatteryManageActivity :
    Hilt_BatteryManageActivity<ActivityBatteryManageBinding, BatteryManageViewModel>() {

    override val viewModel by viewModels<BatteryManageViewModel>()
    override val bindingInflater: (LayoutInflater) -> ActivityBatteryManageBinding =
        ActivityBatteryManageBinding::inflate

    /**
     * Both extras fall back to empty default objects when the key is absent, so these properties
     * are never null; the keys must match those written by start.
     */
    private val deviceItem by ParcelableExtras("arg_device_item", DeviceItem())
    private val deviceSettingsInfo by ParcelableExtras("arg_device_setting_info", DeviceSettingsInfo())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 设置 title
        statusBarColor = "#DDEDFE".getParseColor()
        // The title bar takes the same colour as the status bar so the top of the screen reads as
        // one band.
        titleBar.apply {
            setBackgroundColor(statusBarColor)
            setTitle(getResStr(R.string.menu_battery_manage))
        }
        // 设置`显示设置`是否展示
        viewBinding.screenAttrShow.visibility =
            if (DeviceItemHelper.isSupportPirWake(deviceItem)) View.VISIBLE else View.GONE
        // Attaching the adapter and the click listeners here means no user input can reach the
        // view model before the screen exists.
        setupWorkModeList()
        bindClickListeners()
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A work-mode result is forwarded only when the result is OK and the data carries a
        // BatteryWorkMode under "arg_battery_work_mode"; cancelled or empty results are silently
        // ignored.
        if (resultCode == RESULT_OK && data != null) {
            data.getParcelableExtra<BatteryWorkMode>("arg_battery_work_mode")?.let {
                viewModel.sendViewIntent(
                    BatteryManageViewIntent.BatteryWorkTasksResult(it)
                )
            }
        }
    }

    private fun setupWorkModeList() {
        viewBinding.workModeList.adapter = workModeAdapter
    }

    /**
     * Holds only the most recent work-mode dialog, so that a later state with showing = false can
     * dismiss it; each new showing replaces the reference.
     */
    private var workModeDialog: AlertBottomDialog? = null

    @SuppressLint("SetTextI18n")
    override fun onCollectUiState() {
        val uiState = viewModel.uiState

        // Every collector below watches a single field, so a change in, say, the record duration
        // does not re-submit the work-mode list or toggle the loading view.
        uiState.distinctUntilChanged(BatterManageUiState::isLoading)
            .onEach {
                if (it) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }.launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(BatterManageUiState::workModeItemList)
            .onEach {
                workModeAdapter.submitList(it)
            }
            .launchInLifecycle(lifecycle)

        // A new dialog is built on every emission where showing is true; the false branch can
        // close only the dialog currently referenced.
        uiState.distinctUntilChanged(BatterManageUiState::workModeItemDialogState)
            .onEach {
                if (it.showing) {
                    showWorkModeDialog(it.item.title, it.item.description, it.item.dialogShowAgainChecked)
                } else {
                    workModeDialog?.tryDismiss()
                }
            }
            .launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(BatterManageUiState::recordUiVisible)
            .onEach {
                viewBinding.recordArea.visibility = if (it) View.VISIBLE else View.GONE
            }
            .launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(BatterManageUiState::recordDuration)
            .onEach {
                // The number and the localized unit string are joined with no space, e.g. a
                // duration of 20 shows "20" immediately followed by the unit text.
                viewBinding.recordDuration.text = "$it${getResStr(R.string.second)}"
            }
            .launchInLifecycle(lifecycle)

        // Keyed on both fields, so while the picker is showing, a change in duration re-runs this
        // branch: it updates the checked option and calls show again.
        uiState.distinctUntilChanged(
            BatterManageUiState::recordDurationPickerShowing,
            BatterManageUiState::recordDuration
        )
            .onEach { showing, duration ->
                if (showing) {
                    recordDurationDialog.checkedDuration = duration
                    recordDurationDialog.show(this)
                } else {
                    recordDurationDialog.tryDismiss()
                }
            }.launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(BatterManageUiState::isHumanoidOpened)
            .onEach {
                // Setting isChecked from code fires the checked-change listener bound in
                // bindClickListeners whenever the value differs, so this update also produces a
                // HumanoidSwitchChanged intent.
                viewBinding.humanoidSwitch.isChecked = it
            }
            .launchInLifecycle(lifecycle)


        uiState.distinctUntilChanged(BatterManageUiState::humanoidShutdownDialogShowing)
            .onEach {
                if (it) {
                    humanoidShutdownDialog.show(this)
                } else {
                    humanoidShutdownDialog.tryDismiss()
                }
            }
            .launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(BatterManageUiState::detectionUiVisible)
            .onEach {
                viewBinding.detectionContainer.visibility = if (it) View.VISIBLE else View.GONE
            }
            .launchInLifecycle(lifecycle)

        // Redraws the whole three-step sensitivity bar from the single current value, using the
        // two helpers at the end of the class.
        uiState.distinctUntilChanged(BatterManageUiState::detectionSensitivity)
            .onEach {
                viewBinding.lowAnchorIcon.setImageResource(getAnchorIconRes(PirSensitivity.LOW, it))
                viewBinding.centreAnchorIcon.setImageResource(getAnchorIconRes(PirSensitivity.MIDDLE, it))
                viewBinding.highAnchorIcon.setImageResource(getAnchorIconRes(PirSensitivity.HIGH, it))

                // Each connecting line is keyed by its upper anchor: lowToCentre takes MIDDLE and
                // centreToHigh takes HIGH. A line is therefore highlighted only once the selection
                // reaches its right-hand end.
                viewBinding.lowToCentre.setBackgroundColor(getDetectionLineColor(PirSensitivity.MIDDLE, it))
                viewBinding.centreToHigh.setBackgroundColor(getDetectionLineColor(PirSensitivity.HIGH, it))
            }
            .launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(BatterManageUiState::workModeUiVisible)
            .onEach {
                viewBinding.deviceWorkModePlan.visibility = if (it) View.VISIBLE else View.GONE
            }
            .launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(BatterManageUiState::batteryLeftUiVisible)
            .onEach {
                viewBinding.batteryLeft.visibility = if (it) View.VISIBLE else View.GONE
            }
            .launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(BatterManageUiState::screenAttrShowOpened)
            .onEach {
                viewBinding.screenAttrSwitch.isChecked = it
            }
            .launchInLifecycle(lifecycle)
    }

    /**
     * Effects are consumed one at a time as they arrive. Nothing here is re-rendered from state,
     * so they suit actions that must happen once.
     */
    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is BatteryManageUiEffect.NavWorkModePlan -> {
                    BatteryWorkTasksActivity.start(deviceItem = it.deviceItem, batteryWorkMode = it.batteryWorkMode)
                }

                BatteryManageUiEffect.Finish -> {
                    finish()
                }

                is BatteryManageUiEffect.NavBatteryLeft -> {
                    // This navigation passes the settings-info extra, not the device item, to the
                    // app module.
                    TGBusiness.getAppModule().navBatteryLeftPage(this@BatteryManageActivity, deviceSettingsInfo)
                }

                is BatteryManageUiEffect.Toast -> {
                    showToast(it.msg)
                }
            }
        }.launchInLifecycle(lifecycle)
    }


    /**
     * The show-again choice lives in a local variable captured by both listeners. It starts at the
     * value from state, the checkbox updates it, and the positive button sends the current value.
     * When showAgain is null no checkbox is added and null is sent.
     */
    private fun showWorkModeDialog(title: String, message: String, showAgain: Boolean?) {
        var tempShowAgainChecked = showAgain
        val builder = AlertBottomDialog.Builder().setTitle(title)
            .setMessage(message)
            .setPositiveButton(getResStr(R.string.btn_message_open),
                               object : OnClickListener {
                                   override fun onClick(dialog: AlertBottomDialog) {
                                       viewModel.sendViewIntent(BatteryManageViewIntent.WorkModeDialogStartClick(
                                           tempShowAgainChecked))
                                   }
                               })
            .setNegativeButton(getResStr(R.string.dialog_cancel), object : OnClickListener {
                override fun onClick(dialog: AlertBottomDialog) {
                    // Cancel only dismisses; the view model then learns that the dialog closed
                    // through the disappear callback registered below.
                    dialog.dismiss()
                }
            })
        if (showAgain != null) {
            builder.setShowAgainButton(showAgain, object : OnCheckedListener {
                override fun onCheckChanged(isChecked: Boolean) {
                    tempShowAgainChecked = isChecked
                }
            })
        }
        workModeDialog = builder.build()
        // Reporting the disappearance lets the view model reset workModeItemDialogState.showing.
        // Otherwise the flag would stay true, and a later identical state would not re-emit
        // through distinctUntilChanged.
        workModeDialog?.setOnDisappear {
            viewModel.sendViewIntent(BatteryManageViewIntent.WorkModeDialogDisappear)
        }
        workModeDialog?.show(this@BatteryManageActivity)
    }

    /**
     * Built lazily on first access from setupWorkModeList, so the listeners that capture viewModel
     * are created only once the activity is running.
     */
    private val workModeAdapter by lazy {
        return@lazy quickAdapter<BatteryWorkModeUiState>(R.layout.layout_device_battery_work_mode_item,
                                                         { helper, _, item ->
                                                             helper.setText(R.id.modeName, item.title)
                                                             helper.getView<TextView>(R.id.tag)
                                                                 .apply {
                                                                     // A fresh rounded background is created for every
                                                                     // bind so each row's tag can carry its own colour
                                                                     // from item.tagBgColor.
                                                                     background =
                                                                         DrawableCreator.Builder()
                                                                             .setSolidColor(item.tagBgColor)
                                                                             .setCornersRadius(5.dpf)
                                                                             .build()
                                                                     text = item.tag
                                                                 }
                                                             helper.setText(R.id.modeDesc, item.description)
                                                             helper.setImageResource(
                                                                 R.id.checkedView,
                                                                 if (item.isChecked) {
                                                                     R.drawable.ic_brirolin_global_icon_radio_btn_yes
                                                                 } else {
                                                                     R.drawable.ic_brirolin_global_icon_radio_btn_no
                                                                 }
                                                             )
                                                         }).apply {
            // Only the row position is sent; the view model must map it back to its own list, so
            // the submitted list order and the view model's list order must match.
            setOnItemClickListener { adapter, view, position ->
                viewModel.sendViewIntent(
                    BatteryManageViewIntent.WorkModeClick(position)
                )
            }
        }
    }

    /**
     * 录像时长选择弹窗
     */
    private val recordDurationDialog by lazy {
        // Options are fixed at 10, 20 and 30. Choosing one sends RecordDurationPickerAffirm with
        // that value, and closing the dialog sends RecordDurationPickerDisappear so the showing
        // flag is cleared.
        return@lazy VideoRecordDurationDialog().apply {
            durationOptions = listOf(10, 20, 30)
            onDurationClickListener = {
                viewModel.sendViewIntent(
                    BatteryManageViewIntent.RecordDurationPickerAffirm(it)
                )
            }
            setOnDisappear {
                viewModel.sendViewIntent(
                    BatteryManageViewIntent.RecordDurationPickerDisappear
                )
            }
        }
    }

    /**
     * 人形侦测弹窗
     */
    private val humanoidShutdownDialog by lazy {
        // Asks for confirmation before humanoid detection is turned off. Close sends
        // HumanoidShutdownDialogAffirm, Cancel only dismisses, and every disappearance is reported
        // so humanoidShutdownDialogShowing can be cleared.
        return@lazy AlertBottomDialog.Builder()
            .setTitle(getResStr(R.string.device_humanoid_detection_dialog_title))
            .setMessage(getResStr(R.string.device_humanoid_detection_dialog_message))
            .setPositiveButton(getResStr(R.string.close), object : OnClickListener {
                override fun onClick(dialog: AlertBottomDialog) {
                    viewModel.sendViewIntent(
                        BatteryManageViewIntent.HumanoidShutdownDialogAffirm
                    )
                }
            })
            .setNegativeButton(getResStr(R.string.dialog_cancel), object : OnClickListener {
                override fun onClick(dialog: AlertBottomDialog) {
                    dialog.dismiss()
                }
            })
            .build()
            .apply {
                setOnDisappear {
                    viewModel.sendViewIntent(
                        BatteryManageViewIntent.HumanoidShutdownDialogDisappear
                    )
                }
            }
    }

    /**
     * Compares enum constants by declaration order. The selected level gets the selected shape,
     * levels declared before it the middle shape, and levels after it the normal shape. For
     * example, with current MIDDLE, the MIDDLE anchor is selected and HIGH is normal.
     */
    private fun getAnchorIconRes(target: PirSensitivity, current: PirSensitivity): Int = when {
        target == current -> R.drawable.shape_sensitivity_level_state_selected
        target < current -> R.drawable.shape_sensitivity_level_state_middle
        else -> R.drawable.shape_sensitivity_level_state_normal
    }

    /**
     * A segment is highlighted when its target is at or before the current level; otherwise it
     * uses the same colour as the status bar. With current LOW, both segments keep that colour.
     */
    private fun getDetectionLineColor(target: PirSensitivity, current: PirSensitivity): Int = when {
        target <= current -> "#3BBEFF".getParseColor()
        else -> "#DDEDFE".getParseColor()
    }

    /**
     * 绑定各种点击事件
     */
    private fun bindClickListeners() {
        viewBinding.apply {
            // The handlers below only translate views into intents; every decision and state
            // change happens in the view model.
            recordDurationContainer.setOnClickListener {
                onRecordDurationClick()
            }
            humanoidSwitch.setOnCheckedChangeListener { _, isChecked ->
                onHumanoidSwitchChanged(isChecked)
            }
            screenAttrSwitch.setOnCheckedChangeListener { _, isChecked ->
                onScreenAttrSwitchChanged(isChecked)
            }

            // Each anchor sends a fixed PirSensitivity; the bar is redrawn only when the resulting
            // detectionSensitivity state comes back.
            lowAnchor.setOnClickListener {
                onLowAnchorClick()
            }

            centreAnchor.setOnClickListener {
                onCentreAnchorClick()
            }
            highAnchor.setOnClickListener {
                onHighAnchorClick()
            }

            deviceWorkModePlan.setOnClickListener {
                onWorkModePlanClick()
            }

            batteryLeft.setOnClickListener {
                onBatteryLeftClick()
            }
        }
    }

    private fun onRecordDurationClick() {
        viewModel.sendViewIntent(
            BatteryManageViewIntent.RecordDurationClick
        )
    }

    private fun onHumanoidSwitchChanged(isChecked: Boolean) {
        viewModel.sendViewIntent(
            BatteryManageViewIntent.HumanoidSwitchChanged(isChecked)
        )
    }

    private fun onScreenAttrSwitchChanged(isChecked: Boolean) {
        viewModel.sendViewIntent(
            BatteryManageViewIntent.ScreenAttrSwitchChanged(isChecked)
        )
    }

    private fun onLowAnchorClick() {
        viewModel.sendViewIntent(
            BatteryManageViewIntent.DetectionSensitivitySelected(PirSensitivity.LOW)
        )
    }

    private fun onCentreAnchorClick() {
        viewModel.sendViewIntent(
            BatteryManageViewIntent.DetectionSensitivitySelected(PirSensitivity.MIDDLE)
        )
    }

    private fun onHighAnchorClick() {
        viewModel.sendViewIntent(
            BatteryManageViewIntent.DetectionSensitivitySelected(PirSensitivity.HIGH)
        )
    }

    private fun onWorkModePlanClick() {
        viewModel.sendViewIntent(
            BatteryManageViewIntent.WorkModePlanClick
        )
    }

    private fun onBatteryLeftClick() {
        viewModel.sendViewIntent(
            BatteryManageViewIntent.BatteryLeftClick
        )
    }

    companion object {
        @JvmStatic
        fun start(
            context: Context = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            deviceSettingsInfo: DeviceSettingsInfo
        ) {
            context.startActivity(
                Intent(context, BatteryManageActivity::class.java)
                    .putExtra("arg_device_item", deviceItem)
                    .putExtra("arg_device_setting_info", deviceSettingsInfo)
            )
        }
    }

}
