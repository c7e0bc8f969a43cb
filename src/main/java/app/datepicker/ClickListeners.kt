package app.datepicker

/** Told which day of the calendar grid was tapped. */
fun interface OnDayClickListener {
    fun onDayClicked(position: Int, item: CalendarDayItem)
}

/** Told which month (or year) of the month/year grid was tapped. */
fun interface OnMonthClickListener {
    fun onMonthClicked(position: Int, item: MonthItem)
}
