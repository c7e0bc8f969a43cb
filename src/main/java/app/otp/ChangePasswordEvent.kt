package app.otp

import app.dialog.UiEvent

/**
 * Not a ChangePasswordAction, so ChangePasswordViewModel never receives it;
 * PinViewModel reduces it. Fingerprint state changes go
 * through EnableFingerprintAction.
 */
sealed class ChangePasswordEvent : UiEvent {
    class EnableFingerprintEvent(val enabled: Boolean) : ChangePasswordEvent()
}
