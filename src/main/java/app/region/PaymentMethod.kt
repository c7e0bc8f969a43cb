/*
 * Payment method singletons, each holding a private code string, plus a default ordinal of zero.
 */
package app.region

sealed class PaymentMethod(private val code: String) {

    companion object Factory {
        const val DEFAULT_ORDINAL = 0
    }
    object WXP: PaymentMethod("WXP")
    object ALP: PaymentMethod("ALP")
    object FPS: PaymentMethod("FPS")
}
