/*
 * Draws a tab row kept in step with a pager. The pager's currentPage picks the highlighted tab and
 * the indicator position. Tapping a tab starts a coroutine that animates the pager to that page,
 * and the row then recomposes with the new page. The indicator animates to the new tab's width and
 * offset, and is drawn narrower than the tab and centred under it.
 */
package app.dialog2

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.pager.PagerState
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.TabRowDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.theme.TabIndicatorColor
import app.theme.TabRowBackground
import app.theme.TabSelectedColor
import app.theme.TabUnselectedColor
import kotlinx.coroutines.launch

/**
 * The opt-in is needed because PagerState is part of the experimental foundation API.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun showTabs(pagerState: PagerState, tabList: List<Int>, indicatorHeight: Dp = 2.dp) {
    // The scope is tied to this composable, so a scroll still running when it leaves composition
    // is cancelled.
    val scope = rememberCoroutineScope()
    // The indicator indexes tabPositions by currentPage, so currentPage must stay below
    // tabList.size or the lookup fails.
    TabRow(selectedTabIndex = pagerState.currentPage,
        backgroundColor = TabRowBackground,
        indicator = { tabPositions ->
            val currentTabPosition = tabPositions[pagerState.currentPage]
            TabRowDefaults.Indicator(
                modifier = Modifier.composed {
                    // Both animations take 250 ms, so width and position move together when the
                    // page changes.
                    val width by animateDpAsState(currentTabPosition.width, tween(250), label = "animationSpec")
                    // For example, a tab at left 100 dp and 80 dp wide gives a bar 66.32 dp wide
                    // at offset 100 + 40 - 33.16 = 106.84 dp, leaving 6.84 dp on each side; the
                    // offset uses the animated width, so centring holds during the animation.
                    val offset by animateDpAsState(
                        currentTabPosition.left + width / 2 - width * 0.829f / 2,
                        tween(250),
                        label = "animationSpec"
                    )
                    // The bar is pinned to the bottom-left of a full-width box and then shifted
                    // right by the animated offset.
                    this
                        .fillMaxWidth()
                        .wrapContentSize(Alignment.BottomStart)
                        .offset(x = offset)
                        .width(width * 0.829f)
                },
                height = indicatorHeight,
                color = TabIndicatorColor
            )
        }) {
        // Each entry is a string resource id, and its index is the pager page that the tab
        // selects.
        tabList.forEachIndexed { index, title ->
            Tab(
                selected = pagerState.currentPage == index,
                onClick = {
                    scope.launch {
                        // animateScrollToPage suspends and onClick is not a coroutine, so the call
                        // runs in the remembered scope.
                        pagerState.animateScrollToPage(index)
                    }
                },
                modifier = Modifier
                    .padding(vertical = 14.dp, horizontal = 0.dp),
                selectedContentColor = TabSelectedColor,
                unselectedContentColor = TabUnselectedColor
            ) {
                // The title is resolved from its resource id and centred in the tab's column.
                Text(
                    modifier = Modifier.align(Alignment.CenterHorizontally),
                    text = stringResource(title),
                    style = MaterialTheme.typography.button
                )
            }
        }
    }
}
