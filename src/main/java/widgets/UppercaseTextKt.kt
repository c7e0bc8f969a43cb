package widgets

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.AppTheme
import java.util.Locale

/**
 * Shows text in upper case inside a 1 dp border of the small theme shape, using one color for both
 * border and text and a semibold label style by default.
 */
@Composable
fun uppercaseText(
    modifier: Modifier,
    text: String,
    color: Color = AppTheme.colors.text,
    style: TextStyle = AppTheme.typography.label.copy(
        fontWeight = FontWeight.SemiBold
    )
) {
    Text(
        modifier = modifier.border(
            1.dp,
            color,
            AppTheme.shapes.small
        ).padding(4.dp),
        text = text.uppercase(Locale.ROOT),
        color = color,
        style = style
    )
}
