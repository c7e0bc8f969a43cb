package app.util

import java.math.BigDecimal
import java.math.RoundingMode

object RoundingHelper {
    /** The value rounded half-up to the given decimals, without trailing zeros: 1.0 gives "1", 2.45 gives "2.5". */
    fun round(decimals: Int, value: Float): String =
        BigDecimal(value.toString()).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
}
