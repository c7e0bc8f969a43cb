package app.login3

import app.dialog.UiState

/**
 * password is cleared after a failed login; isLoadingLogin marks requests in flight.
 */
data class SubsequentLoginUIState(
    val loginMode: LoginMode,
    val password: String = "",
    val isShowDialog: Boolean = false,
    val isLoadingLogin: Boolean = false
): UiState
