/*
 * Session event sent after a per-request QR is generated, with a fixed toString name.
 */
package app.qr

import app.dialog.SessionEvent

sealed class UpdateQrResult : SessionEvent {
    data object UpdateQRSuccess : UpdateQrResult() {
        override fun toString(): String = "UpdateQRSuccess"
    }
}
