/*
 * Builds the set-password request. It encrypts the new password with the modulus, exponent and
 * random from preLogin, then wraps the result together with the login log id.
 */
package request

import app.loginreq.LoginRequestFactory
import app.otp.ChangePasswordAction
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.SetPasswordReq
import com.lorsatix.max.common.model.EncryptionParams

/** Builds the set-password request: the new password encrypted with the keys kept from preLogin. */
object EncryptionRequestFactory {
    fun create(
        encryptionParams: EncryptionParams?,
        action: ChangePasswordAction.SubmitPasswordAction,
        loginLogId: String,
    ): CommonReq<SetPasswordReq> {
        // Missing parameters are passed on as nulls; only the ng key pair and the random are used
        // here, not the otrc values.
        val userInfo = LoginRequestFactory.encryptedUserInfo(
            encryptionParams?.ngModulus, encryptionParams?.ngExponent, encryptionParams?.random,
            action.password, action.orgID, action.userID, null,
        )
        return CommonReq(body = SetPasswordReq(loginLogId, userInfo))
    }
}
