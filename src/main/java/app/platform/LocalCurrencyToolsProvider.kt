/*
 * Shares a CurrencyFormatter through a composition local and offers composable wrappers that call
 * its amount and cent formatting, with grouping on by default.
 */
package app.platform

import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidedValue
import androidx.compose.runtime.compositionLocalOf
import app.util.CurrencyFormatter

object LocalCurrencyToolsProvider {

    private val LocalCurrencyTools = compositionLocalOf<CurrencyFormatter?> { null }

    @Composable
    fun CurrencyFormatter.formatLocalAmount(amount: Double, isGroupingEnabled: Boolean = true): String {
        return this.formatAmount(amount, isGroupingEnabled)
    }

    @Composable
    fun CurrencyFormatter.formatLocalCents(amount: Long, isGroupingEnabled: Boolean = true): String {
        return this.formatCents(amount, isGroupingEnabled)
    }

    @Composable
    fun getCurrencyTools(): CurrencyFormatter {
        // error throws IllegalStateException when no formatter was provided above this composable.
        return LocalCurrencyTools.current ?: error("No CurrencyTools was provided via LocalCurrencyTools")
    }

    fun provideCurrencyTools(navController: CurrencyFormatter): ProvidedValue<CurrencyFormatter?> {
        return LocalCurrencyTools provides navController
    }
}
