/*
 * Session events for a timed-out or an invalid session.
 */
package app.dialog

sealed class SessionState : SessionEvent {
    data object TimeOutSession : SessionState()

    data object InvalidSession : SessionState()
}
