/*
 * Renders a scrollable weekly earnings screen from two state flows: the insights view model's
 * state, and the activity-scoped launch view model's state, which supplies the display locale.
 * Arrow taps, tab swipes and bar taps never change state in place; each is sent as an event
 * through sendIntent, and the page redraws when the view model emits new state. From top to bottom
 * it shows a week header with arrows that the view model's date checks can hide, then mode tabs
 * and a chart, a week total, and two summary rows built with AmountItem. formatWeekWindow turns
 * the current end day into the header's range label.
 */
package app.earnings.insights

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Icon
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import app.launch.LaunchViewModel
import app.platform.LocalCurrencyToolsProvider
import app.platform.LocalCurrencyToolsProvider.formatLocalAmount
import app.platform.LocalViewModelStoreOwnerProvider
import app.resources.R
import app.theme.AccentColor
import app.theme.AppTheme
import app.theme.ArrowTint
import app.theme.LabelText
import app.theme.ScreenBackground
import app.theme.TitleText
import app.theme.ValueText
import androidx.compose.material.Divider
import androidx.compose.material.ExperimentalMaterialApi
import app.compose.components.AmountRow
import app.compose.components.showLoader
import app.dialog2.SwipeTabRow
import app.dialog2.rememberSwipeState
import app.theme.DividerColor
import app.util.CurrencyFormatter
import app.util.DateUtils
import app.util.log
import com.lorsatix.lib.network.model.HttpState
import insight.DisplayMode
import insight.amount
import java.util.Calendar
import java.util.Locale

/**
 * Page entry: observes the insights state and renders the weekly earnings summary.
 */
@Composable
fun EarningInsightsPage(
    currencyTools: CurrencyFormatter = LocalCurrencyToolsProvider.getCurrencyTools(),
    earningInsightsVM: EarningInsightsViewModel = viewModel(),
    appConfigVM: LaunchViewModel = run {
        // View model scoped to the activity-level store owner
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // When the owner has a default factory, its own creation extras are handed to the provider
        // so that factory gets what it expects; any other owner gets empty extras.
        val extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        // The same type check picks the constructor: a factory-bearing owner passes its store,
        // factory and extras explicitly, while any other owner uses ViewModelProvider(owner).
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, extras)
        } else {
            ViewModelProvider(owner)
        }
        // This is keyed to the activity-level store, so every screen reading it gets the same
        // LaunchViewModel instance and language setting.
        provider[LaunchViewModel::class.java]
    },
) {
    // collectAsState recomposes this page each time stateFlowRef emits, and the `by` delegate
    // reads the latest value.
    val state by earningInsightsVM.stateFlowRef.collectAsState()

    // Only configState.language.locale is read here; it feeds both the header label and the chart.
    val configState by appConfigVM.stateFlowRef.collectAsState()

    // Derive loading state
    showLoader(state.httpState is HttpState.Loading)

    // The outer column scrolls the whole page, and the white inner column groups the header, tabs
    // and chart on one background.
    Column(
        Modifier
            .fillMaxSize()
            .background(ScreenBackground)
            .verticalScroll(rememberScrollState())
    ) {
        Column(
            Modifier
                .fillMaxWidth()
                .background(Color.White)
        ) {

            Spacer(Modifier.height(24.dp))

            // Week intro panel
            Box(
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp)
            ) {
                // At the earliest allowed week the previous arrow is removed, not disabled.
                // Because the label is aligned to the Box centre, it stays centred whether or not
                // either arrow is drawn.
                if (earningInsightsVM.isAfterMinWeekEnd(state.currentWeekRangeEndDay)) {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.CenterStart)
                            .clickable {
                                // true is sent for the previous week; the next-week arrow below
                                // sends false.
                                earningInsightsVM.sendIntent(EarningInsightsEvent.WeekSwitched(true))
                                log("EarningInsightsPage", "click previous")
                            },
                        tint = ArrowTint
                    )
                }
                Text(
                    modifier = Modifier.align(Alignment.Center),
                    text = formatWeekWindow(
                        endDay = state.currentWeekRangeEndDay,
                        locale = configState.language.locale
                    ),
                    color = TitleText,
                    fontWeight = FontWeight.Bold,
                    style = AppTheme.typography.subtitle1
                )
                // The next arrow appears only while isBeforeToday holds for the end day.
                // rotate(180f) reuses the same drawable, flipped to point the other way.
                if (earningInsightsVM.isBeforeToday(state.currentWeekRangeEndDay)) {
                    Icon(
                        painter = painterResource(R.drawable.ic_arrow),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .align(Alignment.CenterEnd)
                            .rotate(180f)
                            .clickable {
                                earningInsightsVM.sendIntent(EarningInsightsEvent.WeekSwitched(false))
                            },
                        tint = ArrowTint
                    )
                }
            }
            Spacer(Modifier.height(16.dp))
            // EarningTypeTabs collects the same state flow on its own, so the tabs recompose
            // without this page passing state down.
            EarningTypeTabs(earningInsightsVM)
            Spacer(Modifier.height(20.dp))
            // Each tapped bar's value is forwarded as-is in a DataSelected event; selection is
            // then handled through the view model's state.
            WeekEarningsChartContent(
                uiState = state,
                currencyTools = currencyTools,
                locale = configState.language.locale,
                onBarClick = { earningInsightsVM.sendIntent(EarningInsightsEvent.DataSelected(it)) }
            )
            Spacer(Modifier.height(16.dp))
        }
        // This 1dp gap lets ScreenBackground show through as a thin separator between the two
        // white blocks.
        Spacer(Modifier.height(1.dp))
        Row(
            Modifier
                .height(62.dp)
                .background(Color.White)
                .padding(horizontal = 16.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = stringResource(R.string.insight_week_total),
                color = LabelText,
                style = AppTheme.typography.body3
            )
            Spacer(Modifier.weight(1f))
            val currencyStyle = AppTheme.typography.body3.copy(fontWeight = FontWeight.SemiBold)
            // This total is summed again on every recomposition. It always uses DisplayMode.AmountMode,
            // so switching tabs never changes it. Null insights give 0.0.
            var weekTotal = 0.0
            // Worked example: insight amounts of 10.5, 20.0 and 4.5 give a weekTotal of 35.0,
            // which is then formatted for the local currency.
            state.insightsDataList?.forEach { insight ->
                weekTotal += insight.amount(DisplayMode.AmountMode)
            }
            // AmountRow receives separate currency and amount styles, so the symbol and the figure
            // can differ in weight and size.
            AmountRow(
                currencyStyle = currencyStyle,
                text = currencyTools.formatLocalAmount(weekTotal),
                amountStyle = AppTheme.typography.h6.copy(fontWeight = FontWeight.Medium)
            )
        }
        Box(
            Modifier.padding(start = 16.dp, top = 24.dp, bottom = 8.dp)
        ) {
            Text(
                text = stringResource(R.string.insight_summary),
                color = AccentColor,
                style = AppTheme.typography.body3
            )
        }
        // The earnings row puts the formatted averageDailyEarnings into AmountItem's trailing
        // slot, using the same formatter as the week total.
        AmountItem(
            icon = R.drawable.ic_earnings,
            title = R.string.insight_earnings
        ) {
            val currencyStyle = AppTheme.typography.subtitle1.copy(fontWeight = FontWeight.SemiBold)
            val amountStyle = AppTheme.typography.body1.copy(fontWeight = FontWeight.SemiBold)
            AmountRow(
                currencyStyle = currencyStyle,
                text = currencyTools.formatLocalAmount(state.averageDailyEarnings),
                amountStyle = amountStyle
            )
        }
        // startIndent of 0.dp makes the divider span the full width between the two summary rows.
        Divider(color = DividerColor, startIndent = 0.dp)
        AmountItem(
            icon = R.drawable.ic_transactions,
            title = R.string.insight_transactions
        ) {
            // averageDailyTxns is shown with plain toString, so unlike the amounts above it gets
            // no currency or locale formatting.
            Text(
                modifier = Modifier.weight(1f),
                text = state.averageDailyTxns.toString(),
                color = ValueText,
                textAlign = TextAlign.End,
                style = AppTheme.typography.body1.copy(fontWeight = FontWeight.SemiBold)
            )
        }
        // The trailing 72dp spacer leaves empty room after the last row when the page is scrolled
        // to the bottom.
        Spacer(Modifier.height(72.dp))
    }
}

/**
 * Tab order follows displayModes. The starting tab is the index of the selected mode in that list,
 * and indexOf yields -1 if that mode is absent. Switching tabs sends DisplayModeChanged with the
 * mode at the chosen index, so index and mode stay matched only while the list keeps its order.
 */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun EarningTypeTabs(earningInsightsVM: EarningInsightsViewModel) {
    val state by earningInsightsVM.stateFlowRef.collectAsState()
    val typeList = earningInsightsVM.displayModes
    SwipeTabRow(
        tabSwipeState = rememberSwipeState(typeList.indexOf(state.selectedTransactionDisplayMode)),
        modifier = Modifier
            .fillMaxWidth()
            .height(40.dp)
            .padding(horizontal = 36.dp),
        tabCount = typeList.size,
        getTitle = { index -> stringResource(typeList[index].labelRes) },
        onTabSwitch = { index ->
            earningInsightsVM.sendIntent(EarningInsightsEvent.DisplayModeChanged(typeList[index]))
        }
    )
}

/**
 * Builds a fixed 56dp white row: a tinted icon, the title string, a flexible spacer, then the
 * caller's amount content pushed to the end. icon and title are resource ids resolved through
 * painterResource and stringResource.
 */
@Composable
fun AmountItem(icon: Int, title: Int, amount: @Composable () -> Unit) {

    Row(
        Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(Color.White)
            .padding(horizontal = 16.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = painterResource(icon),
            contentDescription = null,
            modifier = Modifier.size(24.dp),
            colorFilter = ColorFilter.tint(AccentColor)
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = stringResource(title),
            color = LabelText,
            style = AppTheme.typography.body2
        )
        Spacer(Modifier.weight(1f))
        amount()
    }
}

/**
 * Builds a seven-day label that ends on endDay, including both ends. It calls stringResource, so
 * it must run inside composition.
 */
@Composable
private fun formatWeekWindow(
    endDay: Calendar,
    locale: Locale
): String {
    // End day formatter
    val endDayCal = Calendar.getInstance()
    log("EarningInsightsPage", "getWeekWindowThroughEndDay: ${endDay.time.time}")
    // Copying the instant into a fresh Calendar means the add below changes only this copy, never
    // the Calendar held in state.
    endDayCal.time = endDay.time
    val dateFormatter = DateUtils.createFormatter(
        stringResource(R.string.insight_date_pattern),
        locale
    )
    val end = dateFormatter.format(endDayCal.time)
    // Subtracting six days counts the end day itself as day seven. For example, an end day on the
    // 14th gives a start on the 8th, and Calendar.add carries the change across month and year
    // boundaries.
    endDayCal.add(Calendar.DAY_OF_MONTH, -6)
    val start = dateFormatter.format(endDayCal.time)
    // start and end are passed in that order as the range string's two format arguments.
    return stringResource(R.string.insight_week_range, start, end)
}
