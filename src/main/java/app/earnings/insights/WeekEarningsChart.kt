/*
 * Draws a week of earnings insights as a bar chart inside one Compose ConstraintLayout.
 * WeekEarningsChartContent takes the largest and smallest value for the current display mode and
 * passes them to MoneyNumberHorizontalAxis, which lays out evenly spaced grid lines with labels
 * and, when needed, a line below zero. Each insight becomes a WeekBar that holds a signed height
 * fraction of that range. WeekDayBar places each bar between the grid lines at its horizontal bias
 * and adds its weekday and date labels. The shared references line100, line0 and lineNegative tie
 * the axis, the bars, the labels and the selected-value marker together.
 */
package app.earnings.insights

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.PathEffect
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstrainedLayoutReference
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.Dimension
import app.compose.components.ChartTheme
import app.platform.LocalCurrency
import app.platform.TextFormat
import app.region.Currency
import app.resources.ResourceIds
import app.theme.AmountTextColor
import app.theme.AppTheme
import app.theme.BarExpenseColor
import app.theme.BarIncomeColor
import app.util.CurrencyFormatter
import app.util.DateUtils
import androidx.compose.material.Divider
import app.util.log
import com.lorsatix.lib.network.model.Insight
import insight.DisplayMode
import insight.amount
import java.util.Locale
import kotlin.math.abs
import kotlin.math.floor

// Horizontal bias of each weekday bar along line100
val gridFractions = listOf(0.034f, 0.18f, 0.334f, 0.495f, 0.650f, 0.811f, 0.975f)

/**
 * Builds the whole chart: an optional currency code, the axis, an empty-state message, one bar per
 * insight, and a value text with a dashed marker over the selected bar.
 */
@Composable
fun WeekEarningsChartContent(
    uiState: EarningInsightsUiState,
    currencyTools: CurrencyFormatter,
    locale: Locale,
    onBarClick: (Insight) -> Unit,
) {
    // The currency is read from the composition local and is used only for the code label shown in
    // AmountMode.
    val currency: Currency = LocalCurrency.current
    ConstraintLayout(Modifier.fillMaxWidth()) {
        val barsData = uiState.insightsDataList
        // These references are shared with MoneyNumberHorizontalAxis and WeekDayBar, which
        // constrain against them.
        val (line100, line0, lineNegative, currencyLabel, emptyText) = createRefs()
        if (uiState.selectedTransactionDisplayMode == DisplayMode.AmountMode) {
            Text(
                currency.code,
                Modifier.constrainAs(currencyLabel) {
                    top.linkTo(parent.top)
                    start.linkTo(parent.start, 16.dp)
                },
                color = ChartTheme.textColor,
                style = AppTheme.typography.chartLabel,
            )
        }

        // The axis always reaches at least 4
        val maxValue =
            (barsData?.maxOf { it.amount(uiState.selectedTransactionDisplayMode) } ?: 4.0).coerceAtLeast(4.0)
        // CountMode pins the minimum to zero, so counts never produce a negative line. Otherwise
        // the minimum is the smallest amount, which can be positive; a positive minimum floors to
        // a non-negative label and adds no negative line.
        val minValue: Number =
            if (uiState.selectedTransactionDisplayMode == DisplayMode.CountMode) {
                0.0
            } else {
                barsData?.minOf { it.amount(uiState.selectedTransactionDisplayMode) } ?: 0
            }

        // toLong truncates the maximum toward zero, while the minimum is rounded down. A minimum
        // of -12.7 labels the negative line -13, and any negative minimum draws a negative line.
        MoneyNumberHorizontalAxis(
            line100,
            line0,
            lineNegative,
            maxValue.toLong(),
            floor(minValue.toDouble()).toLong(),
            uiState.showEmptyStatus,
        )

        // The empty message is stretched to line0's width and sits vertically between line100 and
        // line0.
        if (uiState.showEmptyStatus) {
            Text(
                stringResource(
                    ResourceIds.bitmap_no_transactions,
                ),
                Modifier.constrainAs(emptyText) {
                    centerHorizontallyTo(line0)
                    linkTo(top = line100.bottom, bottom = line0.top)
                    width = Dimension.fillToConstraints
                },
                color = ChartTheme.textColor,
                style = AppTheme.typography.emptyMessage,
            )
        }

        // With a maximum of 200, an amount of 50 gives 0.25. With a minimum of -40, an amount of
        // -20 gives 20 / -40 = -0.5, so negative bars carry a negative fraction that WeekDayBar
        // reads as downward.
        val weekBars =
            barsData?.mapIndexed { index, insight ->
                val amount = insight.amount(uiState.selectedTransactionDisplayMode)
                // Positive amounts are scaled to the maximum, negative ones to the minimum
                val heightPercent: Number =
                    if (amount >= 0.0) {
                        if (maxValue == 0.0) 0f else amount / maxValue.toFloat()
                    } else {
                        if (minValue == 0.0) 0f else -amount / minValue.toFloat()
                    }
                // Bar i takes its bias from gridFractions[i], so the list may hold at most seven
                // insights.
                WeekBar(createRef(), gridFractions[index], heightPercent.toFloat(), insight)
            }
        // The selection is matched by equality on the Insight, so a selectedData that matches no
        // bar shows no value text or marker.
        val selectedBar = weekBars?.firstOrNull { it.insight == uiState.selectedData }

        if (selectedBar != null) {
            val (valueText, valueDash) = createRefs()
            // The value text sits at the top of the chart, centred over the selected bar. A
            // negative amount in AmountMode uses the expense colour.
            Text(
                if (uiState.selectedTransactionDisplayMode == DisplayMode.AmountMode) {
                    currencyTools.formatAmount(
                        selectedBar.insight.amount(DisplayMode.AmountMode),
                        false,
                    )
                } else {
                    // CountMode shows the raw transaction count instead of a formatted amount.
                    selectedBar.insight.totCollectTxns.toString()
                },
                Modifier.constrainAs(valueText) {
                    centerHorizontallyTo(selectedBar.ref)
                    top.linkTo(parent.top)
                },
                color =
                    if (uiState.selectedTransactionDisplayMode == DisplayMode.AmountMode &&
                        selectedBar.insight.amount(DisplayMode.AmountMode) < 0.0
                    ) {
                        BarExpenseColor
                    } else {
                        AmountTextColor
                    },
                style = AppTheme.typography.amountValue,
            )
            // Dashed line from the selected value down to line0
            Canvas(
                Modifier.constrainAs(valueDash) {
                    // The marker is fixed at 1dp wide and fills the gap between the value text's
                    // bottom and the top of line0.
                    linkTo(top = valueText.bottom, bottom = line0.top, topMargin = 1.dp)
                    centerHorizontallyTo(valueText)
                    width = Dimension.value(1.dp)
                    height = Dimension.fillToConstraints
                },
            ) {
                // The stroke is as wide as the canvas and runs down its centre, with 4dp dashes
                // and 2dp gaps.
                drawLine(
                    color = ChartTheme.dashLineColor,
                    start = Offset(size.width / 2, 0f),
                    end = Offset(size.width / 2, size.height),
                    strokeWidth = size.width,
                    pathEffect = PathEffect.dashPathEffect(floatArrayOf(4.dp.toPx(), 2.dp.toPx())),
                )
            }
        }

        // Bars are composed after the axis and the marker, using the references created above.
        weekBars?.forEach { item ->
            WeekDayBar(line100, line0, lineNegative, item, locale, onBarClick)
        }
    }
}

/**
 * Composes one clickable bar and two labels for a single WeekBar. Clicking the bar passes its
 * Insight to onBarClick.
 */
@Composable
fun ConstraintLayoutScope.WeekDayBar(
    line100: ConstrainedLayoutReference,
    line0: ConstrainedLayoutReference,
    lineNegative: ConstrainedLayoutReference,
    data: WeekBar,
    locale: Locale,
    onBarClick: (Insight) -> Unit,
) {
    val isPositiveOrZero = data.heightPercent >= 0f
    log("WeekEarningsChart", "data.heightPercent:" + data.heightPercent)

    // The outer box spans the full range for its sign: line100 to line0 for positive bars, line0
    // to lineNegative for negative bars. The inner box fills only part of it.
    val barModifier =
        Modifier
            .constrainAs(data.ref) {
                constrainBarVertically(
                    line100,
                    data,
                    isPositiveOrZero,
                    line0,
                    lineNegative,
                )
            }
            .clickable {
                invokeBarClick(onBarClick, data)
            }

    // Positive bars grow up to line0, negative ones down from it
    Box(
        barModifier,
        contentAlignment = if (isPositiveOrZero) Alignment.BottomCenter else Alignment.TopCenter,
    ) {
        val color = if (isPositiveOrZero) BarIncomeColor else BarExpenseColor
        // The fill height is the absolute fraction, so a fraction of -0.5 fills half of the space
        // between line0 and lineNegative, anchored at the top.
        Box(
            Modifier
                .fillMaxWidth()
                .fillMaxHeight(abs(data.heightPercent))
                .background(
                    color = color,
                    shape =
                        if (isPositiveOrZero) {
                            // Only the end away from line0 is rounded, so every bar meets the zero
                            // line with a square edge.
                            RoundedCornerShape(topStart = 2.dp, topEnd = 2.dp)
                        } else {
                            RoundedCornerShape(bottomEnd = 2.dp, bottomStart = 2.dp)
                        },
                ),
        )
    }

    // The barrier follows whichever of line0 and lineNegative is lower, so the weekday labels
    // clear negative bars when a negative line exists.
    val axisBottomBarrier = createBottomBarrier(line0, lineNegative)
    val dayText = createRef()
    // A missing fromDate is formatted as epoch zero rather than being skipped.
    Text(
        DateUtils.formatDate(
            data.insight.fromDate ?: 0L,
            stringResource(ResourceIds.weekdayPattern),
            locale,
        ),
        Modifier.constrainAs(dayText) {
            constrainBarToAxisBottom(data, axisBottomBarrier)
        },
        color = ChartTheme.textColor,
        style = AppTheme.typography.chartLabel,
    )

    // The date label is chained 8dp below the weekday label and centred on the same bar.
    Text(
        DateUtils.formatDate(
            data.insight.fromDate ?: 0L,
            stringResource(ResourceIds.datePattern),
            locale,
        ),
        Modifier.constrainAs(createRef()) {
            constrainDayLabel(data, dayText)
        },
        color = ChartTheme.textColor,
        style = AppTheme.typography.chartLabel,
    )
}

/**
 * Horizontal grid lines with their value labels on the left side.
 */
@Composable
fun ConstraintLayoutScope.MoneyNumberHorizontalAxis(
    line100: ConstrainedLayoutReference,
    line0: ConstrainedLayoutReference,
    lineNegative: ConstrainedLayoutReference,
    line100AxisValue: Long,
    line0AxisValue: Long,
    showEmptyStatus: Boolean,
) {
    // The line75, line50 and line25 lines exist only inside this function; callers receive only
    // line100, line0 and lineNegative.
    val (line100Label, line75, line75Label, line50, line50Label, line25, line25Label, line0Label, lineNegativeLabel) =
        createRefs()
    // The negative label is left out of the barrier, so only the labels from 100% down to zero set
    // where the grid lines start.
    val textEndBarrier = createEndBarrier(line100Label, line75Label, line50Label, line25Label, line0Label)
    val lineSpacing = 36.dp
    // The empty state hides the upper grid lines and their labels with alpha while keeping them in
    // the layout, so line0 keeps its position.
    val getLineDashAlpha = if (showEmptyStatus) 0f else 1f

    Divider(
        Modifier
            .alpha(getLineDashAlpha)
            .constrainAs(line100) {
                textEnd(textEndBarrier)
            },
    )
    MoneyNumberOnAxis(line100Label, line100, line100AxisValue, getLineDashAlpha)

    Divider(
        Modifier
            .alpha(getLineDashAlpha)
            .constrainAs(line75) {
                constrainLine100Label(line100, lineSpacing)
            },
    )
    // Intermediate labels are truncated fractions of the top value. With a top of 250, the labels
    // read 187 (from 187.5), 125 and 62.
    MoneyNumberOnAxis(line75Label, line75, (line100AxisValue * 0.75f).toLong(), getLineDashAlpha)

    Divider(
        Modifier
            .alpha(getLineDashAlpha)
            .constrainAs(line50) {
                constrainLine75Label(line75, lineSpacing, line100)
            },
    )
    MoneyNumberOnAxis(line50Label, line50, (line100AxisValue * 0.5f).toLong(), getLineDashAlpha)

    Divider(
        Modifier
            .alpha(getLineDashAlpha)
            .constrainAs(line25) {
                constrainLine50Label(line50, lineSpacing, line100)
            },
    )
    MoneyNumberOnAxis(line25Label, line25, (line100AxisValue * 0.25f).toLong(), getLineDashAlpha)

    // line0 stays visible even without data
    Divider(
        Modifier
            .alpha(1f)
            .constrainAs(line0) {
                constrainLine25Label(line25, lineSpacing, line100)
            },
        color = ChartTheme.axisLineColor,
    )
    // The zero label is always shown at full opacity to match its line.
    MoneyNumberOnAxis(line0Label, line0, 0L, 1f)

    // The negative line and its label are composed only when the rounded-down minimum is below zero.
    // The line itself stays fully opaque; only its label follows the empty-state alpha.
    if (line0AxisValue < 0L) {
        Divider(
            Modifier.constrainAs(lineNegative) {
                constrainLine0Label(line0, lineSpacing, line100)
            },
        )
        MoneyNumberOnAxis(lineNegativeLabel, lineNegative, line0AxisValue, getLineDashAlpha)
    }
}

/**
 * Draws one value label 16dp from the parent start, vertically centred on its grid line. The grid
 * lines begin after these labels through the end barrier.
 */
@Composable
fun ConstraintLayoutScope.MoneyNumberOnAxis(
    ref: ConstrainedLayoutReference,
    dashRef: ConstrainedLayoutReference,
    value: Long,
    alpha: Float,
) {
    Text(
        TextFormat.formatCount(value),
        Modifier
            .alpha(alpha)
            .constrainAs(ref) {
                centerVerticallyTo(dashRef)
                start.linkTo(parent.start, 16.dp)
            },
        color = ChartTheme.textColor,
        style = AppTheme.typography.chartLabel,
    )
}

private fun ConstrainScope.textEnd(
    textEndBarrier: ConstraintLayoutBaseScope.VerticalAnchor,
) {
    top.linkTo(parent.top, 42.dp)
    linkTo(
        start = textEndBarrier,
        end = parent.end,
        startMargin = 16.dp,
        endMargin = 16.dp,
    )
    width = Dimension.fillToConstraints
}

private fun ConstrainScope.constrainLine100Label(
    line100: ConstrainedLayoutReference,
    topMargin: Dp,
) {
    top.linkTo(line100.top, topMargin)
    centerHorizontallyTo(line100)
    width = Dimension.fillToConstraints
}

private fun ConstrainScope.constrainLine75Label(
    line75: ConstrainedLayoutReference,
    topMargin: Dp,
    line100: ConstrainedLayoutReference,
) {
    top.linkTo(line75.top, topMargin)
    centerHorizontallyTo(line100)
    width = Dimension.fillToConstraints
}

private fun ConstrainScope.constrainLine50Label(
    line50: ConstrainedLayoutReference,
    topMargin: Dp,
    line100: ConstrainedLayoutReference,
) {
    top.linkTo(line50.top, topMargin)
    centerHorizontallyTo(line100)
    width = Dimension.fillToConstraints
}

private fun ConstrainScope.constrainLine25Label(
    line25: ConstrainedLayoutReference,
    topMargin: Dp,
    line100: ConstrainedLayoutReference,
) {
    top.linkTo(line25.top, topMargin)
    centerHorizontallyTo(line100)
    width = Dimension.fillToConstraints
}

private fun ConstrainScope.constrainLine0Label(
    line0: ConstrainedLayoutReference,
    topMargin: Dp,
    line100: ConstrainedLayoutReference,
) {
    top.linkTo(line0.top, topMargin)
    centerHorizontallyTo(line100)
    width = Dimension.fillToConstraints
}

/**
 * A bar is 6dp wide and fills its vertical span. Along that span it sits at the horizontal bias of
 * line100's width from gridFractions, running from 0.034 near the left to 0.975 near the right.
 */
private fun ConstrainScope.constrainBarVertically(
    line100: ConstrainedLayoutReference,
    data: WeekBar,
    isPositiveOrZero: Boolean,
    line0: ConstrainedLayoutReference,
    lineNegative: ConstrainedLayoutReference,
) {
    centerHorizontallyTo(line100, data.bias)
    if (isPositiveOrZero) {
        // Linking to line0's bottom for positive bars and line0's top for negative ones makes the
        // two kinds of bar meet at the zero line.
        linkTo(top = line100.top, bottom = line0.bottom)
    } else {
        linkTo(top = line0.top, bottom = lineNegative.bottom)
    }
    width = Dimension.value(6.dp)
    height = Dimension.fillToConstraints
}

/**
 * Hands the tapped bar's Insight to the caller's click handler.
 */
private fun invokeBarClick(
    onBarClick: (Insight) -> Unit,
    data: WeekBar,
) {
    onBarClick(data.insight)
}

/**
 * Centres the weekday label under its bar, 12dp below the lower of the zero and negative lines.
 */
private fun ConstrainScope.constrainBarToAxisBottom(
    data: WeekBar,
    axisBottomBarrier: ConstraintLayoutBaseScope.HorizontalAnchor,
) {
    centerHorizontallyTo(data.ref)
    top.linkTo(axisBottomBarrier, 12.dp)
}

/**
 * Centres the date label under its bar, 8dp below the weekday label.
 */
private fun ConstrainScope.constrainDayLabel(
    data: WeekBar,
    dayText: ConstrainedLayoutReference,
) {
    centerHorizontallyTo(data.ref)
    top.linkTo(dayText.bottom, 8.dp)
}
