/*
 * Answers boundary questions for stepping a calendar by month, year or decade. Each check builds a
 * boundary day from a clone of the input Calendar, or from today's midnight, and compares it
 * strictly against a min or max date. Null-tolerant same-day, same-month and same-year tests sit
 * alongside. The input calendars are cloned, so callers' objects stay unchanged, and month and
 * year boundaries keep their time of day.
 */
package app.datepicker

import java.util.Calendar
import java.util.Date

internal object DateRangeUtils {
    private fun startOfDay(): Calendar {
        return Calendar.getInstance().apply {
            set(Calendar.HOUR_OF_DAY, 0)
            set(Calendar.MINUTE, 0)
            set(Calendar.SECOND, 0)
            set(Calendar.MILLISECOND, 0)
        }
    }

    private fun isSameDay(date1: Date, date2: Date): Boolean {
        val cal1 = Calendar.getInstance().apply { time = date1 }
        val cal2 = Calendar.getInstance().apply { time = date2 }
        // Compares fields in the default time zone, so two instants hours apart on the same local
        // date match.
        return cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR) &&
                cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH) &&
                cal1.get(Calendar.DAY_OF_MONTH) == cal2.get(Calendar.DAY_OF_MONTH)
    }

    fun isMonthStartBefore(calendar: Calendar, maxDate: Date): Boolean {
        // This is the first day of the calendar's own month, e.g. 17 Mar 2024 → 1 Mar 2024.
        // before() is strict, so a value equal to maxDate gives false.
        val prevMonthStart = (calendar.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, 1)
        }
        return prevMonthStart.time.before(maxDate)
    }

    fun isYearStartBefore(calendar: Calendar, maxDate: Date): Boolean {
        val prevYearStart = (calendar.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, Calendar.JANUARY)
        }
        return prevYearStart.time.before(maxDate)
    }

    fun isNextDecadeStartAfter(maxDate: Date, year: Int): Boolean {
        val nextDecadeStart = startOfDay().apply {
            set(Calendar.YEAR, year)
            // Jumps to the next multiple of ten: 2024 % 10 = 4, so adding 6 gives 2030. A year
            // already ending in 0, like 2030, adds 10 and gives 2040.
            add(Calendar.YEAR, 10 - (get(Calendar.YEAR) % 10))
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, Calendar.JANUARY)
        }
        return nextDecadeStart.time.after(maxDate)
    }

    fun isNextMonthStartAfter(calendar: Calendar, maxDate: Date): Boolean {
        val nextMonthStart = (calendar.clone() as Calendar).apply {
            // Adding before setting day 1 keeps the right month: 31 Jan + 1 month clamps to 29 Feb
            // 2024, then becomes 1 Feb.
            add(Calendar.MONTH, 1)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        return nextMonthStart.time.after(maxDate)
    }

    fun isNextYearStartAfter(calendar: Calendar, maxDate: Date): Boolean {
        val nextYearStart = (calendar.clone() as Calendar).apply {
            add(Calendar.YEAR, 1)
            set(Calendar.DAY_OF_MONTH, 1)
            set(Calendar.MONTH, Calendar.JANUARY)
        }
        return nextYearStart.time.after(maxDate)
    }

    fun isMonthEndAfter(calendar: Calendar, minDate: Date): Boolean {
        // getActualMaximum reads the calendar's current month, so Feb 2024 gives 29 and April
        // gives 30.
        val nextMonthEnd = (calendar.clone() as Calendar).apply {
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return nextMonthEnd.time.after(minDate)
    }

    fun isYearEndAfter(calendar: Calendar, minDate: Date): Boolean {
        val nextYearEnd = (calendar.clone() as Calendar).apply {
            set(Calendar.MONTH, Calendar.DECEMBER)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return nextYearEnd.time.after(minDate)
    }

    fun isPrevDecadeEndBefore(minDate: Date, year: Int): Boolean {
        val prevDecadeEnd = startOfDay().apply {
            set(Calendar.YEAR, year)
            // Steps back to the last year of the previous decade: 2024 subtracts 4 + 1 → 2019, and
            // 2020 subtracts 1 → 2019. The result is 31 Dec at 00:00, so a minDate later that same
            // day still counts as after it.
            add(Calendar.YEAR, -(get(Calendar.YEAR) % 10 + 1))
            set(Calendar.MONTH, Calendar.DECEMBER)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return prevDecadeEnd.time.before(minDate)
    }

    fun isPrevMonthEndBefore(calendar: Calendar, minDate: Date): Boolean {
        val prevMonthEnd = (calendar.clone() as Calendar).apply {
            // Shifts the month before taking its length: 31 Mar 2024 minus one month clamps to 29
            // Feb, and the maximum is then February's 29.
            add(Calendar.MONTH, -1)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return prevMonthEnd.time.before(minDate)
    }

    fun isPrevYearEndBefore(calendar: Calendar, minDate: Date): Boolean {
        val prevYearEnd = (calendar.clone() as Calendar).apply {
            add(Calendar.YEAR, -1)
            set(Calendar.MONTH, Calendar.DECEMBER)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return prevYearEnd.time.before(minDate)
    }

    fun isSameDayAs(curDate: Date, date: Date?): Boolean {
        return date?.let { isSameDay(curDate, date) } ?: false
    }

    /**
     * month is zero-based as in Calendar.MONTH, where JANUARY is 0. A null date gives false.
     */
    fun isInMonthOfYear(month: Int, date: Date?, year: Int): Boolean {
        return date?.let {
            val c = Calendar.getInstance()
            c.time = date
            c.get(Calendar.YEAR) == year && c.get(Calendar.MONTH) == month
        } ?: false
    }

    fun isNextYearSameMonthAfter(calendar: Calendar, maxDate: Date): Boolean {
        val nextYearStart = (calendar.clone() as Calendar).apply {
            // Same month one year later, on day 1: 15 Jun 2024 → 1 Jun 2025.
            add(Calendar.YEAR, 1)
            set(Calendar.DAY_OF_MONTH, 1)
        }
        return nextYearStart.time.after(maxDate)
    }

    fun isPreviousYearSameMonthEndBefore(calendar: Calendar, minDate: Date): Boolean {
        val prevYearEnd = (calendar.clone() as Calendar).apply {
            // 29 Feb 2024 minus a year clamps to 28 Feb 2023, whose maximum is 28.
            add(Calendar.YEAR, -1)
            set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
        }
        return prevYearEnd.time.before(minDate)
    }

    fun isInYear(year: Int, date: Date?): Boolean {
        return date?.let {
            val c = Calendar.getInstance()
            c.time = date
            c.get(Calendar.YEAR) == year
        } ?: false
    }
}
