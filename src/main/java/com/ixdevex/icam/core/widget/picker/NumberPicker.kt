/*
 * Bottom dialog that lets the user pick one integer from min to max on a wheel. Callers set min,
 * max, selected, isLoop, title and the callbacks before the view is created. onViewCreated then
 * validates selected, builds the string items, and wires the title, the wheel and the buttons in
 * that order.
 */
package com.ixdevex.icam.core.widget.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.databinding.LayoutNumberPickerBinding
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment

class NumberPicker :
    BottomVBCompatDialogFragment<LayoutNumberPickerBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> LayoutNumberPickerBinding by lazy<(LayoutInflater, ViewGroup?, Boolean) -> LayoutNumberPickerBinding> {
        LayoutNumberPickerBinding::inflate
    }

    var min = 0
    var max = 0
    var selected = 0
    var isLoop = false
    var title = ""
    private var items = listOf<String>()
    private var selectedIndex = -1

    var onAffirmCallback: ((Int) -> Unit)? = null
    var onSelectedChangedCallback: ((Int) -> Unit)? = null

    /**
     * Builds one decimal string per integer from min to max inclusive, so min=3, max=5 gives
     * "3","4","5". selectedIndex comes from matching selected as a string, so selected=4 gives
     * index 1.
     */
    fun initData() {
        items = buildList {
            for (i in min..max) {
                this.add(i.toString())
            }
        }
        selectedIndex = items.indexOf(selected.toString())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Runs before initData and throws for any selected outside min..max. For example, min=0,
        // max=10, selected=11 throws, and min > max always throws.
        checkSelectedRange(selected, min, max)
        initData()
        setupTitle()
        setupWheelView()
        setupButtons()
    }

    private fun checkSelectedRange(selected: Int, min: Int, max: Int) {
        if (selected !in min..max) {
            throw RuntimeException("selected is not between min and max.")
        }
    }

    private fun setupTitle() = viewBinding.run {
        // A blank title hides the view with GONE, so it takes no space.
        title.visibility = if (this@NumberPicker.title.isNotBlank()) View.VISIBLE else View.GONE
        title.text = this@NumberPicker.title
    }

    private fun setupWheelView() = viewBinding.numberOptions.run {
        setIsLoop(this@NumberPicker.isLoop)
        setItems(this@NumberPicker.items, selectedIndex)
        // Every item was built with Int.toString, so toInt parses it back to the chosen number.
        setOnItemSelectedListener { _, item ->
            this@NumberPicker.onSelectedChangedCallback?.invoke(item.toInt())
        }
    }

    private fun setupButtons() {
        viewBinding.cancel.setOnClickListener {
            dismiss()
        }
        viewBinding.confirm.setOnClickListener {
            // Confirm only reports the value and leaves the dialog open; only cancel dismisses it.
            onAffirmCallback?.invoke(viewBinding.numberOptions.selectedItem.toInt())
        }
    }

}
