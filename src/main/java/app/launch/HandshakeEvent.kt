package app.launch

import app.dialog.SessionEvent

/**
 * Session-level events raised by the launch handshake; HandshakeFinish is currently the only case.
 */
sealed class HandshakeEvent: SessionEvent {
    data object HandshakeFinish : HandshakeEvent()
}
