/*
 * Session event type whose single case reports successful identity verification.
 */
package app.otp

import app.dialog.SessionEvent

sealed class VerifyIdentityState(): SessionEvent{
    data object VerifyIdentitySuccess: VerifyIdentityState()
}
