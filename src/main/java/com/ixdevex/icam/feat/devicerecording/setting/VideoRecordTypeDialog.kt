/*
 * A bottom dialog listing the record types; the current one is checked. A tap hands the row's
 * position to the listener and leaves closing to the caller's state.
 */
package com.ixdevex.icam.feat.devicerecording.setting

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.dialog.BottomDialogFragment
import com.ixdevex.icam.feat.devicerecording.R

class VideoRecordTypeDialog(
    private val items: List<VideoRecordTypeItem>,
    private val listener: (Int) -> Unit,
) : BottomDialogFragment() {

    // The fragment manager re-creates a shown dialog through this constructor after a rotation or
    // a process restore; without the items and the listener it closes, and the row opens the list
    // again.
    constructor() : this(emptyList(), {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) dismiss()
    }

    override fun createView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_video_record_type, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val adapter = quickAdapter<VideoRecordTypeItem>(R.layout.item_video_record_type) { helper, _, item ->
            helper.setText(R.id.title, item.title)
            helper.setText(R.id.desc, item.desc)
            helper.getView<View>(R.id.desc).isVisible = item.desc.isNotEmpty()
            helper.getView<CheckBox>(R.id.checkbox).isChecked = item.isChecked
        }
        adapter.setOnItemClickListener { _, _, position ->
            listener(position)
        }
        view.findViewById<RecyclerView>(R.id.type_list).adapter = adapter
        adapter.submitList(items)
    }
}
