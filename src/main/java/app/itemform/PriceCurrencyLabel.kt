package app.itemform

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import app.platform.LocalCurrency
import app.theme.AppTheme
import app.theme.LabelColor

/** The currency code shown after the price field. */
@Composable
fun PriceCurrencyLabel() {
    Text(text = LocalCurrency.current.code, color = LabelColor, style = AppTheme.typography.body)
}
