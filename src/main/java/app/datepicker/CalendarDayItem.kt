/*
 * Holds the state of one day cell in the calendar grid: its date, selection, enabled, today and
 * outside-month flags, and an optional label.
 */
package app.datepicker

import java.util.Date

data class CalendarDayItem(
    val content: Date,
    val selected: Boolean = false,
    val enabled: Boolean = true,
    val today: Boolean = false,
    val notInCurrentMonth: Boolean = false,
    val day: String? = null
) {
    override fun toString(): String {
        return "CalenderDayItem(content=$content, isSelected=$selected, isEnabled=$enabled, isToday=$today, isNotInCurrentMonth=$notInCurrentMonth, day=$day)"
    }
}
