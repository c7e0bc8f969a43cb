package app.logout

import app.dialog.UiEvent

sealed class LogoutAction : UiEvent {
    /**
     * This is the sole subtype, so the when in reduce must gain a branch for each new one.
     */
    data object Logout : LogoutAction()
}
