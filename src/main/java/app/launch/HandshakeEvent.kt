/*
 * A session event marking the handshake as finished.
 */
package app.launch

import app.dialog.SessionEvent

sealed class HandshakeEvent: SessionEvent {
    data object HandshakeFinish : HandshakeEvent()
}
