/*
 * Shows a bottom-sheet dialog that lists loop-recording durations as rows and reports the tapped
 * value back to the caller. The caller must set durationOptions and checkedDuration before the
 * view is created. onViewCreated then attaches the lazily built adapter and submits the options.
 * Each row's binding compares its value with checkedDuration to choose text colour, check mark and
 * background.
 */
package com.ixdevex.icam.feat.device_setting.batterymanage

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.QuickViewHolder
import com.ixdevex.icam.core.common.ktx.getDp
import com.ixdevex.icam.core.common.ktx.getDpf
import com.ixdevex.icam.core.common.ktx.getParseColor
import com.ixdevex.icam.core.common.ktx.getResStr
import com.ixdevex.icam.core.widget.adapter.quickAdapter
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import com.ixdevex.icam.core.widget.recylerview.DividerItemColorDecoration
import com.ixdevex.icam.feat.device_setting.R
import com.ixdevex.icam.feat.device_setting.databinding.DialogVideoRecordDurationBinding
import com.noober.background.drawable.DrawableCreator

class VideoRecordDurationDialog :
    BottomVBCompatDialogFragment<DialogVideoRecordDurationBinding>() {
    /**
     * Receives the tapped duration as the raw Int from durationOptions; when null, a tap only
     * closes the dialog.
     */
    var onDurationClickListener: ((Int) -> Unit)? = null

    // 传进来的循环录像时长设置列表
    var durationOptions: List<Int> = emptyList()

    // 当前选中的值，用来标记当前的那一项
    var checkedDuration = 0

    private val adapter: BaseQuickAdapter<Int, QuickViewHolder> by lazy {
        quickAdapter<Int>(R.layout.item_recording_duration_options) { helper, _, item ->
            helper.setText(
                R.id.title,
                "$item${getResStr(R.string.second)}"
            )
            // Only rows equal to checkedDuration are styled as selected. With options 30, 60 and
            // 120 and checkedDuration 60, only the middle row gets white text, the check mark and
            // the filled background. If no option matches, nothing is highlighted.
            val selected = item == checkedDuration
            helper.setTextColor(
                R.id.title,
                if (selected) Color.WHITE else "#0E1012".getParseColor()
            )
            helper.setVisible(R.id.selected, selected)
            helper.itemView.background = DrawableCreator.Builder()
                .setSolidColor(if (selected) "#3BBEFF".getParseColor() else "#F2F8FF".getParseColor())
                .setCornersRadius(10.getDpf())
                .build()
        }.setOnItemClickListener { adapter, _, position ->
            val item = adapter.getItem(position) as? Int ?: return@setOnItemClickListener
            // The dialog is dismissed before the listener runs, so the callback always comes after
            // the dismiss request.
            dismiss()
            onDurationClickListener?.invoke(item)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.durationList.apply {
            addItemDecoration(
                DividerItemColorDecoration(
                    view.context,
                    10.getDp(),
                    0,
                    0,
                    false
                )
            )
            // The qualified name is needed because inside apply the bare name adapter refers to
            // the RecyclerView's own property.
            adapter = this@VideoRecordDurationDialog.adapter
        }
        // durationOptions is read only here, so changing it after the view exists does not update
        // the list.
        adapter.submitList(durationOptions)
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogVideoRecordDurationBinding =
        DialogVideoRecordDurationBinding::inflate

}
