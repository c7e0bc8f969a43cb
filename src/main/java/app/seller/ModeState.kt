/*
 * Mode states sent as UI events: either idle, or enabled with a boolean flag.
 */
package app.seller

import app.dialog.UiEvent

sealed class ModeState : UiEvent {
    object ModeIdle : ModeState()
    class ModeEnabled(private val enabled: Boolean) : ModeState() {
        fun isEnabled(): Boolean = enabled
    }
}
