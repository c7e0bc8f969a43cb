/*
 * Draws a row of equally wide tab titles over a sliding indicator, both driven by one
 * SwipeableState whose value is the selected tab index. SwipeTabRow measures through
 * SubcomposeLayout: measureTabRow derives per-tab widths and pixel anchors from the available
 * width, subcomposes the indicator and a swipeable Row of clickable titles, and placeTabs places
 * the indicator first and the row on top. Dragging the row or clicking a title moves the state,
 * and once its settled value changes, onTabSwitch is told.
 */
@file:OptIn(ExperimentalMaterialApi::class)

package app.dialog2

import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.width
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Surface
import androidx.compose.material.SwipeableState
import androidx.compose.material.Text
import androidx.compose.material.rememberSwipeableState
import androidx.compose.material.swipeable
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.layout.SubcomposeLayout
import androidx.compose.ui.layout.SubcomposeMeasureScope
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.AppTheme
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Wraps rememberSwipeableState with a 300 ms tween by default; initialPage should lie in 0 until
 * tabCount, since the row's anchors map only to those values.
 */
@Composable
fun rememberSwipeState(
    initialPage: Int,
    animationSpec: AnimationSpec<Float> = tween(durationMillis = 300)
): SwipeableState<Int> = rememberSwipeableState(initialPage, animationSpec)

@Composable
fun SwipeTabRow(
    tabSwipeState: SwipeableState<Int>,
    modifier: Modifier = Modifier,
    tabCount: Int,
    getTitle: @Composable (Int) -> String,
    indicatorPadding: Dp = 4.dp,
    onTabSwitch: (Int) -> Unit
) {
    // Click handlers run outside composition, so the suspending animateTo call needs this scope,
    // which is tied to the composable's lifetime.
    val coroutineScope = rememberCoroutineScope()

    SubcomposeLayout(
        modifier = modifier.background(AppColors.tabRowBackground, AppTheme.shapes.tab)
    )  {
        constraints -> measureTabRow(tabCount, indicatorPadding, tabSwipeState, getTitle, coroutineScope, constraints)
    }
    // Keyed on currentValue, so it fires once with the initial page and again each time the state
    // settles on a different tab.
    LaunchedEffect(tabSwipeState.currentValue) {
        onTabSwitch(tabSwipeState.currentValue)
    }
}

private fun SubcomposeMeasureScope.measureTabRow(
    tabCount: Int,
    indicatorPadding: Dp,
    tabSwipeState: SwipeableState<Int>,
    getTitle: @Composable (Int) -> String,
    coroutineScope: CoroutineScope,
    constraints: Constraints
): MeasureResult {
    // Each tab gets an equal share of the width; for example, 300dp wide, 3 tabs and 4dp padding
    // give 100dp sections and a 92dp indicator.
    val elementWidth = constraints.maxWidth.toDp() / tabCount
    val sectionOffset = indicatorPadding * 2
    val indicatorWidth = elementWidth - sectionOffset

    // Swipe anchors: indicator offset in pixels -> tab index
    val positionTabMapping = HashMap<Float, Int>()
    for (tabIndex in 0 until tabCount) {
        // Padding on both sides plus the indicator width equals elementWidth, so tab i's anchor is
        // i sections, for example 0, 100dp and 200dp converted to pixels.
        val indicatorPosition = sectionOffset + indicatorWidth
        positionTabMapping[indicatorPosition.toPx() * tabIndex] = tabIndex
    }

    val indicatorPlaceables = subcompose("Indicator"){
        Surface(
            modifier = Modifier
                .width(indicatorWidth)
                .fillMaxHeight()
                .offset {
                    // Because the swipe offset is read inside the offset lambda, the indicator
                    // moves during placement without remeasuring; placeTabs adds indicatorPadding
                    // on top of this offset.
                    val selectedTabOffsetPx: Int = tabSwipeState.offset.value.toInt()
                    IntOffset(selectedTabOffsetPx, 0)
                },
            shape = AppTheme.shapes.tab,
            elevation = 0.dp
        ) {}
    }.map { it.measure(
        Constraints(
        minWidth = 0,
        maxWidth = indicatorWidth.toPx().toInt(),
        minHeight = 0,
        maxHeight = (constraints.maxHeight - indicatorPadding.toPx() * 2).toInt())
    ) }

    // The swipeable modifier sits on the full-width title row, so a horizontal drag anywhere
    // across the titles slides the indicator between anchors.
    val tabItemPlaceables = subcompose("TabItem") {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .swipeable(
                    state = tabSwipeState,
                    anchors = positionTabMapping,
                    orientation = Orientation.Horizontal
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Center,
        ) {
            for (tabIndex in 0 until tabCount) {
                val tabModifier = Modifier.clickable(
                    onClick = {
                        coroutineScope.launch {
                            tabSwipeState.animateTo(tabIndex)
                        }
                    }
                )
                Text(
                    text = getTitle(tabIndex),
                    modifier = tabModifier.weight(1f),
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.tabTitle,
                )
            }
        }
    }.map { it.measure(constraints = constraints) }

    // Takes the full width and the minimum height from the incoming constraints.
    return layout(
        width = constraints.maxWidth,
        height = constraints.minHeight,
        alignmentLines = mapOf(),
    ) {
        placeTabs(indicatorPlaceables, tabItemPlaceables, this@measureTabRow, indicatorPadding)
    }
}

private fun Placeable.PlacementScope.placeTabs(
    indicatorPlaceables: List<Placeable>,
    tabItemPlaceables: List<Placeable>,
    subcomposeScope: SubcomposeMeasureScope,
    indicatorPadding: Dp,
) = with(subcomposeScope) {
    // Placed before the titles, so the text draws over the indicator; the indicatorPadding inset
    // centres the indicator within its section.
    indicatorPlaceables.forEach { placeable ->
        placeable.place(
            x = indicatorPadding.toPx().toInt(), y = indicatorPadding.toPx().toInt()
        )
    }
    tabItemPlaceables.forEach { placeable ->
        placeable.place(
            x = 0, y = 0
        )
    }
}
