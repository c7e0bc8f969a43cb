/*
 * Holds everything the earnings insights screen shows: request status, daily averages, the seven
 * daily rows, the chosen row, the display mode and the last day of the shown week.
 */
package app.earnings.insights

import app.dialog.UiState
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.Insight
import insight.DisplayMode
import java.util.Calendar

/**
 * Every field has a default, so a fresh state shows the current week, no rows and zero averages.
 */
data class EarningInsightsUiState(
    val httpState: HttpState<*> = HttpState.None,
    val averageDailyTxns: Int = 0,
    val averageDailyEarnings: Double = 0.0,
    val insightsDataList: List<Insight>? = null,
    val selectedData: Insight? = null,
    val isShowTransactionDisplayModeMenu: Boolean = false,
    val selectedTransactionDisplayMode: DisplayMode = DisplayMode.AmountMode,
    val currentWeekRangeEndDay: Calendar = Calendar.getInstance(), // week range runs from this day - 6 to this day
    val showEmptyStatus: Boolean = false,
): UiState
