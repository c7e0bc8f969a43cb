/*
 * Holds the screen's login mode, typed password, dialog visibility and request-loading flag. Only
 * the login mode has no default.
 */
package app.login3

import app.dialog.UiState
import app.login4.LoginType

data class SubsequentLoginUIState(
    val loginMode: LoginType,
    val password: String = "",
    val isShowDialog: Boolean = false,
    val isLoadingLogin: Boolean = false
): UiState
