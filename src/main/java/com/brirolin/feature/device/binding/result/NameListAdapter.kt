/*
 * Renders the suggested device names as a single-choice list in a RecyclerView. The adapter holds
 * its own copy of the names and the index of the selected row. setItems replaces the copy and
 * redraws everything. onBindViewHolder picks each row's background by its position, hides the
 * divider on the last row and shows a radio icon that is on only for the selected row. A click
 * updates the selection, redraws all rows and passes the name to the listener.
 */
package com.brirolin.feature.device.binding.result

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brirolin.base.toolkit.setGone
import com.brirolin.base.toolkit.setOnClick
import com.brirolin.base.toolkit.setVisible
import com.brirolin.feature.device.binding.R

class NameListAdapter(private val listener: ItemClickListener) : RecyclerView.Adapter<NameListAdapter.ViewHolder>() {

    interface ItemClickListener {
        fun onNameSelected(name: String)
    }

    private val items = mutableListOf<String>()
    /**
     * Compared with each row position in onBindViewHolder to decide which radio icon is shown.
     */
    private var selectedIndex = -1 //-1代表没有选中

    /**
     * A null list is treated as empty. The names are copied into items, so later changes to the
     * caller's list do not affect the adapter.
     */
    fun setItems(names: List<String>?) {
        items.clear()
        names?.let {
            items.addAll(it)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(viewGroup.context).inflate(R.layout.item_device_binding_name_builtin, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        val name = items[position]
        val context = viewHolder.nameView.context
        viewHolder.nameView.text = name
        // The when branches are checked in order. With three items, position 0 gets the
        // top-rounded drawable, 2 gets the bottom-rounded one and 1 gets the plain one. A single
        // item matches 0 first, so it gets only the top-rounded drawable.
        viewHolder.itemView.background = when (position) {
            0 -> context.loadDrawable(R.drawable.basic_white_top_round_background)
            itemCount - 1 -> context.loadDrawable(R.drawable.basic_white_bottom_round_background)
            else -> context.loadDrawable(R.drawable.basic_white_background)
        }

        // The divider shows on every row except the last.
        if (position == itemCount - 1) {
            viewHolder.splitLine.setGone()
        } else {
            viewHolder.splitLine.setVisible()
        }

        viewHolder.checkedIcon.setImageDrawable(context.loadDrawable(if (position == selectedIndex) R.drawable.basic_radio_btn_yes else R.drawable.basic_radio_btn_no))

        // The click uses the position captured at bind time. notifyDataSetChanged rebinds every
        // row, so the previous selection switches its icon off and each row gets a fresh position.
        viewHolder.itemView.setOnClick {
            selectedIndex = position
            notifyDataSetChanged()
            listener.onNameSelected(name)
        }
    }

    /**
     * This is a private extension so bind code can read as context.loadDrawable. ContextCompat may
     * return null, which the callers pass on as is.
     */
    private fun Context.loadDrawable(resId: Int): Drawable? {
        return ContextCompat.getDrawable(this, resId)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up each child view once, when the row is created. The item_device_binding_name_builtin
     * layout must contain the name, split_line and checked ids.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val nameView: TextView = view.findViewById(R.id.name)
        val splitLine: View = view.findViewById(R.id.split_line)
        val checkedIcon: ImageView = view.findViewById(R.id.checked)
    }
}
