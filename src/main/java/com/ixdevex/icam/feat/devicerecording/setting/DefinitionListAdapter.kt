/*
 * Rows of the definition list: each item is (label, selected).
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.feat.devicerecording.R

/**
 * Selection is not tracked here: each row shows the Boolean it was given, so moving the check
 * means submitting a new list.
 */
class DefinitionListAdapter : BaseQuickAdapter<Pair<String, Boolean>, QuickViewHolder>() {

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): QuickViewHolder =
        QuickViewHolder(LayoutInflater.from(context).inflate(R.layout.item_video_record_option, parent, false))

    override fun onBindViewHolder(holder: QuickViewHolder, position: Int, item: Pair<String, Boolean>?) {
        // A null item returns early, leaving a recycled row showing what it was last bound to.
        item ?: return
        holder.setText(R.id.title, item.first)
        holder.getView<CheckBox>(R.id.checkbox).isChecked = item.second
    }
}
