/*
 * Fixed set of repeat frequencies with display labels; NoFrequency carries an empty label.
 */
package app.region

sealed class Frequency(val label: String) {
    object NoFrequency: Frequency("")
    object Daily: Frequency("Daily")
    object Weekly: Frequency("Weekly")
    object Monthly: Frequency("Monthly")
    object Yearly: Frequency("Yearly")
}
