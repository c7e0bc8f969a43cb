/*
 * One-off session event carrying an error message, with optional detail.
 */
package pin

import app.dialog.ErrorEffect
import app.dialog.SessionEvent

sealed class ReportPinEffect : SessionEvent {
    class ShowErrorMessage(
        override val message: String,
        override val detail: String? = null
    ) : ReportPinEffect(), ErrorEffect
}
