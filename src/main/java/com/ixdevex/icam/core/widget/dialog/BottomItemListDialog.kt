/*
 * Shows a bottom dialog with a single-choice list of RadioItem rows and a cancel button. Rows are
 * drawn by a lazily built adapter whose item clicks are forwarded to onItemClickListener. The
 * dialog never changes the checked item by itself, so callers set checkedIndex in response to a
 * click. Assigning data submits a copy of the list. checkedIndex flips the isChecked flags on the
 * shared RadioItem objects and refreshes only the two affected rows.
 */
package com.ixdevex.icam.core.widget.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.widget.R

open class BottomItemListDialog() : BottomDialogFragment() {


    private lateinit var radioRecyclerView: RecyclerView
    var onItemClickListener: BaseQuickAdapter.OnItemClickListener<RadioItem>? = null

    private val adapterLazy = lazy {
        object : BaseQuickAdapter<RadioItem, QuickViewHolder>() {
            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: RadioItem?
            ) {
                if (item == null) {
                    return
                }
                holder.setText(R.id.name, item.name)
                (holder.getView<CheckBox>(R.id.checkbox)).isChecked = item.isChecked
            }

            override fun onCreateViewHolder(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): QuickViewHolder {
                return QuickViewHolder(
                    layoutInflater.inflate(R.layout.layout_radio_list_bottom, parent, false)
                )
            }

        }.apply {
            // Reads the property at click time, so a listener assigned after the adapter was built
            // still receives clicks.
            setOnItemClickListener { adapter, view, position ->
                this@BottomItemListDialog.onItemClickListener?.onClick(adapter, view, position)
            }
        }
    }
    private val itemAdapter: BaseQuickAdapter<RadioItem, QuickViewHolder> by adapterLazy
    /**
     * Reading itemAdapter here forces the lazy adapter to be built when the dialog is constructed.
     * The initial value is the adapter's own item list.
     */
    var data: List<RadioItem> = itemAdapter.items
        set(value) {
            field = value
            // A new ArrayList is submitted while data keeps the caller's list. Both lists hold the
            // same RadioItem objects, which setItemChecked mutates.
            itemAdapter.submitList(ArrayList<RadioItem>().apply { addAll(value) })
        }

    var checkedIndex = -1
        set(value) {
            // Example: changing from 2 to 5 unchecks row 2 and checks row 5. Starting from -1, the
            // bounds check in setItemChecked skips the unchecking step. Assigning the current
            // index does nothing.
            if (field == value) return
            setItemChecked(field, false)
            setItemChecked(value, true)
            field = value
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        radioRecyclerView = view.findViewById(R.id.radioRv)
        radioRecyclerView.adapter = itemAdapter
        view.findViewById<View>(R.id.cancel).setOnClickListener { onCancelClick(it) }
    }


    private fun setItemChecked(index: Int, checked: Boolean) {
        // Ignores out-of-range indices, including -1 and any index into an empty list.
        if (data.isEmpty() || index < 0 || index >= data.size) {
            return
        }
        data[index].isChecked = checked
        itemAdapter.notifyItemChanged(index)
    }


    private fun onCancelClick(view: View) {
        dismiss()
    }

    override fun createView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_radio_list_bottom, container, false)
    }
}
