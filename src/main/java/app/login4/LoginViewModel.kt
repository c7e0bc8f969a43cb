/*
 * Turns login actions into network calls and UI state for a login screen. reduce dispatches each
 * LoginAction: ID/password and SSO submits run a pre-login request followed by validateLogin,
 * while email submits run a pre-login request followed by emailLogin. The two toggle actions only
 * rewrite the state. Each network chain first emits Loading, then copies every HttpState it
 * produces into the current UI state, and raises session events on failure or on selected
 * successes. The latest pre-login response is kept in a field and can be read back through
 * getPreLoginResp.
 */
package app.login4

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.loginreq.LoginRequestFactory
import app.network.InboxRepository
import app.platform.ClientInfoSource
import app.util.log
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.UserInfo
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.model.generateEchoHeader
import com.lorsatix.lib.network.utils.mapHttpState
import com.lorsatix.lib.network.utils.mapSuccess
import data.store.AppDataStore
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import settings.SettingsStore

class LoginViewModel(application: Application) :
    BaseViewModel<ValidateLoginUIState, LoginAction, LoginApiState>(application) {

    private val apiService = application.get<InboxRepository>()
    private val appConfig = application.get<ClientInfoSource>()
    /**
     * Used only as the store passed to AppDataStore.setLoginViaEmailFlow after a PIN login
     * succeeds.
     */
    private val tracker = application.get<SettingsStore>()
    /**
     * Null until a pre-login result arrives. Both login chains overwrite it before building their
     * second request, so it always holds the most recent pre-login response.
     */
    private var preLoginResp: PreLoginResp? = null

    /**
     * Email path: the pre-login result is cast to PreLoginResp and combined with the entered
     * credentials and client info to build the emailLogin request.
     */
    private fun launchPreLogin(action: LoginAction.EmailPasswordSubmit) {
        viewModelScope.launch {
            apiService
                .preLogin(
                    CommonReq(
                        header = generateEchoHeader(),
                        body = Unit
                    )
                )
                .mapHttpState()
                .mapSuccess { preLoginResp ->
                    preLoginResp as PreLoginResp
                    // Stored before the second request, so getPreLoginResp returns it even if
                    // emailLogin later fails.
                    this@LoginViewModel.preLoginResp = preLoginResp
                    apiService
                        .emailLogin(
                            LoginRequestFactory.generateEmailLoginReq(
                                preLoginResp,
                                action.emailAddress,
                                action.password,
                                appConfig.getClientInfo(false)
                            )
                        )
                        .mapHttpState()
                }
                .onStart { emit(HttpState.Loading) }
                .collect {
                    // Each emission copies the state as it is at that moment. isShowMarsUserSelect
                    // is true only for Success, so Loading and Error both reset it to false.
                    emitState(
                        stateFlowRef.value.copy(
                            isShowMarsUserSelect = it is HttpState.Success,
                            emailLoginHttpState = it
                        )
                    )
                    // Errors also raise a one-off session event, so the failure is signalled
                    // beyond the persistent state.
                    if(it is HttpState.Error) emitSessionEvent(LoginApiState.LoginApiFailed)
                }
        }
    }

    /**
     * ID path, also reused by SSO. loginViaEmail is only persisted, and only when the response's
     * userType is "PIN".
     */
    private fun launchLogin(
        userId: String,
        organisationId: String,
        password: String,
        loginViaEmail: Boolean
    ) {
        viewModelScope.launch {
            apiService
                .preLogin(
                    CommonReq(
                        header = generateEchoHeader(),
                        body = Unit
                    )
                )
                .mapHttpState(true)
                .mapSuccess { preLoginResp ->
                    preLoginResp as PreLoginResp
                    this@LoginViewModel.preLoginResp = preLoginResp
                    apiService
                        .validateLogin(
                            LoginRequestFactory.generateUserIdLoginReq(
                                preLoginResp,
                                organisationId,
                                userId,
                                password,
                                appConfig.getClientInfo(false)
                            )
                        )
                        .mapHttpState(true)
                }
                .onStart { emit(HttpState.Loading) }
                .collect {
                    // Logs only the class name of each state, such as Loading, Success or Error.
                    log("ValidateLoginViewModel", "validateLoginResp:${it.javaClass.simpleName}")
                    emitState(stateFlowRef.value.copy(validateLoginState = it))
                    if (it is HttpState.Success) {
                        val response = it.result as ValidateLoginResp
                        // Only "PIN" and "OTRC" raise an event. Any other userType, including
                        // null, leaves just the state update.
                        when (response.userType) {
                            "PIN" -> {
                                // A missing loginLogId or ssoToken becomes "". userInfo is
                                // overwritten with the IDs the user typed. attempt parses
                                // unreadMsgCount, so "3" gives 3, and "abc" or null gives 0.
                                emitSessionEvent(
                                    LoginApiState.LoginSuccess(
                                        loginLogId = response.loginLogId ?: "",
                                        ssoToken = response.ssoToken ?: "",
                                        userInfo = response.userInfo?.copy(
                                            orgId = organisationId,
                                            userId = userId
                                        ),
                                        outletInfo = response.outletInfo,
                                        password = password,
                                        attempt = response.unreadMsgCount?.toIntOrNull() ?: 0
                                    )
                                )
                                // Runs after the success event is emitted, so the stored flag
                                // reflects only logins that reached the "PIN" case.
                                AppDataStore.setLoginViaEmailFlow(tracker, loginViaEmail)
                            }

                            "OTRC" -> {
                                // The whole response is handed on, so the receiver can read its
                                // other fields.
                                emitSessionEvent(
                                    LoginApiState.LoginApiSucceeded(
                                        response
                                    )
                                )
                            }
                        }
                    } else if (it is HttpState.Error) {
                        // Handles failure of either request in the chain, since both results flow
                        // into this collect.
                        emitSessionEvent(LoginApiState.LoginApiFailed)
                    }
                }
        }
    }

    private fun handleLoginSuccess(action: LoginAction.SsoSubmit) {
        action.run {
            UserInfo(
                email = emailFromUserInfo,
                maskedOpaques = marsUser.maskedMobNo,
                orgId = marsUser.marsOrgId,
                userId = marsUser.marsUserId
            )
            // SSO reuses the ID login with the chosen user's IDs and PIN. Null IDs are sent as "".
            // The value true marks the flow as email-based when a "PIN" result is persisted.
            launchLogin(
                marsUser.marsUserId.orEmpty(),
                marsUser.marsOrgId.orEmpty(),
                pin,
                true
            )
        }
    }

    /**
     * Sets only the isShowMarsUserSelect flag from the action's value. The rest of the state is
     * unchanged.
     */
    private suspend fun updateOtpFlag(state: ValidateLoginUIState, isShowMarsUserSelect: Boolean) {
        emitState(
            state.copy(isShowMarsUserSelect = isShowMarsUserSelect)
        )
    }

    private suspend fun handleLoginType(state: ValidateLoginUIState) {
        // Flips between the two login types, so calling it twice restores the original type.
        val newLoginType = when (state.currentLoginType) {
            LoginType.EmailLogin -> LoginType.IdLogin
            LoginType.IdLogin -> LoginType.EmailLogin
        }
        emitState(
            state.copy(currentLoginType = newLoginType)
        )
    }

    override suspend fun reduce(
        state: ValidateLoginUIState,
        action: LoginAction
    ) {
        // Network actions only start a coroutine in viewModelScope and return at once, so reduce
        // does not wait for their results. The toggle actions complete their emitState before
        // returning.
        when (action) {
            is LoginAction.IdPasswordSubmit -> launchLogin(
                userId = action.userID,
                organisationId = action.organisationID,
                password = action.password,
                loginViaEmail = false
            )

            is LoginAction.EmailPasswordSubmit -> launchPreLogin(action)

            is LoginAction.ToggleValidateLoginEnabled -> updateOtpFlag(
                state = state,
                isShowMarsUserSelect = action.enabled
            )

            LoginAction.ToggleValidateLoginType -> handleLoginType(
                state = state
            )

            is LoginAction.SsoSubmit -> handleLoginSuccess(
                action = action
            )
        }
    }

    override fun createInitialState(): ValidateLoginUIState {
        // All fields start at ValidateLoginUIState's defaults.
        return ValidateLoginUIState()
    }

    /**
     * Returns null if no pre-login call has succeeded yet.
     */
    fun getPreLoginResp(): PreLoginResp? {
        return preLoginResp
    }

}
