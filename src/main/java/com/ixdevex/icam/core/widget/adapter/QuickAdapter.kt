/*
 * Builds a BaseQuickAdapter from a row layout and a bind lambda, so a simple list needs no adapter
 * class.
 */
package com.ixdevex.icam.core.widget.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder

/**
 * A list adapter whose rows are the given layout, each bound by bind(holder, position, item).
 */
fun <T : Any> quickAdapter(
    @LayoutRes layoutRes: Int,
    bind: (QuickViewHolder, Int, T) -> Unit,
): BaseQuickAdapter<T, QuickViewHolder> = object : BaseQuickAdapter<T, QuickViewHolder>() {
    // Each row is inflated into the parent without attaching; the RecyclerView adds it.
    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(LayoutInflater.from(context).inflate(layoutRes, parent, false))

    // bind only ever gets non-null items; for a null item the row is left as it is.
    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: T?) {
        item?.let { bind(holder, position, it) }
    }
}
