/*
 * Finishes a successful password change in response to the view model's session events. On
 * SetPasswordSuccess it first tells the launch view model whether fingerprint is enabled, then
 * passes the response and user info to the user-info view model, then pops the change-password
 * route. Any other SetPasswordState value is ignored.
 */
package app.otp

import androidx.compose.runtime.State
import androidx.navigation.NavController
import app.dialog.UserInfoIntent
import app.dialog.UserInfoViewModel
import app.launch.LaunchViewModel
import app.launch.UiAction
import app.routes.SessionRoute
import com.lorsatix.lib.network.model.UserInfo
import kotlinx.coroutines.flow.FlowCollector

internal class ChangePasswordStateCollector(
    private val launchViewModel: LaunchViewModel, 
    private val userInfoVM: UserInfoViewModel, 
    private val otrcUserInfo: UserInfo?, 
    private val navLink: NavController, 
    private val state: State<ChangePasswordUIState>
) : FlowCollector<SetPasswordState> {

    /**
     * Runs on the collecting coroutine for each event.
     */
    override suspend fun emit(value: SetPasswordState) {
        when(value) {
                    is SetPasswordState.SetPasswordSuccess -> {
                        launchViewModel.sendIntent(
                            UiAction.PinSubmitted(
                                getUiStateValue(state).isEnableFingerprint,
                                if (getUiStateValue(state).isEnableFingerprint) getUiStateValue(state).newPassword else ""
                            )
                        )
                        userInfoVM.sendIntent(
                            UserInfoIntent.SetPasswordSucceeded(
                                value.resp,
                                otrcUserInfo
                            )
                        )
                        // Popping last means both view models have received their intents before
                        // the screen leaves.
                        SessionRoute.ChangePassword.popBackStack(navLink, true)
                    }
                }
    }
}
