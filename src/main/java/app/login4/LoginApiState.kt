package app.login4

import com.lorsatix.lib.network.model.OutletInfo
import com.lorsatix.lib.network.model.UserInfo
import com.lorsatix.lib.network.model.ValidateLoginResp
import app.dialog.SessionEvent

/**
 * Login results as session events. userInfo and outletInfo may be null; password is the one typed.
 */
sealed class LoginApiState: SessionEvent {
    class LoginSuccess(
        val loginLogId:String,
        val ssoToken: String,
        val userInfo: UserInfo?,
        val outletInfo: OutletInfo?,
        val password:String?,
        val attempt:Int
    ): LoginApiState()
    class LoginApiSucceeded(
        val result: ValidateLoginResp,
    ):LoginApiState()
    /**
     * Carries no detail, so one instance is shared.
     */
    data object LoginApiFailed:LoginApiState()
}
