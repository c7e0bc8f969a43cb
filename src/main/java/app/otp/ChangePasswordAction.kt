/*
 * Defines the inputs that the change-password screen sends to ChangePasswordViewModel. Each field
 * action replaces one piece of form state, and SubmitPasswordAction starts the network request.
 */
package app.otp

import app.dialog.UiEvent
import com.lorsatix.max.common.model.EncryptionParams

sealed class ChangePasswordAction : UiEvent {
    /**
     * Carries everything the request factory needs. A null encryptionParams is passed on to the
     * factory unchanged.
     */
    class SubmitPasswordAction(
        val encryptionParams: EncryptionParams?,
        val password: String, val orgID: String,
        val userID: String
    ) : ChangePasswordAction()

    class NewPasswordAction(val str: String) : ChangePasswordAction()
    class NewPswErrorMsgAction(val str: String) : ChangePasswordAction()
    class ConfirmPasswordAction(val str: String) : ChangePasswordAction()
    class ConfirmPswErrorMsgAction(val str: String) : ChangePasswordAction()

    // Fingerprint
    class EnableFingerprintAction(val enabled: Boolean) : ChangePasswordAction()
}
