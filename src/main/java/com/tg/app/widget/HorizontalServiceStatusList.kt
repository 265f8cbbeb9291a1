/*
 * Shows service status chips in a horizontal strip with no overscroll. Assigning serviceStatusData
 * passes the list to the lazily built adapter, and each ServiceStatusItem becomes a rounded card
 * with a background colour, a Glide icon, an optional message and an optional arrow. Taps report
 * their position to onServiceStatusClickListener.
 */
package com.tg.app.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.noober.background.drawable.DrawableCreator
import com.tg.app.R

class HorizontalServiceStatusList @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet
) : RecyclerView(context, attributeSet) {

    /**
     * Changing the current list in place skips this setter, so submitList is not called; assign a
     * new list to refresh.
     */
    var serviceStatusData: MutableList<ServiceStatusItem> = mutableListOf()
        set(value) {
            field = value
            mAdapter.submitList(field)
        }

    /**
     * This is read when a tap happens, so setting it after construction still works.
     */
    var onServiceStatusClickListener: OnServiceStatusClickListener? = null

    /**
     * The adapter is built the first time it is used, which is the adapter assignment in init.
     */
    private val mAdapter by lazy {
        object : BaseQuickAdapter<ServiceStatusItem, QuickViewHolder>() {
            override fun onCreateViewHolder(
                context: Context,
                parent: ViewGroup,
                viewType: Int
            ): QuickViewHolder {
                return QuickViewHolder(R.layout.item_horizontal_service_status, parent)
            }

            override fun onBindViewHolder(
                holder: QuickViewHolder,
                position: Int,
                item: ServiceStatusItem?
            ) {
                // A null item returns early, so the recycled holder keeps whatever it showed
                // before.
                item ?: return
                // A new drawable with 10dp corners is built on every bind so that each card gets
                // its own bgColor; the TRANSPARENT default gives a card with no visible fill.
                val drawable = DrawableCreator.Builder()
                    .setSolidColor(item.bgColor)
                    .setCornersRadius(getDpf(10))
                    .build()
                holder.itemView.background = drawable

                val leftIcon = holder.getView<ImageView>(R.id.leftIcon)
                Glide.with(leftIcon).load(item.leftIconUrl)
                    .into(leftIcon)
                val message = holder.getView<TextView>(R.id.message)
                // A blank message hides the TextView; for example, "" or "  " gives GONE.
                message.visibility = if (item.msg.isNotBlank()) VISIBLE else GONE
                message.text = item.msg
                message.setTextColor(item.msgColor)

                // The arrow stays hidden unless arrowsShowing is true, and it defaults to false.
                holder.setGone(R.id.rightArrow, !item.arrowsShowing)
            }

        }.apply {
            // Only the position is passed, so the listener has to look up the item in
            // serviceStatusData itself.
            setOnItemClickListener { _, _, position ->
                onServiceStatusClickListener?.onClick(position)
            }
        }
    }

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        overScrollMode = OVER_SCROLL_NEVER
        isVerticalScrollBarEnabled = false
        adapter = mAdapter
        // Cards are placed 4dp apart, and includeEdge = false leaves no gap before the first card
        // or after the last.
        addItemDecoration(
            DividerItemColorDecoration(
                context,
                getDp(4),
                orientation = LinearLayoutManager.HORIZONTAL,
                includeEdge = false
            )
        )
    }
}
