package app.platform

import androidx.compose.runtime.staticCompositionLocalOf
import app.region.Currency

/** The currency that amounts are shown in; the app serves Indian merchants, so INR unless provided. */
val LocalCurrency = staticCompositionLocalOf<Currency> { Currency.INR }
