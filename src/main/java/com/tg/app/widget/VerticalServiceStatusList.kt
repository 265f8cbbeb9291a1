/*
 * Shows a vertical list of service rows built from serviceStatusData. Assigning it calls
 * submitList on the lazily built adapter, which binds each item's icon and message into
 * item_vertical_service_status. bgColor and arrowsShowing are not used here. A tapped row's
 * position goes to onServiceStatusClickListener.
 */
package com.tg.app.widget

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.tg.app.R

class VerticalServiceStatusList @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : RecyclerView(context, attributeSet) {

    /**
     * Only assigning a new list reaches submitList; adding or removing items in place does not.
     */
    var serviceStatusData: MutableList<ServiceStatusItem> = mutableListOf()
        set(value) {
            field = value
            mAdapter.submitList(field)
        }

    var onServiceStatusClickListener: OnServiceStatusClickListener? = null

    private val mAdapter by lazy {
        object : BaseQuickAdapter<ServiceStatusItem, QuickViewHolder>() {
            override fun onCreateViewHolder(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): QuickViewHolder {
                // The same layout is used for every row, because viewType is never checked.
                return QuickViewHolder(R.layout.item_vertical_service_status, parent)
            }

            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: ServiceStatusItem?
            ) {
                // A null item leaves the recycled row showing its earlier content.
                val serviceItem = item ?:return
                val leftIcon = holder.getView<ImageView>(R.id.serviceIcon)
                Glide.with(leftIcon).load(serviceItem.leftIconUrl)
                    .into(leftIcon)
                val message = holder.getView<TextView>(R.id.serviceMsg)
                // A blank message, such as "" or whitespace, removes the text view from the
                // layout.
                message.visibility = if (serviceItem.msg.isNotBlank()) VISIBLE else GONE
                message.text = serviceItem.msg
                message.setTextColor(serviceItem.msgColor)
            }

        }.apply {
            // The listener gets only the adapter position, so it has to index serviceStatusData
            // itself.
            setOnItemClickListener { _, _, position ->
                onServiceStatusClickListener?.onClick(position)
            }
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        // Turning this off hides the scrollbar of this vertically scrolling list.
        isVerticalScrollBarEnabled = false
        adapter = mAdapter
        // Rows are spaced 10dp apart, with no gap above the first row or below the last.
        addItemDecoration(
            DividerItemColorDecoration(
                context,
                getDp(10),
                includeEdge = false
            )
        )
    }
}
