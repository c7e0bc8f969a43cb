/*
 * Draws a row of 8dp circles spaced 8dp apart, one for each page of the pager. The current page's
 * dot uses the theme's primary colour and the others use the divider colour.
 */
package app.dialog2

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import app.theme.DividerColor

/** One dot per page; the current page's dot takes the primary colour. */
@Composable
fun PagerIndicator(modifier: Modifier = Modifier, pagerState: PagerState) {
    Row(modifier = modifier, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Reads pageCount and currentPage from the PagerState, so the dots follow the pager as it
        // is swiped; with zero pages, nothing is drawn.
        repeat(pagerState.pageCount) { page ->
            val color = if (page == pagerState.currentPage) AppTheme.colors.primary else DividerColor
            Box(Modifier.size(8.dp).background(color, CircleShape))
        }
    }
}
