/*
 * Fixed set of currency singletons, each with an ISO-style code and display symbol.
 */
package app.region

sealed class Currency(val code: String, val symbol: String) {
    object SGD: Currency("SGD", "S$")
    object HKD: Currency("HKD", "HK$")
    object INR: Currency("INR", "₹")
    object NoCurrency: Currency("", "")
}
