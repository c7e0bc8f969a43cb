/*
 * Draws a short text label framed by a 1dp outline in the same colour as its text, using the
 * theme's small shape and caption style.
 */
package app.components

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppTheme

/** A small outlined label in the given colour, such as a transaction's status. */
@Composable
fun StatusTag(modifier: Modifier = Modifier, text: String, color: Color) {
    // The border comes before the padding in the chain, so the 6dp by 2dp padding sits inside the
    // outline, between it and the text.
    Text(
        text = text,
        modifier = modifier
            .border(1.dp, color, AppTheme.shapes.small)
            .padding(horizontal = 6.dp, vertical = 2.dp),
        color = color,
        style = AppTheme.typography.caption
    )
}
