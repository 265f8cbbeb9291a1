/*
 * Holds one day cell's view and the CalendarDay it currently shows; its view binding is created
 * from that view on first use.
 */
package com.ixdevex.icam.core.widget.calendar

import android.view.View
import com.ixdevex.icam.core.widget.databinding.LayoutCalendarDayBinding
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.view.ViewContainer

class DayViewContainer(view: View): ViewContainer(view) {

    var data: CalendarDay? = null

    val binding: LayoutCalendarDayBinding by lazy { LayoutCalendarDayBinding.bind(view) }
}
