/*
 * Calendar helpers that compare days and move a calendar to the bounds of its day, plus date
 * formatting with lowercase "am"/"pm" markers. The day setters mutate the receiver in place.
 */
package app.util

import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

object DateUtils {
    /**
     * Only the year, month and day-of-month fields are compared, each read in its own calendar's
     * time zone.
     */
    fun Calendar.isSameDay(other: Calendar): Boolean {
        return get(Calendar.YEAR) == other.get(Calendar.YEAR) &&
            get(Calendar.MONTH) == other.get(Calendar.MONTH) &&
            get(Calendar.DAY_OF_MONTH) == other.get(Calendar.DAY_OF_MONTH)

    }

    fun Calendar.isNotSameDay(other: Calendar): Boolean {
        return !isSameDay(other)
    }

    fun Calendar.setStartOfDay(){
        set(Calendar.HOUR_OF_DAY, 0)
        // Clearing a field makes it count as zero when the time is recomputed, so the calendar
        // lands on 00:00:00.000.
        clear(Calendar.MINUTE)
        clear(Calendar.SECOND)
        clear(Calendar.MILLISECOND)
    }

    fun Calendar.setEndOfDay() {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }

    /**
     * l is taken as epoch milliseconds, and each call builds a new formatter.
     */
    fun formatDate(l: Long, dateFormat: String, locale: Locale): String {
        // Format the date
        return createFormatter(dateFormat, locale).format(Date(l))
    }

    fun createFormatter(dateFormat: String, locale: Locale): SimpleDateFormat {
        val withLocale = SimpleDateFormat(dateFormat, locale)
        val dfs = DateFormatSymbols(locale)
        // These replace the locale's markers, so the pattern letter "a" prints "am" or "pm" in
        // every locale.
        val amPmStrings = arrayOf("am", "pm")
        dfs.amPmStrings = amPmStrings
        withLocale.dateFormatSymbols = dfs
        return withLocale
    }
}
