/*
 * Defines the three user actions on the earnings insights screen: choosing one day's insight,
 * changing the display mode, and moving one week back or forward.
 */
package app.earnings.insights

import app.dialog.UiEvent
import com.lorsatix.lib.network.model.Insight
import insight.DisplayMode

/**
 * Earning Insights Event
 */
sealed class EarningInsightsEvent : UiEvent {
    class DataSelected(val data: Insight) : EarningInsightsEvent()
    class DisplayModeChanged(val mode: DisplayMode) : EarningInsightsEvent()
    class WeekSwitched(val isBack: Boolean) : EarningInsightsEvent()
}
