/*
 * UI state that holds the logout request's HttpState, starting at HttpState.None.
 */
package app.logout

import app.dialog.UiState
import com.lorsatix.lib.network.model.HttpState

data class MoreUIState(
    val logoutState: HttpState<*> = HttpState.None,
) : UiState
