/*
 * One-off event asking the screen to start the biometric prompt with these login credentials.
 */
package app.touchid

import app.dialog.SessionEvent

sealed class EnableTouchIdEvent : SessionEvent {
  class LaunchBiometric(val loginLogId: String, val ssoToken: String) : EnableTouchIdEvent()
}
