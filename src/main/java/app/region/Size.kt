/*
 * Fixed set of size singletons, each with a display label.
 */
package app.region

sealed class Size(val label: String) {
    object Small: Size("Small")
    object Medium: Size("Medium")
    object Large: Size("Large")
    companion object
}
