/*
 * Binds WorkTaskItem rows into SettingItemSwitchViewEx views and reports each switch toggle to the
 * activity's view model as a TaskItemSwitchChanged intent with the row's position. The adapter
 * keeps no task state of its own. The time range, description, check mode, checked and switched
 * flags all come from the items the activity submits.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage.worktask

import android.content.Context
import android.view.ViewGroup
import android.widget.CompoundButton
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.zaldefen.view.SettingItemSwitchViewEx
import com.ixdevex.icam.feat.device_setting.R

class BatteryWorkTasksAdapter(private val activity: BatteryWorkTasksActivity) : BaseQuickAdapter<WorkTaskItem, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder {
        // The listener is attached once per holder. It reads holder.layoutPosition only when the
        // switch changes, so a recycled holder reports the row it currently shows.
        val holder = QuickViewHolder(R.layout.layout_work_tasks_item, parent)
        (holder.itemView as SettingItemSwitchViewEx).setOnCheckedChangeListener { button, checked ->
            onTaskSwitchChanged(activity, holder, button, checked)
        }
        return holder
    }

    // The row view hands its own click listener to its switch, so the item click goes to the row.
    override fun bindViewClickListener(viewHolder: QuickViewHolder, viewType: Int) {
        (viewHolder.itemView as SettingItemSwitchViewEx).setOnItemClickListener { onItemClick(it, viewHolder.bindingAdapterPosition) }
    }

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: WorkTaskItem?) {
        // A null item is skipped, which leaves the view showing whatever it was last bound to.
        val model = item ?: return
        val button = holder.itemView as SettingItemSwitchViewEx
        button.run {
            setText(model.timeRange.toShortString())
            setMark(model.description)
            setDeleteMode(model.isCheckMode)
            setImageCheckState(model.isChecked)
            setChecked(model.isSwitched)
        }
    }

    companion object {
        private fun onTaskSwitchChanged(
            activity: BatteryWorkTasksActivity,
            holder: QuickViewHolder,
            button: CompoundButton?,
            checked: Boolean
        ) {
            // Only the position and the new checked value are sent; the button argument is not
            // used.
            activity.viewModel.sendViewIntent(BatteryWorkTasksViewIntent.TaskItemSwitchChanged(holder.layoutPosition, checked))
        }
    }
}
