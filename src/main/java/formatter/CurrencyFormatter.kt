package formatter

import android.graphics.Canvas
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ReplacementSpan
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols

/** Splits and formats the amounts a currency pair shows ("-1234.5" → sign '-', "1,234" and "50"). */
object CurrencyFormatter {
    /** The sign in front of the amount ('+' or '-'), or null when it has none. */
    fun extractSymbol(amount: String): Char? = amount.trim().firstOrNull()?.takeIf { it == '+' || it == '-' }

    /** The amount's digits and decimal point, without sign or grouping. */
    fun extractNumber(amount: String): String = amount.filter { it.isDigit() || it == '.' }

    fun getIntegerPart(number: String): String = number.substringBefore('.')

    fun getFractionPart(number: String): String = number.substringAfter('.', "")

    /** Grouped in thousands with ',', as the app's amounts are. */
    fun formatIntegerPart(integer: BigDecimal): String =
        DecimalFormat("#,##0", DecimalFormatSymbols().apply { groupingSeparator = ',' }).format(integer)

    /** [symbol], then a gap [gap] px wide, then [text]. */
    fun prependSymbol(symbol: Char, text: String, gap: Int): CharSequence =
        SpannableStringBuilder("$symbol $text").apply {
            setSpan(object : ReplacementSpan() {
                override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?) = gap

                override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {}
            }, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
}
