/*
 * Sealed route type of UI events with one DefaultRoute object.
 */
package app.syratec.ui

import app.dialog.UiEvent

sealed class SealedRoute : UiEvent {
    object DefaultRoute : SealedRoute()
}
