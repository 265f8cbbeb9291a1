package com.ixdevex.icam.core.widget.calendar

import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.CalendarMonth

/** A day of the shown month was tapped. */
fun interface CalendarDayClickListener {
    fun onDayClick(day: CalendarDay)
}

/** The calendar settled on another month. */
fun interface CalendarMonthScrollListener {
    fun onScrolled(month: CalendarMonth)
}
