/*
 * Sealed UI-event hierarchy: a ready state holding two booleans, plus enabled and disabled states
 * holding one.
 */
package app.touchid

import app.dialog.UiEvent

sealed class EnableTouchIdState : UiEvent {
    class ReadyState(val secondFlag: Boolean, val firstFlag: Boolean) : EnableTouchIdState()
    class EnabledState(val flag: Boolean) : EnableTouchIdState()
    class DisabledState(val flag: Boolean) : EnableTouchIdState()
}
