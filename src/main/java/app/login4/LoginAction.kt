/*
 * Login actions emitted as UI events: ID, email and SSO submissions carrying their credentials,
 * plus two toggles for the validate-login type and whether it is enabled.
 */
package app.login4

import app.dialog.UiEvent
import com.lorsatix.lib.network.model.MarsUser

sealed class LoginAction: UiEvent {
    class IdPasswordSubmit(
        val userID: String,
        val organisationID: String,
        val password: String
    ):LoginAction()
    class EmailPasswordSubmit(
        val emailAddress: String,
        val password: String
    ):LoginAction()
    class SsoSubmit(
        val loginLogId:String,
        val ssoToken:String,
        val emailFromUserInfo:String,
        val pin:String,
        val marsUser: MarsUser
    ):LoginAction()

    /**
     * Carries no data, so one shared instance serves every toggle.
     */
    data object ToggleValidateLoginType: LoginAction()
    class ToggleValidateLoginEnabled(val enabled:Boolean): LoginAction()
}
