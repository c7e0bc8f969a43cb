/*
 * Screen state for login validation; the defaults are no HTTP activity, ID login and user
 * selection hidden.
 */
package app.login4

import com.lorsatix.lib.network.model.HttpState
import app.dialog.UiState

data class ValidateLoginUIState(
    val validateLoginState: HttpState<*> = HttpState.None,
    val currentLoginType: LoginType = LoginType.IdLogin,
    val isShowMarsUserSelect: Boolean = false,
    val emailLoginHttpState: HttpState<*> = HttpState.None
): UiState
