package app.logout

import androidx.navigation.NavHostController
import app.dialog.UserInfoIntent
import app.dialog.UserInfoViewModel
import app.launch.LaunchEvent
import app.launch.LaunchViewModel
import app.navigation.Routers
import kotlinx.coroutines.flow.FlowCollector

class ProfileEventCollector(
    private val userViewModel: UserInfoViewModel,
    private val launchViewModel: LaunchViewModel,
    private val navController: NavHostController,
) : FlowCollector<LogoutResult> {

    override suspend fun emit(value: LogoutResult) {
        // Only Success triggers anything here.
        when (value) {
            is LogoutResult.Success -> {
                // Session state is cleared before navigating, so the login screen never sees the
                // old user or handshake.
                userViewModel.sendIntent(UserInfoIntent.Logout)
                launchViewModel.sendEvent(LaunchEvent.ClearHandshakeState)
                Routers.Login.navigateToLogin(navController, false)
            }
        }
    }

}
