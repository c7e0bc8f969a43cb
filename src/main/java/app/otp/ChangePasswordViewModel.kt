/*
 * Drives the change-password form. reduce sends each edit action to a helper that emits a copied
 * state, and sends a submit to a coroutine that builds a request and calls the repository. An
 * inner collector reads the response flow with token refresh. It updates isLoading on every
 * emission, and on success it clears the email-login flag and then emits a session event carrying
 * the response.
 */
package app.otp

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.network.InboxRepository
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.SetPasswordResp
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import com.lorsatix.max.common.model.EncryptionParams
import data.store.AppDataStore
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import request.EncryptionRequestFactory
import settings.SettingsStore

class ChangePasswordViewModel(app: Application) : BaseViewModel<ChangePasswordUIState, ChangePasswordAction, SetPasswordState>(app) {
    private val passwordRepository: InboxRepository = app.getKoin().get()
    private val accountRepository: SettingsStore = app.getKoin().get()

    /**
     * Fingerprint starts disabled, and the text fields keep their empty defaults.
     */
    override fun createInitialState(): ChangePasswordUIState = ChangePasswordUIState(
        isEnableFingerprint = false
    )

    override suspend fun reduce(
        state: ChangePasswordUIState,
        action: ChangePasswordAction
    ) {
        // The when covers every subclass of the sealed action class, so a new action needs a new
        // branch here.
        when (action) {
            is ChangePasswordAction.NewPasswordAction -> updateNewPassword(state, action.str)
            is ChangePasswordAction.ConfirmPasswordAction -> updateConfirmPassword(state, action.str)
            is ChangePasswordAction.NewPswErrorMsgAction -> updateNewPswErrorMsg(state, action.str)
            is ChangePasswordAction.ConfirmPswErrorMsgAction -> updateConfirmPswErrorMsg(state, action.str)
            is ChangePasswordAction.EnableFingerprintAction -> updateFingerprint(state, action.enabled)
            is ChangePasswordAction.SubmitPasswordAction -> saveEncryptionParams(action.encryptionParams, action)
        }
    }

    /**
     * Each update helper copies the snapshot that reduce passes in and changes exactly one field.
     */
    private suspend fun updateFingerprint(
        state: ChangePasswordUIState,
        enabled: Boolean
    ) { emitState(state.copy(isEnableFingerprint = enabled)) }

    private suspend fun updateConfirmPassword(
        state: ChangePasswordUIState,
        value: String
    ) { emitState(state.copy(confirmPassword = value)) }

    private suspend fun updateConfirmPswErrorMsg(
        state: ChangePasswordUIState,
        value: String
    ) { emitState(state.copy(confirmPswErrorMsg = value)) }

    private suspend fun updateNewPassword(
        state: ChangePasswordUIState,
        value: String
    ) { emitState(state.copy(newPassword = value)) }

    private suspend fun updateNewPswErrorMsg(
        state: ChangePasswordUIState,
        value: String
    ) { emitState(state.copy(newPswErrorMsg = value)) }


    /**
     * Returns at once, and the request runs in viewModelScope. isLoading stays unchanged until the
     * collector receives its first emission.
     */
    private fun saveEncryptionParams(encryptionParams: EncryptionParams?, action: ChangePasswordAction.SubmitPasswordAction) {
        viewModelScope.launch {
            val req = EncryptionRequestFactory.create(encryptionParams, action, TokenManager.getLoginLogId())
            passwordRepository.setPassword(req)
                .collectWithTokenRefresh(collector = SetPasswordStateCollector())
        }
    }

    /**
     * An inner class, so that it can use the outer stateFlowRef, emitState and emitSessionEvent.
     */
    private inner class SetPasswordStateCollector : FlowCollector<HttpState<*>> {
        override suspend fun emit(value: HttpState<*>) = handleSetPasswordState(value)

        private suspend fun handleSetPasswordState(state: HttpState<*>) {
            // Reads the live state rather than a reduce snapshot, so field edits made during the
            // request are kept. isLoading is true only for Loading and false for every other
            // state, including failures.
            emitState(stateFlowRef.value.copy(isLoading = state is HttpState.Loading))

            when(state) {
                is HttpState.Success -> {
                    // Clears the flag before the success event, so handlers of that event already
                    // see it as false.
                    AppDataStore.setLoginViaEmailFlow(accountRepository, false)
                    // The cast throws if a successful result is not a SetPasswordResp.
                    emitSessionEvent(SetPasswordState.SetPasswordSuccess(state.result as SetPasswordResp))
                }
                else -> return
            }
        }
    }
}
