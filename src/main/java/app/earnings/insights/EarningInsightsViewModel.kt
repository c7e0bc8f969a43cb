/*
 * Drives the earnings insights screen: it loads seven days of daily insight data for a week ending
 * on a given day, and moves that week back or forward by seven days on user events. Events reach
 * reduce, which routes them to handlers; selecting a day and changing the display mode only copy
 * the state, while switchWeek checks the limits and then calls fetchInsights. fetchInsights builds
 * a request from stored outlet and user info and collects the repository flow in a new coroutine,
 * turning each HttpState into a state update. A success is padded to exactly seven rows by
 * buildDailyInsights and averaged over seven days; the week's end day changes in state only when a
 * Success or an E07 error arrives.
 */
package app.earnings.insights

import android.app.Application
import androidx.lifecycle.viewModelScope
import settings.SettingsStore
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.network.InboxRepository
import app.util.DateUtils
import app.util.logForObject
import app.util.logTagged
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.GetInsightsReq
import com.lorsatix.lib.network.model.GetInsightsResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.Insight
import com.lorsatix.lib.network.model.UserInfoForReq
import com.lorsatix.lib.network.model.generateEchoHeader
import com.lorsatix.lib.network.utils.formatTimestamp
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import data.store.AppDataStore
import insight.DisplayMode
import insight.amount
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class EarningInsightsViewModel(
    app: Application
) : BaseViewModel<EarningInsightsUiState, EarningInsightsEvent, SessionEvent>(app) {

    // ----- Repos -----
    private val insightsRepository: InboxRepository = app.get()
    /**
     * Both repositories are resolved from Koin through the Application, so they must be registered
     * before this ViewModel is built.
     */
    private val userRepository: SettingsStore = app.get()

    /**
     * The first load always asks for the week ending today.
     */
    init {
        viewModelScope.launch {
            fetchInsights(Calendar.getInstance(), true)
        }
    }

    // ===== time & format =====
    private val minWeekEndDay: Calendar =
        Calendar.getInstance().apply {
            // 84-day window -> min end day = today - 84
            add(Calendar.DAY_OF_MONTH, -84)
            // With the time moved to the start of the day, a week end day of exactly today - 84
            // does not count as after this limit, so it is the earliest week that can be reached.
            with(DateUtils) { setStartOfDay() }
        }

    /**
     * UI
     */
    val displayModes: List<DisplayMode> = listOf(DisplayMode.AmountMode, DisplayMode.CountMode)

    /**
     * Starts from the defaults, so before any response arrives the screen has no rows and zero
     * averages.
     */
    override fun createInitialState(): EarningInsightsUiState {
        return EarningInsightsUiState()
    }

    /**
     * Every event goes through onEvent; reduce adds nothing of its own.
     */
    override suspend fun reduce(state: EarningInsightsUiState, event: EarningInsightsEvent) {
        onEvent(state, event)
    }

    /**
     * Each event type maps to exactly one handler, and each handler receives the state as it was
     * when the event was reduced.
     */
    protected suspend fun onEvent(state: EarningInsightsUiState, event: EarningInsightsEvent) {
        when (event) {
            is EarningInsightsEvent.DataSelected -> {
                // Selecting a day only swaps selectedData; the rows and averages stay unchanged.
                selectInsight(state, event.data)
            }

            is EarningInsightsEvent.DisplayModeChanged -> {
                // Changing the mode also closes the display-mode menu in the same emitted state.
                changeDisplayMode(state, event.mode)
            }

            is EarningInsightsEvent.WeekSwitched -> {
                switchWeek(state, event.isBack)
            }
        }
    }

    private suspend fun selectInsight(
        state: EarningInsightsUiState,
        insight: Insight
    ) {
        emitState(
            state.copy(
                selectedData = insight
            )
        )
    }

    private suspend fun changeDisplayMode(
        state: EarningInsightsUiState,
        displayMode: DisplayMode
    ) {
        emitState(
            state.copy(
                isShowTransactionDisplayModeMenu = false,
                selectedTransactionDisplayMode = displayMode
            )
        )
    }

    /**
     * Moves the shown week by seven days, or does nothing when canNavigateWeek refuses that
     * direction.
     */
    private suspend fun switchWeek(state: EarningInsightsUiState, isBack: Boolean) {
        if (!canNavigateWeek(state, isBack))
            return

        // A fresh Calendar is shifted, so the Calendar held in the current state is not moved by
        // the seven days.
        val calendar = Calendar.getInstance()
        val newEndDay: Date = state.currentWeekRangeEndDay.time
        calendar.time = newEndDay

        if (isBack) {
            calendar.add(Calendar.DAY_OF_MONTH, -7)
        } else {
            calendar.add(Calendar.DAY_OF_MONTH, 7)
        }
        // The state keeps the old week until the response arrives; handleGetInsightsSuccess or the
        // E07 branch then stores the shifted calendar.
        fetchInsights(calendar, false)
        // This logs the end day from before the switch, because state is the pre-switch state.
        logForObject("switchWeek:${state.currentWeekRangeEndDay.time.time}")
    }

    /**
     * Fetch insights data and update earnings stats.
     */
    private suspend fun fetchInsights(
        calendar: Calendar,
        ignoreConfirmDialog: Boolean
    ) {
        // Both values are read before the request is built; if either is null, the matching
        // request fields are sent as null.
        val outletInfo = AppDataStore.getOutletInfo(userRepository)
        val userInfo = AppDataStore.getUserInfo(userRepository)

        // This runs in a separate coroutine, so switchWeek returns before the response. Every
        // state emitted below is a copy of the latest state, so state changes made in the meantime
        // are kept.
        viewModelScope.launch {
            // 1. Build request
            val getInsightsReq = GetInsightsReq(
                loginLogId = TokenManager.getLoginLogId(),
                fromDate = formatTimestamp(calcWeekStartMillis(calendar)),
                toDate = formatTimestamp(calcWeekEndMillis(calendar)),
                insightType = "DAY",
                userInfo = UserInfoForReq(
                    orgId = userInfo?.orgId,
                    outletId = outletInfo?.outletId,
                    userId = userInfo?.userId,
                    vpa = outletInfo?.vpa
                )
            )

            // The insights request is wrapped with a header from generateEchoHeader, which gives
            // the common request shape the repository takes.
            val request = CommonReq(
                header = generateEchoHeader(),
                body = getInsightsReq
            )

            // 2. Call repository
            val getInsightsFlow = insightsRepository.getInsights(request)

            // 3. Collect response with token refresh logic
            getInsightsFlow.collectWithTokenRefresh(
                collector = object : FlowCollector<HttpState<*>> {
                    // Each HttpState from the flow becomes one state update built from
                    // stateFlowRef.value, not from the state passed to reduce.
                    override suspend fun emit(value: HttpState<*>) {
                        when (value) {
                            is HttpState.Success<*> -> {
                                // The same calendar used for the request dates is passed on, so
                                // the stored rows and end day match the week that was asked for.
                                handleGetInsightsSuccess(
                                    value,
                                    calendar,
                                )
                            }

                            is HttpState.Loading -> {
                                // Loading changes only httpState, so the previous week's rows stay
                                // visible while the new week loads.
                                emitState(
                                    stateFlowRef.value.copy(
                                        httpState = value
                                    )
                                )
                            }

                            is HttpState.Error -> {
                                // E07 is treated as an empty week: the new range is stored with
                                // seven zero rows and zero averages, and showEmptyStatus is set.
                                if (value.errorCode == "E07") {
                                    emitState(
                                        stateFlowRef.value.copy(
                                            httpState = value,
                                            averageDailyTxns = 0,
                                            averageDailyEarnings = 0.0,
                                            insightsDataList = buildDailyInsights(emptyList(), calendar),
                                            currentWeekRangeEndDay = calendar,
                                            showEmptyStatus = true,
                                        )
                                    )
                                } else {
                                    // Any other error keeps the previous rows, averages and week
                                    // range, so a failed week switch leaves the screen on the old
                                    // week.
                                    emitState(
                                        stateFlowRef.value.copy(
                                            httpState = value,
                                        )
                                    )
                                }
                            }

                            is HttpState.None -> {
                                emitState(
                                    stateFlowRef.value.copy(
                                        httpState = value
                                    )
                                )
                            }
                        }
                    }
                }
            )
        }
    }

    /**
     * Handle successful GetInsights response, map API list into fixed 7-day Insight rows,
     * and update averages.
     */
    private suspend fun handleGetInsightsSuccess(
        httpState: HttpState.Success<*>,
        calendar: Calendar,
    ) {
        // The cast throws if the Success result is not a GetInsightsResp.
        val result = httpState.result as GetInsightsResp
        val insightList = result.insights
        logTagged("EarningInsights", insightList.toString())

        // When the response has no insights list, the rows and the default selection become null
        // and both averages fall back to zero.
        val fixed7DayData = insightList?.let { list ->
            buildDailyInsights(list, calendar)
        }

        // Days without data add zero, because padded rows and null counts both count as 0.
        val totalTxns: Int = fixed7DayData?.sumOf { tx -> tx.totCollectTxns ?: 0 } ?: 0
        // The divisor is always 7, even for days without data; for example, 10 transactions give
        // 10 / 7 ≈ 1.43 per day.
        val avgTxnAmount = totalTxns.toFloat() / 7
        val totalEarnings: Double = fixed7DayData?.sumOf { tx -> tx.amount(DisplayMode.AmountMode) } ?: 0.0
        val avgEarnings = totalEarnings / 7

        // HALF_UP to a whole number turns 1.43 into 1 and 3.5 into 4.
        val finalAvgDailyTxns :Int= BigDecimal.valueOf(avgTxnAmount.toDouble())
            .setScale(0, RoundingMode.HALF_UP).toInt()
        // Earnings are kept to two decimals, so a total of 100.0 gives 100 / 7 ≈ 14.2857, which
        // becomes 14.29.
        val finalAvgDailyEarnings = BigDecimal.valueOf(avgEarnings)
            .setScale(2, RoundingMode.HALF_UP).toDouble()

        // 选中日期默认为窗口最后一天
        val defaultSelected = fixed7DayData?.lastOrNull()

        // A fresh Success(true) is stored rather than the response state, and the calendar becomes
        // the new week end day.
        emitState(
            stateFlowRef.value.copy(
                httpState = HttpState.Success(true),
                averageDailyTxns = finalAvgDailyTxns,
                averageDailyEarnings = finalAvgDailyEarnings,
                insightsDataList = fixed7DayData,
                selectedData = defaultSelected,
                currentWeekRangeEndDay = calendar,
                showEmptyStatus = false,
                )
        )
    }

    /**
     * Maps the response onto a fixed 7-day list ending at [calendar];
     * days without data get an Insight with zero amounts.
     */
    private fun buildDailyInsights(
        responseList: List<Insight>,
        calendar: Calendar
    ): List<Insight> {
        // The rows are built oldest first: offset 6 gives calendar - 6 days and offset 0 gives
        // calendar's own day.
        return buildList {
            try {
                // build fixed 7-day list (calendar -6 .. calendar)
                for (offset in 6 downTo 0) {
                    // Each target day comes from a clone, so the caller's calendar is never
                    // shifted.
                    val targetDay = (calendar.clone() as Calendar).apply {
                        add(Calendar.DAY_OF_MONTH, -offset)
                    }

                    // find matching data by date
                    val matched = responseList.find { item ->
                        val ts = item.fromDate ?: item.toDate ?: 0L
                        // A row matches on the calendar day of fromDate, or of toDate when
                        // fromDate is null; when several entries share a day, the first one found
                        // is used.
                        with(DateUtils) { Calendar.getInstance().apply { timeInMillis = ts }.isSameDay(targetDay) }
                    }

                    // When no entry matches the day, the row is built from zeros and targetDay's
                    // time in millis.
                    val row = matched ?: Insight(
                        null,
                        0.0,
                        0.0,
                        0,
                        targetDay.timeInMillis,
                        targetDay.timeInMillis
                    )

                    // With no exception, the list always holds exactly seven rows.
                    add(row)
                }
            } catch (e: Exception) {
                // stop and keep the days built so far
            }
        }
    }

    /**
     * Check whether the current week range can be navigated in given direction.
     */
    private fun canNavigateWeek(state: EarningInsightsUiState, isBack: Boolean): Boolean {
        // Only one direction is checked for each call: forward needs an end day before today, and
        // back needs an end day after minWeekEndDay.
        return if (!isBack && isBeforeToday(state.currentWeekRangeEndDay)) {
            true
        } else if (isBack && isAfterMinWeekEnd(state.currentWeekRangeEndDay)) {
            true
        } else {
            false
        }
    }

    /**
     * Compute millis for the start of a 7-day window ending at [calendar] (inclusive).
     */
    private fun calcWeekStartMillis(calendar: Calendar): Long {
        // do not mutate caller object
        val tmp = Calendar.getInstance().apply {
            // Only calendar's time is copied into tmp, so the caller's calendar keeps its own
            // fields.
            time = calendar.time
            // The start is six days before the end day, at the start of that day; an end day on
            // the 14th gives the 8th at 00:00, which makes seven days inclusive.
            add(Calendar.DAY_OF_MONTH, -6)
            with(DateUtils) { setStartOfDay() }
        }
        return tmp.timeInMillis
    }

    /**
     * Compute millis for the end of [calendar]'s day.
     */
    private fun calcWeekEndMillis(calendar: Calendar): Long {
        // Unlike calcWeekStartMillis, this changes the calendar it is given, and that same
        // calendar is later stored as currentWeekRangeEndDay.
        with(DateUtils) { calendar.setEndOfDay() }
        return calendar.timeInMillis
    }

    /**
     * Return true if [current]'s day is before today (date-level comparison).
     */
    fun isBeforeToday(current: Calendar): Boolean {
        // Inside apply, the unqualified setStartOfDay acts on today, while current is changed in
        // place.
        val today = Calendar.getInstance().apply {
            with(DateUtils) {
                current.setStartOfDay()
                setStartOfDay()
            }
        }
        // With both at the start of the day, only an earlier calendar day passes; going forward
        // from today - 7 reaches today, and after that no further step is allowed.
        return current.before(today) && with(DateUtils) { current.isNotSameDay(today) }
    }

    /**
     * From today, twelve steps back reach today - 84; that day at start of day equals
     * minWeekEndDay, so no further step back is allowed.
     */
    fun isAfterMinWeekEnd(current: Calendar): Boolean {
        // The formatter is used only to build the log message.
        var format: DateFormat = DateUtils.createFormatter("yyyy-MM-dd", Locale.getDefault())

        logForObject(
            "minWeekEndDay:${format.format(minWeekEndDay.time)}, " +
                    "currentEndDay:${format.format(current.time)}}"
        )
        // The end day is moved to its start of day in place, so this is a day-level comparison
        // with minWeekEndDay.
        with(DateUtils) { current.setStartOfDay() }
        return current.after(minWeekEndDay)
    }
}
