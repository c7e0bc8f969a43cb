/*
 * Defines settings UI events: a submit signal and text payload.
 */
package app.touchid

import app.dialog.UiEvent

sealed class SettingsAction : UiEvent {
    data object Submit : SettingsAction()
    class Text(val str: String) : SettingsAction()
}
