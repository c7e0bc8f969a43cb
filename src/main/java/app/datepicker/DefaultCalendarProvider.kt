/*
 * Each read of calendar builds a new Calendar for the current date in the given time zone,
 * truncated to 00:00:00.000.
 */
package app.datepicker

import com.lorsatix.dlscore.components.datepicker.DLSCalendar
import java.util.Calendar
import java.util.TimeZone

class DefaultCalendarProvider(private val timeZone: TimeZone = TimeZone.getDefault()) : DLSCalendar.CalendarProvider {
  override val calendar: Calendar get() {
    val cal = Calendar.getInstance(timeZone)
    cal[Calendar.HOUR_OF_DAY] = 0
    cal[Calendar.MINUTE] = 0
    cal[Calendar.SECOND] = 0
    cal[Calendar.MILLISECOND] = 0
    return cal
  }
}
