/*
 * Turns screen intents into UI state: reduce sends each intent to a handler that copies the state
 * it was given and emits the copy. A cached login runs two requests as one flow. It fetches
 * pre-login data, then validates the cached org and user ids with the typed password. Each state
 * of that flow sets the loading flag and clears the password on error. A success also emits a
 * LoginSuccess session event.
 */
package app.login3

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.network.InboxRepository
import app.platform.ClientInfoSource
import app.login4.LoginType
import app.loginreq.LoginRequestFactory
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.UserInfo
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.utils.mapHttpState
import com.lorsatix.lib.network.utils.mapSuccess
import app.util.log
import data.store.AppDataStore
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import settings.SettingsStore

/**
 * ViewModel for logging in again with the user info cached from a previous login.
 */
class SubsequentLoginViewModel(app: Application) : BaseViewModel<SubsequentLoginUIState, LoginEvent, LoginOutcome>(app) {
    // Used to pick the initial login mode.
    private val preferences: SettingsStore = app.get()
    private val loginRepository: InboxRepository = app.get()
    private val sessionRepository: ClientInfoSource = app.get()

    /**
     * Email login is chosen when the settings store reports the email flow; otherwise the mode is
     * id login.
     */
    override fun createInitialState(): SubsequentLoginUIState = SubsequentLoginUIState(
        loginMode = if (AppDataStore.isLoginViaEmailFlow(preferences)) LoginType.EmailLogin else LoginType.IdLogin
    )

    override suspend fun reduce(
        state: SubsequentLoginUIState,
        intent: LoginEvent
    ) {
        handleAction(state, intent)
    }

    private suspend fun handleAction(state: SubsequentLoginUIState, action: LoginEvent) {
        // LoginEvent is sealed, so this when covers every subclass, and a new event must get a
        // branch here.
        when (action) {
            is LoginEvent.SubmitPassword -> updatePassword(state, action.psw)
            is LoginEvent.ShowDialog -> showDialog(state, action.showDialog)
            is LoginEvent.CachedLogin -> launchCachedLogin(state, action.cachedUserInfo)
        }
    }

    private suspend fun showDialog(state: SubsequentLoginUIState, showDialog: Boolean) {
        emitState(state.copy(isShowDialog = showDialog))
    }

    private suspend fun updatePassword(state: SubsequentLoginUIState, password: String) {
        emitState(state.copy(password = password))
    }

    private suspend fun fetchPreLogin() = loginRepository.preLogin(
            CommonReq(
                body = Unit
            )
        ).mapHttpState(
        true
    )

    /**
     * Validates the login with the cached user's org and user id and the entered password.
     */
    private fun launchCachedLogin(loginState: SubsequentLoginUIState, userInfo: UserInfo) {
        // The login runs in viewModelScope instead of inside the suspending reduce, so reduce
        // returns at once and the requests are cancelled with the ViewModel.
        viewModelScope.launch {
            fetchPreLogin().mapSuccess { data ->
                data as PreLoginResp
                    // The password is read from the state passed in with the intent. A
                    // SubmitPassword must therefore be reduced before the CachedLogin that relies
                    // on it.
                    loginRepository.validateLogin(
                        LoginRequestFactory.generateUserIdLoginReq(
                            data,
                            userInfo.orgId,
                            userInfo.userId,
                            loginState.password,
                            sessionRepository.getClientInfo(false)
                        )
                    ).mapHttpState(
                    true
                )
            }.onStart {
                // Loading is emitted before the upstream requests start, so isLoadingLogin becomes
                // true at once.
                emit(HttpState.Loading)
            }.collect { state ->
                log("SubsequentLoginViewModel", "validateLoginResp:${state::class.simpleName}")
                // The latest state is read here, not loginState, so edits made while the request
                // runs are kept.
                val currentPassword = stateFlowRef.value.password
                // Example: Loading sets isLoadingLogin to true. Error clears the password and sets
                // it to false. Success keeps the password and sets it to false.
                emitState(
                    stateFlowRef.value.copy(
                        password = if (state is HttpState.Error) "" else currentPassword,
                        isLoadingLogin = state is HttpState.Loading
                    )
                )
                if (state is HttpState.Success<*>) {
                    // The returned userInfo gets the cached org and user ids. An unread count that
                    // is null or not a number, such as "abc", becomes 0.
                    val result = state.result as ValidateLoginResp
                    // Notify the session of the successful login.
                    emitSessionEvent(
                        LoginOutcome.LoginSuccess(
                            loginLogId = result.loginLogId,
                            ssoToken = result.ssoToken,
                            userInfo = result.userInfo?.copy(
                                orgId = userInfo.orgId,
                                userId = userInfo.userId
                            ),
                            outletInfo = result.outletInfo,
                            unreadCount = result.unreadMsgCount?.toIntOrNull() ?: 0
                        )
                    )
                }
            }

        }
    }
}
