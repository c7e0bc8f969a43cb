/*
 * Handles the logout action by sending a logout request and reporting its progress. reduce passes
 * LogoutAction.Logout to logout, which reads the stored user. It then builds a LogoutReq from
 * TokenManager's ids and that user, sends it through the repository and collects the states that
 * come back. Each state is written into logoutState, and a Success or Error also raises
 * LogoutResult.LogoutSuccess.
 */
package app.logout

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.network.InboxRepository
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.LogoutReq
import com.lorsatix.lib.network.model.UserInfoForReq
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import data.store.AppDataStore
import kotlinx.coroutines.launch
import org.koin.android.ext.android.getKoin
import settings.SettingsStore

class LogoutViewModel(
    application: Application
) : BaseViewModel<MoreUIState, LogoutAction, LogoutResult>(
    application
) {

    /**
     * Both dependencies are fetched from the Koin container when the view model is built, not
     * passed to the constructor.
     */
    private val authRepository: InboxRepository = application.getKoin().get(InboxRepository::class, null, null)
    private val sessionStore: SettingsStore = application.getKoin().get(SettingsStore::class, null, null)

    override fun createInitialState() = MoreUIState()

    override suspend fun reduce(
        oldState: MoreUIState,
        action: LogoutAction
    ) {
        when (action) {
            is LogoutAction.Logout -> logout(oldState)
        }
    }

    private suspend fun logout(oldState: MoreUIState) {
        // If no user is stored, orgId and userId are sent as null.
        val user = AppDataStore.getUserInfo(sessionStore)
        // Runs in viewModelScope, so reduce returns before the request ends, and clearing
        // the view model cancels it.
        viewModelScope.launch {
            val logoutReq = LogoutReq(
                loginLogId = TokenManager.getLoginLogId(),
                ssoToken = TokenManager.getSsoToken(),
                userInfo = UserInfoForReq(orgId = user?.orgId, userId = user?.userId),
            )
            val request = CommonReq(body = logoutReq)
            // Every emitted state copies oldState as it was when reduce ran, so fields other than
            // logoutState keep the values they had then.
            authRepository.logout(request).collectWithTokenRefresh(
                false,
                collector = { state ->
                    emitState(oldState.copy(logoutState = state))
                    if (state is HttpState.Success || state is HttpState.Error) {
                        // Error counts as well as Success, so the session event fires even when
                        // the request fails.
                        emitSessionEvent(LogoutResult.LogoutSuccess)
                    }
                },
            )
        }
    }

}
