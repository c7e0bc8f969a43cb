/*
 * Maps a country to its currency; Unselected and any other country get NoCurrency.
 */
package app.region

object CurrencyMapper {
    fun currencyFor(country: Country): Currency = when (country) {
        Country.Singapore -> Currency.SGD
        Country.HongKong -> Currency.HKD
        Country.India -> Currency.INR
        else -> Currency.NoCurrency
    }
}
