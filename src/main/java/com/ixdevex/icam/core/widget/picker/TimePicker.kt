/*
 * Bottom dialog with two wheels for choosing an hour and a minute as two-digit strings. Callers
 * may replace hours, minutes and the initial selections before the view is created. setupPickers
 * hands these lists to the wheels. Both buttons dismiss the dialog first, then notify
 * onTimePickerListener.
 */
package com.ixdevex.icam.core.widget.picker

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.databinding.LayoutTimePickerBinding
import com.ixdevex.icam.core.widget.dialog.ViewBindingBottomDialogFragment

class TimePicker : ViewBindingBottomDialogFragment<LayoutTimePickerBinding>() {

    companion object {
        val DEFAULT_HOURS = (0..23).map { formatTwoDigits(it) }

        val DEFAULT_MINUTES = (0..59).map { formatTwoDigits(it) }

        private fun formatTwoDigits(i: Int): String {
            // Pads to two digits with a leading zero, so 7 becomes "07" and 23 stays "23".
            return String.format("%02d", i)
        }
    }

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> LayoutTimePickerBinding
        get() = LayoutTimePickerBinding::inflate

    var onTimePickerListener: OnTimePickerListener? = null

    var hours: List<String> = DEFAULT_HOURS

    /**
     * Must equal an entry of hours exactly to be found later by indexOf. An unpadded value such as
     * "8" yields -1.
     */
    var selectHour: String = DEFAULT_HOURS[0]

    var minutes: List<String> = DEFAULT_MINUTES

    var selectMinute: String = DEFAULT_MINUTES[0]

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        setupPickers()

        viewBinding.run {
            dialogWeekTimeCancel.setOnClickListener {
                dismiss()
                onTimePickerListener?.onCancel()
            }
            dialogWeekTimeSubmit.setOnClickListener {
                dismiss()
                // Sends the wheels' current items, not selectHour and selectMinute.
                onTimePickerListener?.onSubmit(
                    dialogWeekTimeHour.selectedItem, dialogWeekTimeMinute.selectedItem
                )
            }
        }
    }

    private fun setupPickers() {
        viewBinding.dialogWeekTimeHour.setOnItemSelectedListener { _, item ->
            onTimePickerListener?.onHourChanged(item)
        }
        viewBinding.dialogWeekTimeMinute.setOnItemSelectedListener { _, item ->
            onTimePickerListener?.onMinuteChanged(item)
        }

        // Finds each start position by string match, so selectHour "08" in DEFAULT_HOURS gives
        // index 8.
        val hour = hours.indexOf(selectHour)
        val minute = minutes.indexOf(selectMinute)
        viewBinding.dialogWeekTimeHour.setItems(hours, hour)
        viewBinding.dialogWeekTimeMinute.setItems(minutes, minute)
    }

}
