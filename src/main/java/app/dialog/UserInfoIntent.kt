/*
 * Defines the intents UserInfoViewModel accepts; each subtype matches one branch of handleIntent.
 * Some carry server responses to persist, and the data objects trigger clearing or no work.
 */
package app.dialog

import android.net.Uri
import com.lorsatix.lib.network.model.OutletInfo
import com.lorsatix.lib.network.model.SetPasswordResp
import com.lorsatix.lib.network.model.UserInfo
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.max.common.model.EncryptionParams

sealed class UserInfoIntent : UiEvent {
    /**
     * A null uri stores null for the user and puts the default avatar in state.
     */
    class AvatarSelected(val uri: Uri?) : UserInfoIntent()

    class LoginValidated(
        val resp: ValidateLoginResp,
        val params: EncryptionParams?
    ) : UserInfoIntent()

    class SetPasswordSucceeded(
        val resp: SetPasswordResp,
        val userInfo: UserInfo?
    ) : UserInfoIntent()

    class LoginSucceeded(
        val loginLogId: String,
        val ssoToken: String,
        val userInfo: UserInfo?,
        val outletInfo: OutletInfo?
    ) : UserInfoIntent()

    data object Logout : UserInfoIntent()
    data object ClearCachedUserInfo : UserInfoIntent()
    data object UpdateReportPinIsSet : UserInfoIntent()
}
