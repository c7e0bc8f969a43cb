/*
 * Reacts to session events collected from a flow. An invalid session always calls proceed with the
 * invalid flag set. A timed-out session sends a logout intent and then calls proceed with the flag
 * cleared, but only when both stored tokens are non-empty.
 */
package app.startup

import androidx.navigation.NavHostController
import app.dialog.SessionState
import app.launch.LaunchViewModel
import app.logout.LogoutAction
import app.logout.LogoutViewModel
import com.lorsatix.lib.network.utils.TokenManager
import kotlinx.coroutines.flow.FlowCollector

internal class SessionStateCollector(
    private val configVM: LaunchViewModel,
    private val navController: NavHostController,
    private val logoutVM: LogoutViewModel
) : FlowCollector<SessionState> {

    override suspend fun emit(value: SessionState) {
        handleSessionState(value)
    }

    private fun handleSessionState(state: SessionState) {
        when (state) {
            is SessionState.InvalidSession -> {
                proceed(configVM, navController, true)
            }

            is SessionState.TimeOutSession -> {
                // A timeout with either token empty is ignored, so neither a logout intent nor
                // navigation happens.
                val isValidUser = TokenManager.getSsoToken().isNotEmpty() &&
                        TokenManager.getLoginLogId().isNotEmpty()
                if (isValidUser) {
                    logoutVM.sendIntent(LogoutAction.Logout)
                    proceed(configVM,navController,false)
                }
            }
        }
    }
}
