/*
 * Shows a calendar in a bottom dialog and passes the caller's day-click listener, selected date
 * and marked dates to the inflated calendar view. These fields are copied only once, in
 * onViewCreated. Callers must set them before the dialog's view is created; later changes do not
 * reach the calendar.
 */
package com.ixdevex.icam.core.widget.calendar

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.ixdevex.icam.core.widget.databinding.DialogCalendarBinding
import com.ixdevex.icam.core.widget.dialog.BottomVBCompatDialogFragment
import java.time.LocalDate

class CalendarDialog:BottomVBCompatDialogFragment<DialogCalendarBinding>() {

    override val bindingInflater: (LayoutInflater, ViewGroup?, Boolean) -> DialogCalendarBinding
        get() = DialogCalendarBinding::inflate

    var selectedDate: LocalDate? = null

    var onCalendarDayClickListener: CalendarDayClickListener? = null

    var markDates: List<LocalDate> = emptyList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        viewBinding.root.onCalendarDayClickListener = onCalendarDayClickListener
        // Without a selected date, the calendar keeps the month it opened on.
        selectedDate?.let {
            viewBinding.root.selectedDate = it
            viewBinding.root.scrollToDate(it)
        }
        viewBinding.root.markDates = markDates
    }
}
