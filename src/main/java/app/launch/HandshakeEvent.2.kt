package app.launch

import app.dialog.SessionEvent

/**
 * Sent when a successful handshake needs no announcement, or when DismissUpdateDialog is handled.
 */
sealed class HandshakeEvent : SessionEvent {
    data object HandshakeFinish : HandshakeEvent()
}
