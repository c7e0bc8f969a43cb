/*
 * Turns text and submit actions into a PIN update and a two-step login, preLogin followed by
 * validateLogin, in a view-model backed by BaseViewModel. A submit first emits Loading, then
 * chains the validateLogin call onto a successful preLogin. Every resulting HTTP state goes
 * through collectState, which toggles the loading flag and maps errors to dialogs. A success whose
 * userType is "PIN" becomes a LaunchBiometric event. The PIN must arrive through a Text action
 * before Submit, because launchLogin reads it from the state snapshot passed in.
 */
package app.touchid

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.loginreq.LoginRequestFactory
import app.network.InboxRepository
import app.platform.ClientInfoSource
import app.resources.ResourceIds
import app.util.log
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.PreLoginResp
import com.lorsatix.lib.network.model.ValidateLoginResp
import com.lorsatix.lib.network.model.generateEchoHeader
import com.lorsatix.lib.network.utils.ApiErrorImpl
import com.lorsatix.lib.network.utils.emitApiError
import com.lorsatix.lib.network.utils.emitHttpError
import com.lorsatix.lib.network.utils.mapHttpState
import com.lorsatix.lib.network.utils.mapSuccess
import data.store.AppDataStore
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import settings.SettingsStore

class EnableTouchIdViewModel(app: Application) :
    BaseViewModel<EnableTouchIDUIState, SettingsAction, EnableTouchIdEvent>(app) {

    // Core dependencies via Koin
    private val loginRepository: InboxRepository = app.get()
    /**
     * Despite its name, this store is used only as the source passed to AppDataStore.getUserInfo.
     */
    private val touchIdManager: SettingsStore = app.get()
    /**
     * Supplies the client info added to the validate-login request, always fetched with false.
     */
    private val preferences: ClientInfoSource = app.get()

    // Stores response of preLogin API
    private var preLoginResp: PreLoginResp? = null

    override fun createInitialState() = EnableTouchIDUIState()

    /**
     * Delegates every action unchanged to handleIntent.
     */
    override suspend fun reduce(state: EnableTouchIDUIState, event: SettingsAction) {
        handleIntent(state, event)
    }

    protected suspend fun handleIntent(
        state: EnableTouchIDUIState,
        event: SettingsAction
    ) {

        // A Text action only records the PIN; a Submit action starts the network login with
        // whatever PIN the current state holds.
        when (event) {
            is SettingsAction.Text -> loginWithId(state, event.str)
            is SettingsAction.Submit -> launchLogin(state)
        }
    }

    private suspend fun loginWithId(
        state: EnableTouchIDUIState,
        pin: String
    ) {
        // Copies the state so that only the PIN changes and the loading flag and other fields are
        // kept.
        emitState(
            state.copy(
                pin = pin
            )
        )
    }

    /**
     * Not suspending: the work is launched in viewModelScope, so reduce returns at once and the
     * calls stop when the view-model is cleared.
     */
    private fun launchLogin(
        state: EnableTouchIDUIState
    ) {
        // Launch coroutine in viewModelScope for UI updates
        viewModelScope.launch {
            // preLogin first
            val preLoginHttpState = loginRepository.preLogin(
                CommonReq(generateEchoHeader(), Unit)
            ).mapHttpState(false)
            // On preLogin success the response is cast, saved, and combined with the stored org
            // and user ids (empty strings when missing), the entered PIN and client info. The
            // mapped validateLogin state returned here is what collect receives.
            preLoginHttpState.mapSuccess { success ->
                success as PreLoginResp
                // Retrieve user info from AppDataStore for login process.
                val appDataStore = AppDataStore.getUserInfo(
                    touchIdManager
                )

                // Store preLoginResp for further use
                preLoginResp = success

                // Build validate login request object
                val request = LoginRequestFactory.generateUserIdLoginReq(
                    success,
                    appDataStore?.orgId.orEmpty(),
                    appDataStore?.userId.orEmpty(),
                    state.pin,
                    preferences.getClientInfo(false)
                )

                // Send request to validate login API
                return@mapSuccess loginRepository.validateLogin(
                    request
                ).mapHttpState(false)

            }.onStart {
                // Notify Loading before API call
                emit(HttpState.Loading)
            }.collect { httpState ->
                collectState(httpState, state)
            }
        }
    }

    /** Handles HTTP state success/error outcomes from API calls */
    private suspend fun collectState(
        httpState: HttpState<*>,
        state: EnableTouchIDUIState
    ) {

        // Logs every state, including Loading and errors.
        log(
            tag = "EnableTouchIDViewModel",
            content = "validateLoginResp:$httpState"
        )

        // Each emission copies the snapshot taken at submit time, with the loading flag true only
        // for Loading and false for every other state.
        emitState(
            state.copy(
                isLoadingLogin = httpState is HttpState.Loading
            )
        )

        when (httpState) {

            is HttpState.Error -> {
                // Each listed code shows the same generic title and message; any other code is
                // handed to emitHttpError.
                when (httpState.errorCode) {

                    "E04",
                    "E05",
                    "CMN-WS-E0002",
                    "CMN-WS-E0003",
                    "CMN-WS-E0009",
                    "CMN-WS-E0010",
                    "CMN-WS-E0011",
                    "CMN-WS-E0012",
                    "CMN-WS-E0013",
                    "CMN-WS-E0014",
                    "CMN-WS-E0015",
                    "MOBILE-WS-E0002",
                    "HSM-WS-E001",
                    "HSM-WS-E002",
                    "HSM-WS-E003",
                    "HSM-WS-E005",
                    "HSM-WS-E006" -> {
                        emitApiError(
                            ApiErrorImpl(
                                getString(ResourceIds.errorTitle),
                                getString(ResourceIds.defaultErrorMessage)
                            )
                        )
                    }

                    else -> emitHttpError(httpState)
                }
            }

            is HttpState.Success -> {
                // The cast assumes the success payload is a ValidateLoginResp; any other type
                // throws.
                val validateLoginResp = httpState.result as ValidateLoginResp
                // "PIN" launches biometric setup with the log id and SSO token, with null values
                // passed as empty strings. "OTRC" and any other user type emit nothing.
                when (validateLoginResp.userType) {
                    "PIN" -> emitSessionEvent(
                        EnableTouchIdEvent.LaunchBiometric(
                            validateLoginResp.loginLogId.orEmpty(),
                            validateLoginResp.ssoToken.orEmpty()
                        )
                    )

                    "OTRC" -> Unit
                }
            }

            else -> Unit
        }
    }
}
