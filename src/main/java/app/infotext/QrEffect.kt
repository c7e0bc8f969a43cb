/*
 * One-time QR effect that asks the UI to show an error message.
 */
package app.infotext

import app.dialog.SessionEvent

sealed class QrEffect : SessionEvent {
    class ShowError(val msg: String) : QrEffect()
}
