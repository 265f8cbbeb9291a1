/*
 * Wraps a paged month calendar with a year/month header, previous and next buttons and a row of
 * weekday titles. Construction wires the buttons, then the titles, then the calendar, then the
 * scroll listener. That listener keeps the header, selectedYearMonth and the outside scroll
 * callback in step. Changing the selection or marked dates asks the calendar to rebind its day
 * cells through the day binder, which is handed this view.
 */
package com.ixdevex.icam.core.widget.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.core.view.children
import com.ixdevex.icam.core.widget.databinding.LayoutCalendarBinding
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.nextMonth
import com.kizitonwose.calendar.core.previousMonth
import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.format.TextStyle
import java.util.Locale

class CalendarView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    private val binding: LayoutCalendarBinding =
        LayoutCalendarBinding.inflate(LayoutInflater.from(context), this, true)


    /**
     * Weekday order from the calendar library; its first entry sets both the calendar's week start
     * and the order of the title labels.
     */
    private val daysOfWeek = com.kizitonwose.calendar.core.daysOfWeek()

    var onCalendarDayClickListener: CalendarDayClickListener? = null

    var onCalendarMonthScrollListener: CalendarMonthScrollListener? = null

    //默认的日期单元格绑定器
    var monthDayBinder: MonthDataBinder = MonthDataBinder(this)
        set(value) {
            field = value
            // Pushing the binder to the calendar here makes a replacement take effect at once;
            // setupCalendar uses the default binder.
            binding.calendar.dayBinder = value
        }

    var selectedDate: LocalDate? = null
        set(value) {
            field = value
            // A null assignment leaves selectedDates untouched; a date D replaces the list with
            // exactly [D].
            value?.let {
                selectedDates = listOf(it)
            }
        }

    var selectedDates: List<LocalDate> = emptyList()
        set(value) {
            field = value
            // Rebinds all day cells on every assignment, even when the list is equal to the old
            // one.
            binding.calendar.notifyCalendarChanged()
        }

    var markDates: List<LocalDate> = emptyList()
        set(value) {
            field = value
            binding.calendar.notifyCalendarChanged()
        }

    /**
     * Written only by the month scroll listener, so it stays null until the calendar reports a
     * visible month.
     */
    var selectedYearMonth: YearMonth? = null
        private set

    init {
        setupNavigationButtons()
        setupWeekTitle()
        setupCalendar()
        setupMonthScrollListener()
    }

    fun setWeekTextColor(@ColorInt color: Int) {
        binding.weekTitleLayout.root.children.forEach {
            // Every child of the title row must be a TextView, or the cast throws.
            it as TextView
            it.setTextColor(color)
        }
    }

    private fun setupCalendar(){
        val currentMonth = YearMonth.now()
        // The range runs from twelve months back to the current month M, giving thirteen months
        // with no future months. The calendar then opens on M, the last page.
        val startMonth = currentMonth.minusMonths(12)
        val endMonth = currentMonth.plusMonths(0)
        binding.calendar.apply {
            dayBinder = monthDayBinder
            setup(
                startMonth, endMonth, daysOfWeek.first()
            )
            scrollToMonth(currentMonth)
        }
    }

    private fun setupMonthScrollListener(){
        // Runs whenever the visible month changes, including scrolls started by the buttons or the
        // scroll methods. The header and selectedYearMonth are updated before the outside listener
        // is called.
        binding.calendar.monthScrollListener = { cMonth ->
            selectedYearMonth = cMonth.yearMonth
            updateYearMonthTitle(cMonth)
            onCalendarMonthScrollListener?.onScrolled(cMonth)
        }
    }

    private fun setupNavigationButtons() {
        binding.lastMonth.setOnClickListener {
            // Steps relative to the first visible month; the click does nothing while no month is
            // visible yet.
            val month = binding.calendar.findFirstVisibleMonth()
            if (month != null) {
                binding.calendar.smoothScrollToMonth(month.yearMonth.previousMonth)
            }
        }
        binding.nextMonth.setOnClickListener {
            val month = binding.calendar.findFirstVisibleMonth()
            if (month != null) {
                binding.calendar.smoothScrollToMonth(month.yearMonth.nextMonth)
            }
        }
    }

    private fun setupWeekTitle() {
        // Labels are matched to children by position, so a title row with more than seven children
        // would index past the list and throw.
        binding.weekTitleLayout.root.children.forEachIndexed { index, view ->
            view as TextView
            view.text =
                daysOfWeek[index].getDisplayName(TextStyle.SHORT, Locale.getDefault())
        }
    }

    private fun updateYearMonthTitle(month: CalendarMonth) {
        // Shows the year, a slash and the short month name in the default locale; for March in
        // English it reads like 2024/Mar.
        val title = "${month.yearMonth.year}/${
            month.yearMonth.month.getDisplayName(
                TextStyle.SHORT, Locale.getDefault()
            )
        }"
        binding.yearMonthTitle.text = title
    }

    fun scrollToDate(localDate: LocalDate){
        binding.calendar.scrollToDate(localDate)
    }

    fun scrollToMonth(yMonth: YearMonth){
        binding.calendar.scrollToMonth(yMonth)
    }

    fun setHeaderYearMonthTextColor(@ColorInt color: Int){
        binding.yearMonthTitle.setTextColor(color)
    }

    /**
     * Replaces the month range of the calendar already set up in init. The weekday titles are not
     * relabeled, so a different firstDayOfWeek leaves them in the old order.
     */
    fun setup(startMonth: YearMonth, endMonth: YearMonth, firstDayOfWeek: DayOfWeek = daysOfWeek.first()){
        binding.calendar.updateMonthData(startMonth, endMonth, firstDayOfWeek)
    }

    fun smoothScrollToDate(localDate: LocalDate){
        binding.calendar.smoothScrollToDate(localDate)
    }

    fun smoothScrollToMonth(yMonth: YearMonth){
        binding.calendar.smoothScrollToMonth(yMonth)
    }

}
