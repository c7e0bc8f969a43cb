/*
 * Fixed set of country singletons, each carrying its name string, plus a default ordinal of zero.
 */
package app.region

sealed class Country(val name: String) {
    object Singapore : Country("Singapore")
    object HongKong : Country("HongKong")
    object India : Country("India")
    object Unselected : Country("Unselected")
    companion object {
        const val DEFAULT_ORDINAL = 0
    }
}
