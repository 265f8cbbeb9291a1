/*
 * Shows and edits one battery work-mode schedule: a start time, an end time and a set of weekdays.
 * The activity does not change the screen itself. It sends every user action to the view model as
 * a view intent and then draws slices of the view model's UI state. Each slice is collected on its
 * own, so a widget is redrawn only when its own field changes. The time picker opens and closes
 * only from timePickerState, and its callbacks report back to the view model. When the view model
 * emits Finish, the edited mode goes back to the caller under the same extra key that start uses
 * for input.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask.details

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.viewModels
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.hjq.bar.OnTitleBarListener
import com.hjq.bar.TitleBar
import com.zaldefen.view.SettingItemCheckBoxView
import com.ixdevex.icam.core.mvi2.MviAppTitleActivity
import com.ixdevex.icam.core.common.ktx.distinctUntilChanged
import com.ixdevex.icam.core.common.ktx.launchInLifecycle
import com.ixdevex.icam.core.common.ktx.parseColor
import com.ixdevex.icam.core.common.ktx.resStr
import com.ixdevex.icam.core.widget.picker.OnTimePickerListenerAdapter
import com.ixdevex.icam.core.widget.picker.TimePicker
import com.ixdevex.icam.data.deviceconfig.working.model.BatteryWorkMode
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.batterymanage.worktask.DayOfWeekItem
import com.ixdevex.icam.feat.device_setting.databinding.ActivityBatteryWorkTaskDetailsBinding
import com.tg.data.bean.DeviceItem
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.onEach

@AndroidEntryPoint(MviAppTitleActivity::class)
internal class BatterWorkTaskDetailsActivity :
    Hilt_BatterWorkTaskDetailsActivity<ActivityBatteryWorkTaskDetailsBinding, BatterWorkTaskDetailsViewModel>() {

    override val viewModel: BatterWorkTaskDetailsViewModel by viewModels()

    /**
     * Created lazily and reused for both the from and the to field. The picker itself never
     * records which field a confirmed time belongs to.
     */
    private val timePicker: TimePicker by lazy {
        TimePicker().apply {
            // Reporting a dismissal lets the view model mark the picker as hidden when the user
            // closes it without confirming.
            setOnDisappear {
                viewModel.sendViewIntent(BatterWorkTaskDetailsViewIntent.TimePickerDisappear)
            }
            onTimePickerListener = object : OnTimePickerListenerAdapter() {
                override fun onSubmit(hour: String, minute: String) {
                    viewModel.sendViewIntent(BatterWorkTaskDetailsViewIntent.TimePickerConfirm(hour, minute))
                }
            }
        }
    }

    override val bindingInflater: (LayoutInflater) -> ActivityBatteryWorkTaskDetailsBinding
        get() = ActivityBatteryWorkTaskDetailsBinding::inflate

    private val dayOfWeekAdapter by lazy {
        object : BaseQuickAdapter<DayOfWeekItem, QuickViewHolder>() {
            override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: DayOfWeekItem?) {
                // A null item is skipped, so the row keeps whatever it showed when it was last
                // bound.
                item ?: return
                (holder.itemView as SettingItemCheckBoxView).apply {
                    setText(item.name)
                    setChecked(item.isChecked)
                }
            }

            override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
                return QuickViewHolder(R.layout.layout_work_task_day_of_week_item, parent).apply {
                    // The row click is handled by the adapter, not by the check box itself
                    (itemView as SettingItemCheckBoxView).apply {
                        checkBox.isEnabled = false
                        checkBox.isClickable = false
                    }
                }
            }
        }.apply {
            // Only the row index is sent, so the view model must read it against the same list it
            // last put into dayOfWeekList.
            setOnItemClickListener { _, _, position ->
                viewModel.sendViewIntent(BatterWorkTaskDetailsViewIntent.DayOfWeekClick(position))
            }
        }
    }

    override fun onCollectUiEffect() {
        viewModel.uiEffect
            .onEach { effect ->
                when (effect) {
                    is BatterWorkTaskDetailsUiEffect.Toast ->
                        showToast(effect.msg)

                    is BatterWorkTaskDetailsUiEffect.Finish -> {
                        // The result is delivered for request code 1, which start sets. The extra
                        // key is the one start uses for the input mode, so the caller reads the
                        // edited mode under the same key.
                        setResult(RESULT_OK, Intent().apply {
                            putExtra("arg_battery_work_mode", effect.batteryWorkMode)
                        })
                        finish()
                    }
                }
            }
            .launchInLifecycle(lifecycle)
    }

    override fun onCollectUiState() {
        viewModel.uiState.run {
            // Each field has its own deduplicated stream. For example, toggling a weekday changes
            // dayOfWeekList but leaves both time texts alone.
            distinctUntilChanged(BatterWorkTaskDetailsUiState::fromTime)
                .onEach {
                    viewBinding.fromTime.text = it.toShortString()
                }
                .launchInLifecycle(lifecycle)

            distinctUntilChanged(BatterWorkTaskDetailsUiState::toTime)
                .onEach {
                    viewBinding.toTime.text = it.toShortString()
                }
                .launchInLifecycle(lifecycle)

            distinctUntilChanged(BatterWorkTaskDetailsUiState::timePickerState)
                .onEach { state ->
                    if (state.isShowing) {
                        timePicker.run {
                            // Splits the short time text on the colon, so "07:30" gives hour "07"
                            // and minute "30". Text without a colon would make get(1) throw.
                            with(state.time.toShortString().split(":")) {
                                selectHour = get(0)
                                selectMinute = get(1)
                            }
                            show(this@BatterWorkTaskDetailsActivity)
                        }
                    } else {
                        timePicker.run {
                            // dismiss is called only when the dialog exists and is visible. A
                            // hidden state collected before the picker was ever shown therefore
                            // does nothing beyond creating the lazy picker.
                            if (dialog?.isShowing == true) {
                                dismiss()
                            }
                        }
                    }
                }
                .launchInLifecycle(lifecycle)

            distinctUntilChanged(BatterWorkTaskDetailsUiState::dayOfWeekList)
                .onEach {
                    dayOfWeekAdapter.submitList(it)
                }
                .launchInLifecycle(lifecycle)

            distinctUntilChanged(BatterWorkTaskDetailsUiState::isLoading)
                .onEach {
                    when (it) {
                        true -> showLoading()
                        false -> hideLoading()
                    }
                }
                .launchInLifecycle(lifecycle)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initTitleBar()
        initDaysList()
        bindClickListeners()
    }

    private fun bindClickListeners() {
        viewBinding.run {
            fromTime.setOnClickListener(::onFromTimeClicked)
            toTime.setOnClickListener(::onToTimeClicked)
        }
    }

    private fun initTitleBar() {
        // The status bar colour is set first and then read back, so the title bar and status bar
        // share one colour.
        statusBarColor = "#DDEDFE".parseColor
        val titleBackgroundColor = statusBarColor
        titleBar.run {
            setTitle(R.string.work_mode_plan.resStr)
            setBackgroundColor(titleBackgroundColor)
            setLeftIcon(R.drawable.ic_brirolin_global_icon_close_lockbell)
            setRightIcon(R.drawable.ic_brirolin_selected)
            setOnTitleBarListener(object : OnTitleBarListener {
                override fun onLeftClick(titleBar: TitleBar?) {
                    // Closing from the left button sets no result, so the caller receives the
                    // Android default, RESULT_CANCELED.
                    finish()
                }

                override fun onRightClick(titleBar: TitleBar?) {
                    // The confirm button does not finish the screen. Closing happens only when the
                    // view model emits Finish.
                    viewModel.sendViewIntent(BatterWorkTaskDetailsViewIntent.TitleRightButtonClick)
                }
            })
        }
    }

    private fun initDaysList() {
        viewBinding.daysList.run {
            adapter = dayOfWeekAdapter
            // The list's size does not depend on its contents, so item updates need no relayout of
            // the RecyclerView itself.
            setHasFixedSize(true)
        }
    }

    /**
     * The unused view parameter makes the signature fit View.OnClickListener, so the method can be
     * passed as a reference.
     */
    private fun onToTimeClicked(view: View) {
        viewModel.sendViewIntent(BatterWorkTaskDetailsViewIntent.ToTimeClick)
    }

    private fun onFromTimeClicked(view: View) {
        viewModel.sendViewIntent(BatterWorkTaskDetailsViewIntent.FromTimeClick)
    }

    companion object {
        /**
         * updatePosition is an Int?, so putExtra takes the Serializable overload and can store
         * null as well as a boxed number.
         */
        @JvmStatic
        fun start(
            context: Activity = ActivityUtils.getTopActivity(),
            deviceItem: DeviceItem,
            batteryWorkMode: BatteryWorkMode,
            updatePosition: Int? = null
        ) {
            // The request code 1 is what the launching activity sees in onActivityResult when this
            // screen finishes.
            context.startActivityForResult(Intent(context, BatterWorkTaskDetailsActivity::class.java).apply {
                putExtra("arg_device_item", deviceItem)
                putExtra("arg_battery_work_mode", batteryWorkMode)
                putExtra("arg_update_position", updatePosition)
            }, 1)
        }
    }
}
