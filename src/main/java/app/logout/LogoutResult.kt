/*
 * Session event LogoutViewModel emits once its logout request finishes.
 */
package app.logout

import app.dialog.SessionEvent

sealed class LogoutResult : SessionEvent {
    data object LogoutSuccess : LogoutResult()
}
