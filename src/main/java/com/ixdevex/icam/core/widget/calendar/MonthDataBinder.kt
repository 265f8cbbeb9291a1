/*
 * Binds each day cell of a month calendar view. create() wraps a cell view in a DayViewContainer
 * and wires its click, and bind() stores the day on the container and styles the cell. Styling
 * reads the selected and marked date lists from the owning CalendarView on each bind, so cells
 * show changes to those lists only when they are rebound. The style priority is selected, then
 * marked, then today, then default. Days outside the shown month are hidden and ignore clicks.
 */
package com.ixdevex.icam.core.widget.calendar

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.view.View
import com.blankj.utilcode.util.ResourceUtils
import com.ixdevex.icam.core.widget.R
import com.kizitonwose.calendar.core.CalendarDay
import com.kizitonwose.calendar.core.DayPosition
import com.kizitonwose.calendar.view.MonthDayBinder
import java.time.LocalDate

class MonthDataBinder(
    private val calendarView: CalendarView,
    //非指定日期
    private val defaultTextColor: Int = Color.parseColor("#D0D8E4"),
    private val defaultBackground: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),

    private val todayTextColor: Int? = Color.parseColor("#D0D8E4"),
    private val todayBackground: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),

    private val markedTextColor: Int? = Color.parseColor("#0E1012"),
    private val markedBackground: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_normal),

    private val selectedTextColor: Int? = Color.parseColor("#FFFFFF"),
    private val selectedBackground: Drawable? = ResourceUtils.getDrawable(R.drawable.shape_day_selected),
) : MonthDayBinder<DayViewContainer> {
    /**
     * Uses the day stored by the last bind(). Only days of the displayed month reach the view's
     * click listener, so padding days from neighbouring months do nothing when tapped.
     */
    private fun handleDayClick(container: DayViewContainer, view: View) {
        container.data?.apply {
            isInMonth(this).takeIf { it }?.let {
                calendarView.onCalendarDayClickListener?.onDayClick(this)
            }
        }
    }

    /**
     * Searches the whole list on each call, matching by date equality.
     */
    private fun isDateSelected(day: CalendarDay): Boolean {
        return calendarView.selectedDates.indexOf(day.date) > -1
    }

    private fun isToday(day: CalendarDay): Boolean {
        return day.date == LocalDate.now()
    }

    private fun isMarked(day: CalendarDay): Boolean {
        return calendarView.markDates.indexOf(day.date) > -1
    }

    //选中了，就不相信任何了，所以优先级最高
    private fun getDayBackground(day: CalendarDay): Drawable? {
        // The first matching branch wins, so a date that is both marked and today gets
        // markedBackground. A null drawable from these parameters clears the cell's background.
        return when {
            //选中
            isDateSelected(day) -> selectedBackground
            //已经增加的事物
            isMarked(day) -> markedBackground
            isToday(day) -> todayBackground
            else -> defaultBackground
        }
    }

    private fun getDayTextColor(day: CalendarDay): Int {
        val color = when {
            //选中
            isDateSelected(day) -> selectedTextColor
            //已经增加的事物
            isMarked(day) -> markedTextColor
            //今天
            isToday(day) -> todayTextColor
            //普通
            else -> defaultTextColor
        }
        // A null colour parameter falls back to defaultTextColor. For example, passing null for
        // markedTextColor makes marked days use the plain text colour.
        return color ?: defaultTextColor
    }

    private fun isInMonth(day: CalendarDay): Boolean {
        return day.position == DayPosition.MonthDate
    }

    override fun bind(container: DayViewContainer, data: CalendarDay) {
        container.data = data
        val textView = container.binding.textView
        if (isInMonth(data)) {
            textView.visibility = View.VISIBLE
            textView.text = data.date.dayOfMonth.toString()
            textView.background = getDayBackground(data)
            textView.setTextColor(getDayTextColor(data))
        } else {
            // INVISIBLE, unlike GONE, keeps the cell's layout space.
            textView.visibility = View.INVISIBLE
        }
    }

    override fun create(view: View): DayViewContainer {
        // The listener captures the container, not a day, so a click acts on whichever day was
        // most recently bound to this recycled cell.
        return DayViewContainer(view).also { container ->
            container.binding.textView.setOnClickListener { handleDayClick(container, it) }
        }
    }
}
