/*
 * A date picker view that shows either a six-week day grid or a three-column grid of months or
 * years, and reports the tapped day to a listener before closing its bottom sheet. Builder
 * supplies bounds, a disable predicate, the initial selection, the listener and the calendar
 * source, and init copies them in before wiring both adapters. The shared `calender` instance
 * holds the displayed month and year. Navigation handlers check it against minDate/maxDate through
 * DateRangeUtils, move it, then rebuild the grids. `viewMode` decides which grid is visible and
 * what the chevrons do, and switchViewMode must follow every change to it.
 */
package com.lorsatix.dlscore.components.datepicker

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import binding.DlsCalendarBinding
import com.lorsatix.dlscore.components.input.DLSTextView
import app.R
import app.datepicker.CalendarDayItem
import app.datepicker.DateRangeUtils
import app.datepicker.DayAdapter
import app.datepicker.DefaultCalendarProvider
import app.datepicker.MonthAdapter
import app.datepicker.MonthItem
import app.sheet.BaseSheetDialogFragment
import app.sheet2.BottomSheetBuilder
import util.GridSpacingItemDecoration
import util.ScreenUtils
import java.util.Calendar
import java.util.Date

/**
 * The only constructor is internal and needs a Builder, so instances come from Builder.build
 * rather than XML inflation.
 */
@SuppressLint("ViewConstructor")
class DLSCalendar internal constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    val builder: Builder
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    /**
     * These defaults span the whole Date range, so without constraints the range checks pass for
     * any ordinary date.
     */
    private var minDate: Date = Date(Long.MIN_VALUE)
    private var maxDate: Date = Date(Long.MAX_VALUE)
    private var disableDatePredicate: ((Date) -> Boolean)? = null
    private var selectedDate: Date? = null
    private var onDateSelectedListener: OnDateSelectedListener? = null
    private var calenderProvider: CalendarProvider = DefaultCalendarProvider()
    /**
     * Fixed at construction; resetToToday does not refresh it, so the "today" highlight keeps this
     * instant.
     */
    private var todayDate: Date
    /**
     * The displayed month and year. Navigation mutates it in place and the month/year lists read
     * it.
     */
    private var calender: Calendar

    private lateinit var dayAdapter: DayAdapter
    private lateinit var monthYearAdapter: MonthAdapter
    /**
     * The comparisons are strict, so a date exactly equal to minDate or maxDate counts as out of
     * range.
     */
    private val dateInRangePredicate: (Date) -> Boolean = { date ->
        date.after(minDate) && date.before(maxDate)
    }

    /**
     * Start of the shown decade, inclusive; yearEnd is exclusive (yearStart + 10), so headers
     * print yearEnd - 1.
     */
    private var yearStart: Int = 0
    private var yearEnd: Int = 0

    /**
     * Indexed by Calendar.MONTH (0 to 11); the month grid's click position is fed back into
     * Calendar.MONTH, so the order must match.
     */
    private val monthNames: List<String> =
        context.resources.getStringArray(R.array.month_names).toList()
    /**
     * Rendered as the first row of the day grid. The later change notification starts at position
     * 7, which assumes one item per weekday name.
     */
    private val dayNames: List<String> = context.resources.getStringArray(R.array.day_names).toList()

    private val binding: DlsCalendarBinding
    private val primaryHeaderView: DLSTextView
    private val secondaryHeaderView: DLSTextView

    private val yearList = mutableListOf<Int>()
    private var bottomSheet: BaseSheetDialogFragment? = null
    /**
     * Starts in DAY, so init shows the day grid first.
     */
    private var viewMode = ViewMode.DAY

    init {
        binding = DlsCalendarBinding.inflate(LayoutInflater.from(context), this, true)

        // Constraints, when given, replace the unbounded defaults and the empty disable predicate.
        builder.calendarConstraints?.let { constraints ->
            minDate = constraints.minDate
            maxDate = constraints.maxDate
            disableDatePredicate = constraints.disableDatePredicate
        }

        builder.selectedDate?.run { selectedDate = this }
        onDateSelectedListener = builder.onDateSelectedListener
        builder.calenderProvider?.let { calenderProvider = it }
        val calendar = calenderProvider.calendar
        todayDate = calendar.time
        calender = calendar
        // Opens on the selected date's month if there is one, otherwise on the provider's current
        // month.
        selectedDate?.let { calender.time = it }

        binding.tvCalendarToday.text = context.getString(R.string.calendar_today)

        // The primary header always gets the month name and the secondary header the year. The
        // string only chooses which nav text view plays each role, and so their on-screen order.
        if (context.getString(R.string.calendar_nav_order) == "month-year") {
            primaryHeaderView = binding.layoutCalenderNav.tvMonthCalenderNav
            secondaryHeaderView = binding.layoutCalenderNav.tvYearCalenderNav
        } else {
            primaryHeaderView = binding.layoutCalenderNav.tvYearCalenderNav
            secondaryHeaderView = binding.layoutCalenderNav.tvMonthCalenderNav
        }

        // Header views are assigned above because updateDayGrid, called from initDayAdapter,
        // writes into them. Both adapters must exist before switchViewMode, since MONTH and YEAR
        // modes refresh the month/year adapter.
        initDayAdapter()
        initMonthYearAdapter()
        switchViewMode()
        attachClickListeners()
    }

    private fun attachClickListeners() {
        binding.layoutCalenderNav.apply {
            ivChevronSingleLeft.setOnClickListener(this@DLSCalendar)
            ivChevronDoubleLeft.setOnClickListener(this@DLSCalendar)
            ivChevronSingleRight.setOnClickListener(this@DLSCalendar)
            ivChevronDoubleRight.setOnClickListener(this@DLSCalendar)
        }
        binding.tvCalendarToday.setOnClickListener(this@DLSCalendar)

        // Tapping the primary (month) header opens the month grid; tapping the secondary (year)
        // header opens the year grid.
        primaryHeaderView.setOnClickListener(this@DLSCalendar)
        secondaryHeaderView.setOnClickListener(this@DLSCalendar)
    }

    private fun initDayAdapter() {
        dayAdapter = DayAdapter(context, mutableListOf())
        dayAdapter.setOnItemClickListener { position, item ->
            onDayClicked(position, item)
        }

        binding.layoutCalenderDays.rvCalenderDays.apply {
            adapter = dayAdapter
        }

        updateDayGrid(
            calender.get(Calendar.MONTH),
            calender.get(Calendar.YEAR)
        )
    }

    private fun onDayClicked(
        position: Int,
        item: CalendarDayItem
    ) {
        // Passes the tapped cell's date to the listener and closes the sheet if showDialog opened
        // one; selectedDate itself is not changed.
        onDateSelectedListener?.onDateSelected(item.content)
        dismissDialog()
    }

    private fun initMonthYearAdapter() {
        monthYearAdapter = MonthAdapter(context, mutableListOf())
            .apply {
                setOnItemClickListener { position, item ->
                    onMonthYearClicked(position, item)
                }
            }

        binding.rvCalender.apply {
            // Three columns matching the 3 used in getGridSpacing.
            addItemDecoration(
                GridSpacingItemDecoration(
                    3,
                    getGridSpacing()
                )
            )
            adapter = monthYearAdapter
        }
    }

    private fun onMonthYearClicked(
        position: Int,
        item: MonthItem
    ) {
        when (viewMode) {
            ViewMode.MONTH -> {
                // The day is reset to 1 before changing the month so a lenient Calendar cannot
                // roll over. For example, Jan 31 set to February would otherwise become early
                // March.
                calender.set(Calendar.DAY_OF_MONTH, 1)
                calender.set(Calendar.MONTH, position)
                updateDayGrid(
                    calender.get(Calendar.MONTH),
                    calender.get(Calendar.YEAR)
                )
                viewMode = ViewMode.DAY
            }
            else -> {
                // In YEAR mode the item text is the year itself. Picking one moves to the month
                // grid of that year, keeping the current month and day.
                calender.set(Calendar.YEAR, item.content.toInt())
                viewMode = ViewMode.MONTH
            }
        }
        switchViewMode()
    }

    private fun showView(view: View) {
        view.visibility = View.VISIBLE
    }

    private fun hideView(view: View) {
        view.visibility = View.GONE
    }

    /**
     * DAY shows the single chevrons and both headers. MONTH and YEAR hide the single chevrons,
     * spacer and month header, and reuse the secondary header for a year or a decade label. The
     * double chevrons stay visible in every mode.
     */
    private fun updateNavigation() {
        binding.layoutCalenderNav.apply {
            when (viewMode) {
                ViewMode.DAY -> {
                    ivChevronSingleLeft.run { showView(this) }
                    ivChevronSingleRight.run { showView(this) }
                    showView(secondaryHeaderView)
                    showView(primaryHeaderView)
                    viewSpacerNav.run { showView(this) }
                }
                ViewMode.MONTH -> {
                    ivChevronSingleLeft.run { hideView(this) }
                    ivChevronSingleRight.run { hideView(this) }
                    viewSpacerNav.run { hideView(this) }
                    hideView(primaryHeaderView)
                    secondaryHeaderView.text = context.getString(
                        R.string.calendar_year,
                        calender.get(Calendar.YEAR).toString()
                    )
                }
                ViewMode.YEAR -> {
                    ivChevronSingleLeft.run { hideView(this) }
                    ivChevronSingleRight.run { hideView(this) }
                    viewSpacerNav.run { hideView(this) }
                    hideView(primaryHeaderView)
                    // The exclusive end is shown as the last year, e.g. yearStart 2020 and yearEnd
                    // 2030 print 2020–2029.
                    secondaryHeaderView.text =
                        context.getString(R.string.calendar_year_range, yearStart, yearEnd - 1)
                }
            }
        }
    }

    private fun goToNextMonth() {
        // Refuses to move if the next month begins after maxDate.
        if (DateRangeUtils.isNextMonthStartAfter(calender, maxDate)) {
            return
        }
        calender.add(Calendar.MONTH, 1)
        // Also refreshes the month/year grid, which is hidden in DAY mode, so it matches when
        // shown. updateDayGrid rewrites both header texts from the new month and year.
        refreshMonthYearList()
        updateDayGrid(
            calender.get(Calendar.MONTH),
            calender.get(Calendar.YEAR)
        )
    }

    private fun goToNextYear() {

        // The day grid bounds the same month next year, but the month grid bounds the start of
        // next year, since it lists all twelve months.
        if (viewMode == ViewMode.DAY) {
            if (DateRangeUtils.isNextYearSameMonthAfter(calender, maxDate)) {
                return
            }
        } else {
            if (DateRangeUtils.isNextYearStartAfter(calender, maxDate)) {
                return
            }
        }
        calender.add(Calendar.YEAR, 1)
        refreshMonthYearList()
        // updateDayGrid also rewrites the secondary header, which is how the year label updates
        // when this runs in MONTH mode.
        updateDayGrid(
            calender.get(Calendar.MONTH),
            calender.get(Calendar.YEAR)
        )
    }

    private fun goToPreviousMonth() {
        // Refuses to move if the previous month ends before minDate.
        if (DateRangeUtils.isPrevMonthEndBefore(calender, minDate)) return
        calender.add(Calendar.MONTH, -1)
        refreshMonthYearList()
        updateDayGrid(
            calender.get(Calendar.MONTH),
            calender.get(Calendar.YEAR)
        )
    }

    private fun goToPreviousYear() {

        // Mirrors goToNextYear: DAY mode tests the same month a year back, and MONTH mode tests
        // the end of the previous year.
        if (viewMode == ViewMode.DAY) {
            if (DateRangeUtils.isPreviousYearSameMonthEndBefore(calender, minDate)) return
        } else {
            if (DateRangeUtils.isPrevYearEndBefore(calender, minDate)) return
        }
        calender.add(Calendar.YEAR, -1)
        refreshMonthYearList()
        updateDayGrid(
            calender.get(Calendar.MONTH),
            calender.get(Calendar.YEAR)
        )
    }

    /**
     * Used only in YEAR mode. Shifts the shown decade by ten years unless the next decade starts
     * after maxDate or the previous one ends before minDate.
     */
    private fun changeYearRange(isNext: Boolean) {
        if (isNext) {
            if (DateRangeUtils.isNextDecadeStartAfter(maxDate, yearEnd - 1)) return
        } else if (DateRangeUtils.isPrevDecadeEndBefore(minDate, yearStart)) {
            return
        }
        updateYearRange(isNext)
        secondaryHeaderView.text =
            context.getString(R.string.calendar_year_range, yearStart, yearEnd - 1)
        refreshMonthYearList()
    }

    private fun resetToToday() {
        // Replaces the shared calendar with a fresh one from the provider. Passing nulls makes
        // updateDayGrid keep that calendar's own month and year.
        calender = calenderProvider.calendar
        updateDayGrid(null, null)
    }

    private fun refreshMonthYearList() {
        // Any mode other than MONTH builds the year list, including DAY, where the grid is hidden.
        monthYearAdapter.replaceMonths(
            if (viewMode == ViewMode.MONTH) getMonthList()
            else getYearList()
        )
        // Twelve covers the twelve months; in YEAR mode only the first twelve entries of yearList
        // are notified.
        monthYearAdapter.notifyItemRangeChanged(0, 12)
    }

    /**
     * A month is marked selected when selectedDate falls in it within the displayed year. It is
     * enabled when any part of it lies inside the min/max bounds.
     */
    private fun getMonthList(): List<MonthItem> {
        return mutableListOf<MonthItem>().apply {
            monthNames.forEachIndexed { index, month ->
                add(
                    MonthItem(
                        month,
                        DateRangeUtils.isInMonthOfYear(
                            index,
                            selectedDate,
                            calender.get(Calendar.YEAR)
                        ),
                        isMonthInRange(index)
                    )
                )
            }
        }
    }

    /**
     * A year is marked selected when selectedDate falls in it, and enabled when it overlaps the
     * min/max bounds.
     */
    private fun getYearList(): List<MonthItem> {
        return mutableListOf<MonthItem>().apply {
            yearList.forEach { year ->
                add(
                    MonthItem(
                        year.toString(),
                        DateRangeUtils.isInYear(year, selectedDate),
                        isYearInRange(year),
                        false
                    )
                )
            }
        }
    }

    /**
     * Builds 7 weekday-name items followed by 42 day cells, starting on the Sunday on or before
     * the 1st. Null month or year keep the provider calendar's value.
     */
    private fun updateDayGrid(month: Int?, year: Int?) {
        val cal: Calendar = calenderProvider.calendar
        // The day is set to 1 before year and month so the later sets cannot overflow into the
        // following month.
        cal.set(Calendar.DAY_OF_MONTH, 1)
        year?.let { cal.set(Calendar.YEAR, it) }
        month?.let { cal.set(Calendar.MONTH, it) }

        val mYear: Int = cal.get(Calendar.YEAR)
        val mMonth: Int = cal.get(Calendar.MONTH)
        val maxDaysInMonth: Int = cal.getActualMaximum(Calendar.DAY_OF_MONTH)

        val items: MutableList<CalendarDayItem> = mutableListOf()
        addDayNameItems(items)

        // Calendar.SUNDAY is 1, so the offset counts from Sunday regardless of locale. A 31-day
        // month whose 1st is a Wednesday has DAY_OF_WEEK 4: 3 leading days, month cells at indices
        // 4..34, and the loop starts 3 days earlier.
        val dayOfWeekNumber: Int = cal.get(Calendar.DAY_OF_WEEK)
        val missingStartCalendarDays: Int = dayOfWeekNumber - 1
        val actualMonthDaysIntRange: IntRange = dayOfWeekNumber..(maxDaysInMonth + missingStartCalendarDays)
        cal.add(Calendar.DAY_OF_MONTH, -missingStartCalendarDays)

        // Six weeks of seven days, starting on the week of the 1st
        for (index: Int in 1..(6 * 7)) {
            // Cells outside actualMonthDaysIntRange belong to the neighbouring months and are
            // flagged by the last argument.
            items.add(
                CalendarDayItem(
                    cal.time,
                    DateRangeUtils.isSameDayAs(cal.time, selectedDate),
                    isDateEnabled(cal.time),
                    DateRangeUtils.isSameDayAs(cal.time, todayDate),
                    !(index in actualMonthDaysIntRange)
                )
            )
            cal.add(Calendar.DAY_OF_MONTH, 1)
        }

        dayAdapter.replaceDays(items)
        // Starts at 7 to skip the weekday-name row and covers the 42 day cells.
        dayAdapter.notifyItemRangeChanged(7, 6 * 7)

        secondaryHeaderView.text = context.getString(R.string.calendar_year, mYear.toString())
        // The headers always follow the grid just built, whatever mode is active.
        primaryHeaderView.text = monthNames[mMonth]
    }

    private fun getGridSpacing(): Int {
        val screenWidth = ScreenUtils.getScreenWidth(context)
        // Screen width minus padding on both sides minus three item widths, shared across three
        // gaps. For example, (1080 - 2·48 - 3·300) / 3 = 28 px.
        return (screenWidth -
                2 * resources.getDimensionPixelSize(R.dimen.calendar_padding_horizontal) -
                3 * resources.getDimensionPixelSize(R.dimen.calendar_month_item_width)) / 3
    }

    private fun addDayNameItems(items: MutableList<CalendarDayItem>) {
        dayNames.forEach {
            items.add(
                CalendarDayItem(
                    Date(),
                    enabled = false,
                    day = it
                )
            )
        }
    }

    // Fills the year grid with a decade plus one year on each side
    private fun updateYearRange(isNext: Boolean = true) {
        // On first fill the year is aligned down to its decade: 2024 gives yearStart 2020, yearEnd
        // 2030 and a list of 2019..2031.
        val yearStep = 10
        // The list is empty only after switchViewMode clears it, so entering YEAR mode re-centres
        // on the displayed year while the chevrons shift the existing decade.
        if (yearList.isEmpty()) {
            calender.get(Calendar.YEAR).let {
                yearStart = it - it % yearStep
                yearEnd = yearStart + yearStep
            }
        } else {
            if (isNext) {
                yearStart += yearStep
                yearEnd += yearStep
            } else {
                yearStart -= yearStep
                yearEnd -= yearStep
            }
            yearList.clear()
        }

        for (i in (yearStart - 1)..(yearEnd + 1)) {
            yearList.add(i)
        }
    }

    private fun isYearInRange(year: Int): Boolean {
        // Works on a clone so the shared displayed calendar is left untouched.
        val calendar: Calendar = calender.clone() as Calendar
        calendar.set(Calendar.YEAR, year)
        return DateRangeUtils.isYearEndAfter(
            calendar,
            minDate
        ) && DateRangeUtils.isYearStartBefore(
            calendar, maxDate
        )
    }

    private fun isMonthInRange(month: Int): Boolean {
        val calendar: Calendar = calender.clone() as Calendar
        // Day 1 first, for the same overflow reason as in onMonthYearClicked.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        return DateRangeUtils.isMonthEndAfter(calendar, minDate) &&
                DateRangeUtils.isMonthStartBefore(calendar, maxDate)
    }

    /**
     * A date is enabled only if it lies strictly between the bounds and the optional predicate
     * does not reject it; a null predicate rejects nothing.
     */
    private fun isDateEnabled(date: Date): Boolean {
        return dateInRangePredicate.invoke(date) &&
                !(disableDatePredicate?.invoke(date) ?: false)
    }

    private fun switchViewMode() {
        when (viewMode) {
            ViewMode.DAY -> {
                // DAY mode only toggles visibility; the day grid was already rebuilt by whichever
                // handler last moved the calendar.
                showView(binding.layoutCalenderDays.root)
                hideView(binding.rvCalender)
            }
            ViewMode.YEAR -> {
                // Clearing forces updateYearRange to recompute the decade from the displayed year.
                yearList.clear()
                updateYearRange()
                refreshMonthYearList()
                showView(binding.rvCalender)
                hideView(binding.layoutCalenderDays.root)
            }
            ViewMode.MONTH -> {
                refreshMonthYearList()
                showView(binding.rvCalender)
                hideView(binding.layoutCalenderDays.root)
            }
        }
        // Runs last so the header texts set here override those written by updateDayGrid.
        updateNavigation()
    }

    /**
     * Header views are matched by their runtime ids, because which nav view is primary depends on
     * the locale order string.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.tv_calendar_today -> {
                viewMode = ViewMode.DAY
                resetToToday()
                switchViewMode()
            }

            R.id.iv_chevron_single_left -> {
                goToPreviousMonth()
            }

            R.id.iv_chevron_single_right -> {
                goToNextMonth()
            }

            // In DAY and MONTH modes the double chevrons step by a year; in YEAR mode they step by
            // a decade.
            R.id.iv_chevron_double_left -> {
                if (viewMode != ViewMode.YEAR) {
                    goToPreviousYear()
                } else {
                    changeYearRange(false)
                }
            }

            R.id.iv_chevron_double_right -> {
                if (viewMode != ViewMode.YEAR) {
                    goToNextYear()
                } else {
                    changeYearRange(true)
                }
            }

            primaryHeaderView.id -> {
                viewMode = ViewMode.MONTH
                switchViewMode()
            }

            secondaryHeaderView.id -> {
                viewMode = ViewMode.YEAR
                switchViewMode()
            }
        }
    }

    fun showDialog(fragmentManager: FragmentManager) {
        // Hosts this view in a bottom sheet and keeps a reference so dismissDialog can close it.
        // dismissDialog does nothing if the sheet was never shown.
        bottomSheet = BottomSheetBuilder()
            .setType(3)
            .withContentView(this)
            .build()
            .apply {
                show(fragmentManager, "")
            }
    }

    fun dismissDialog() {
        bottomSheet?.dismiss()
    }

    /**
     * minDate and maxDate act as exclusive bounds for days. The predicate can further disable
     * individual dates.
     */
    data class CalendarConstraints(
        val minDate: Date,
        val maxDate: Date,
        val disableDatePredicate: ((Date) -> Boolean)?
    )

    /**
     * calenderProvider is a val, so it can only be set through the constructor, unlike the fluent
     * setters below.
     */
    data class Builder(
        var calendarConstraints: CalendarConstraints? = null,
        var onDateSelectedListener: OnDateSelectedListener? = null,
        val calenderProvider: CalendarProvider? = null,
        var selectedDate: Date? = null
    ) {
        fun build(context: Context) = DLSCalendar(
            context = context,
            builder = this
        )

        fun withConstraints(constraints: CalendarConstraints) = apply {
            this.calendarConstraints = constraints
        }

        fun withListener(listener: OnDateSelectedListener) = apply {
            this.onDateSelectedListener = listener
        }
    }

    private enum class ViewMode {
        DAY,
        MONTH,
        YEAR,
    }

    fun interface OnDateSelectedListener {
        fun onDateSelected(date: Date)
    }

    /**
     * Read at construction, in resetToToday and on every updateDayGrid call.
     */
    interface CalendarProvider {
        val calendar: Calendar
    }
}
