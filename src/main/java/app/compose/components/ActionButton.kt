package app.compose.components

import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import app.theme.Accent
import app.theme.InkMuted
import app.theme.InkSecondary
import app.theme.Line

/** The screens' full-width main action: a filled button with one label. */
@Composable
fun ActionButton(
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    onClick: () -> Unit,
    text: String,
) {
    Button(onClick = onClick, modifier = modifier, enabled = enabled) {
        Text(text = text)
    }
}

/**
 * An amount as the currency tools format it ("INR 1,234.00"): the currency part in [currencyStyle]
 * and the figure in [amountStyle].
 */
@Composable
fun AmountRow(
    modifier: Modifier = Modifier,
    text: String,
    currencyStyle: TextStyle,
    amountStyle: TextStyle = currencyStyle,
    color: Color = Color.Unspecified,
) {
    val figureStart = text.indexOfFirst { it.isDigit() || it == '-' }.let { if (it < 0) 0 else it }
    Row(modifier = modifier, verticalAlignment = Alignment.Bottom) {
        Text(text = text.substring(0, figureStart), style = currencyStyle, color = color)
        Text(text = text.substring(figureStart), style = amountStyle, color = color)
    }
}

/** Colours of the sheets and cards that name them by role. */
object Palette {
    val dragHandle = Line
    val accent = Accent
    val textSecondary = InkSecondary
    val badgeText = InkMuted
}
