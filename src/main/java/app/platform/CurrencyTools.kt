/*
 * Parses decimal amount strings and formats amounts or cent counts with two fixed decimals, a '.'
 * decimal point, optional ',' grouping and a "- " prefix for negatives.
 */
package app.platform

import app.util.CurrencyFormatter
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

class CurrencyTools : CurrencyFormatter {
    override fun parseAmount(str: String): Double {
        // The regex has no start anchor, so only a trailing digit run has to match; "abc12" passes
        // it and then parses to 0.0, while "1.234" passes and parses to 1.234.
        if (str.isNotEmpty() && Regex("(\\d+)(\\.)?(\\d{1,2})?$").containsMatchIn(str)) {
            return str.toDoubleOrNull() ?: 0.0
        }
        return 0.0
    }

    override fun formatAmount(amount: Double, isGroupingEnabled: Boolean): String {
        val symbols = DecimalFormatSymbols().apply {
            decimalSeparator = '.'
            groupingSeparator = ','
        }
        // The pattern forces two decimals: 1234.5 gives "1,234.50" with grouping or "1234.50"
        // without, and -3.0 gives "- 3.00".
        val decimalFormat = DecimalFormat("#,###,###,##0.00", symbols).apply {
            isGroupingUsed = isGroupingEnabled
            negativePrefix = "- "
        }
        return decimalFormat.format(amount)
    }

    override fun formatCents(cents: Long, isGroupingEnabled: Boolean): String {
        val symbols = DecimalFormatSymbols().apply {
            decimalSeparator = '.'
            groupingSeparator = ','
        }
        val decimalFormat = DecimalFormat("#,###,###,##0.00", symbols).apply {
            isGroupingUsed = isGroupingEnabled
            negativePrefix = "- "
        }
        // Cents are divided by 100 as a Double, so 12345 prints as "123.45".
        return decimalFormat.format(cents.toDouble() / 100)
    }
}
