/*
 * Safety scan steps; only Error carries data, a message string.
 */
package app.launch

sealed class ScanStatus {
    data object Default : ScanStatus()
    data object Scanning : ScanStatus()
    data object Completed : ScanStatus()
    class Error(val error: String) : ScanStatus()
}
