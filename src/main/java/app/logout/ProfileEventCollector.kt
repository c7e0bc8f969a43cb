/*
 * Reacts to results of the logout flow. On LogoutSuccess it tells the user-info view model to log
 * out, clears handshake state in the launch view model, and then navigates to the invalid-session
 * route. Any other result is ignored.
 */
package app.logout

import androidx.navigation.NavController
import app.dialog.UserInfoIntent
import app.dialog.UserInfoViewModel
import app.launch.LaunchViewModel
import app.launch.UiAction
import app.routes.SessionRoute
import kotlinx.coroutines.flow.FlowCollector

class ProfileEventCollector(
    private val userViewModel: UserInfoViewModel,
    private val launchViewModel: LaunchViewModel,
    private val navController: NavController,
) : FlowCollector<LogoutResult> {

    override suspend fun emit(value: LogoutResult) {
        when (value) {
            is LogoutResult.LogoutSuccess -> {
                userViewModel.sendIntent(UserInfoIntent.Logout)
                launchViewModel.sendIntent(UiAction.ClearHandshakeState)
                SessionRoute.InvalidSession.navigate(navController, false)
            }
        }
    }

}
