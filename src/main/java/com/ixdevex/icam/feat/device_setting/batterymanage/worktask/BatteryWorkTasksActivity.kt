/*
 * Shows a device's battery work-mode task list and turns every user action into a view intent for
 * BatteryWorkTasksViewModel: title buttons, item clicks, switch toggles, the bottom button, back
 * presses and results from the details screen. The view model's uiState is collected in several
 * independent streams, and each one redraws only the views tied to the fields it watches. uiEffect
 * drives one-off actions: finishing with a result, opening the details screen, or showing a toast.
 * The isMaintained flag switches the title icons and bottom button between a normal mode and a
 * select-and-delete mode. The screen is launched for a result and hands back a BatteryWorkMode
 * under "arg_battery_work_mode".
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.activity.viewModels
import androidx.core.view.isInvisible
import com.blankj.utilcode.util.ActivityUtils
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.ixdevex.icam.core.mvi2.MviAppTitleActivity
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.onEach
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details.BatterWorkTaskDetailsActivity
import com.ixdevex.icam.feat.device_setting.databinding.ActivityBatteryWorkTasksBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint(MviAppTitleActivity::class)
class BatteryWorkTasksActivity : Hilt_BatteryWorkTasksActivity<ActivityBatteryWorkTasksBinding, BatteryWorkTasksViewModel>() {

    override val bindingInflater: (LayoutInflater) -> ActivityBatteryWorkTasksBinding
        get() = ActivityBatteryWorkTasksBinding::inflate

    override val viewModel by viewModels<BatteryWorkTasksViewModel>()

    /**
     * Built lazily on first use in setupTaskList. Item clicks forward only the adapter position,
     * so the view model must map that position to a task in its current list.
     */
    val taskAdapter by lazy {
        BatteryWorkTasksAdapter(this).apply {
            setOnItemClickListener { _, _, position ->
                viewModel.sendViewIntent(BatteryWorkTasksViewIntent.TaskItemClick(position))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupTaskList()
        setupTitleBar()
        setupSubmitButton()
    }

    private fun setupTitleBar() {
        // statusBarColor is assigned first so the title bar background below uses the same colour.
        statusBarColor = "#DDEDFE".getParseColor()
        titleBar.run {
            setTitle(getResStr(R.string.work_mode_plan))
            setBackgroundColor(statusBarColor)
            // Both title buttons only report the click. What they do depends on the maintained
            // state held in the view model, which also picks the icons drawn for them.
            setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar?) {
                    viewModel.sendViewIntent(BatteryWorkTasksViewIntent.TitleLeftButtonClick)
                }

                override fun onRightClick(titleBar: TitleBar?) {
                    viewModel.sendViewIntent(BatteryWorkTasksViewIntent.TitleRightButtonClick)
                }
            })
        }
    }

    fun setupSubmitButton() {
        viewBinding.submit.setOnClickListener {
            viewModel.sendViewIntent(BatteryWorkTasksViewIntent.BottomButtonClick)
        }
    }

    fun setupTaskList() {
        viewBinding.taskList.run {
            adapter = taskAdapter
            setHasFixedSize(true)
            // Dividers are 10 dp tall and none is drawn after the last item.
            addItemDecoration(DividerItemColorDecoration(this@BatteryWorkTasksActivity, getDp(10), showLastDivider = false))
        }
    }

    override fun onCollectUiState() {
        val uiState = viewModel.uiState

        // Redraws only when isMaintained or taskList changes. In maintained mode the left icon is
        // a close icon and the right icon is a select-all radio that follows isCheckedAll.
        // Otherwise the title shows a back arrow and a delete icon.
        uiState.distinctUntilChanged(
            BatteryWorkTasksUiState::isMaintained,
            BatteryWorkTasksUiState::taskList
        ).onEach { isMaintained, taskList ->
            titleBar.setLeftIcon(
                if (isMaintained) {
                    R.drawable.ic_brirolin_global_icon_close_lockbell
                } else {
                    R.drawable.ic_back_arrow
                }
            )

            titleBar.setRightIcon(
                if (isMaintained) {
                    if (taskList.isCheckedAll()) {
                        R.drawable.ic_brirolin_global_icon_radio_btn_yes
                    } else {
                        R.drawable.ic_brirolin_global_common_unselected
                    }
                } else {
                    R.drawable.ic_brirolin_global_icon_delete
                }
            )
        }.launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(
            BatteryWorkTasksUiState::taskList
        ).onEach {
            // Because this stream is filtered by distinctUntilChanged on taskList, an unchanged
            // list is not resubmitted to the adapter.
            taskAdapter.submitList(it)
        }.launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(
            BatteryWorkTasksUiState::isLoading,
            BatteryWorkTasksUiState::taskList
        ).onEach { loading, taskList ->
            // The empty hint only shows once loading has finished with no tasks
            val isEmpty = !loading && taskList.isEmpty()
            // isInvisible keeps each view's layout space while it is hidden.
            viewBinding.taskList.isInvisible = isEmpty
            viewBinding.emptyHint.isInvisible = !isEmpty
        }.launchInLifecycle(lifecycle)

        uiState.distinctUntilChanged(
            BatteryWorkTasksUiState::isMaintained,
            BatteryWorkTasksUiState::taskList,
        ).onEach { isMaintained, taskList ->
            val submitBtnText = if (isMaintained) {
                R.string.message_delete_selected
            } else {
                R.string.add
            }

            // In maintained mode with no task checked, haveChecked() is false, so the button is
            // disabled and drawn at 0.4 alpha. In normal mode the "add" button is always enabled
            // at full alpha.
            val isEnable = if (isMaintained) {
                taskList.haveChecked()
            } else {
                true
            }

            val submitBtnEnableAlpha = if (isEnable) {
                1F
            } else {
                0.4F
            }

            // The red background marks the delete action in maintained mode.
            val submitBtnBackground = if (isMaintained) {
                R.drawable.global_rounded_btn_red_background
            } else {
                R.drawable.global_rounded_btn_background
            }

            viewBinding.submit.run {
                setText(submitBtnText)
                isEnabled = isEnable
                alpha = submitBtnEnableAlpha
                setBackgroundResource(submitBtnBackground)
            }
        }.launchInLifecycle(lifecycle)

        // The loading indicator follows isLoading alone, separately from the empty-hint stream
        // that also watches it.
        uiState.distinctUntilChanged(BatteryWorkTasksUiState::isLoading).onEach { loading ->
            if (loading) {
                showLoading()
            } else {
                hideLoading()
            }
        }.launchInLifecycle(lifecycle)
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect.onEach {
            when (it) {
                is BatteryWorkTasksUiEffect.Finish -> {
                    val result = Intent().apply {
                        // The result uses the same key that start() uses for its input extra, so
                        // the caller reads the mode back under the key it passed in.
                        putExtra("arg_battery_work_mode", it.batteryWorkMode)
                    }
                    setResult(Activity.RESULT_OK, result)
                    finish()
                }

                is BatteryWorkTasksUiEffect.NavTaskDetails -> {
                    // updatePosition is passed along with the mode and device. onActivityResult
                    // below forwards any RESULT_OK mode that comes back.
                    BatterWorkTaskDetailsActivity.start(
                        deviceItem = it.deviceItem,
                        batteryWorkMode = it.batteryWorkMode,
                        updatePosition = it.updatePosition
                    )
                }

                is BatteryWorkTasksUiEffect.Toast -> {
                    showToast(it.msg)
                }
            }
        }.launchInLifecycle(lifecycle)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding ignores requestCode. Any RESULT_OK with a non-null BatteryWorkMode extra
        // reaches the view model, while other result codes, a null Intent or a missing extra are
        // dropped.
        when (resultCode) {
            RESULT_OK -> {
                if (data != null) {
                    val batteryWorkMode = data.getParcelableExtra<BatteryWorkMode>("arg_battery_work_mode")
                    if (batteryWorkMode != null) {
                        viewModel.sendViewIntent(BatteryWorkTasksViewIntent.DetailsResult(batteryWorkMode))
                    }
                }
            }
        }
    }

    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("viewModel.sendViewIntent(viewIntent = BatteryWorkTasksViewIntent.OnBackground)")
    )
    /**
     * super.onBackPressed is not called, so back never closes the screen by itself. Whether the
     * screen closes depends on the effects the view model emits in response to OnBackground.
     */
    override fun onBackPressed() {
        viewModel.sendViewIntent(BatteryWorkTasksViewIntent.OnBackground)
    }

    companion object {
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            batteryWorkMode: BatteryWorkMode
        ) {
            // The device item and starting mode travel as extras under these two keys. When no
            // context is given, context defaults to the current top activity from ActivityUtils.
            val intent = Intent(context, BatteryWorkTasksActivity::class.java)
                .putExtra("arg_device_item", deviceItem)
                .putExtra("arg_battery_work_mode", batteryWorkMode)
            // Request code 1 is used, and the result is delivered to the launching activity's
            // onActivityResult.
            context.startActivityForResult(intent, 1)
        }
    }
}
