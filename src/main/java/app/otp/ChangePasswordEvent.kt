package app.otp

import app.dialog.UiEvent

/**
 * Not a ChangePasswordAction, so handleAction never receives it. Fingerprint state changes go
 * through EnableFingerprintAction.
 */
sealed class ChangePasswordEvent : UiEvent {
    class EnableFingerprintEvent(val enabled: Boolean) : ChangePasswordEvent()
}
