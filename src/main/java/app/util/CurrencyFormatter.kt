package app.util

/** Parses and formats money amounts (implemented by app.platform.CurrencyTools). */
interface CurrencyFormatter {
    fun parseAmount(str: String): Double

    fun formatAmount(amount: Double, isGroupingEnabled: Boolean): String

    fun formatCents(cents: Long, isGroupingEnabled: Boolean): String
}
