/*
 * Immutable state for the Touch ID setup screen: entered PIN and login-loading flag.
 */
package app.touchid

import app.dialog.UiState

data class EnableTouchIDUIState(
  val pin: String = "",
  val isLoadingLogin: Boolean = false,
) : UiState
