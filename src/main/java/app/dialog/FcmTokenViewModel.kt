/*
 * Sends the stored FCM push token to the server when an UpdateFcmToken intent arrives, and holds
 * flows shared across the process. reduce passes each intent to handleAction, which calls
 * updateFcmToken. The request is built only when both the stored token and TokenManager's login
 * log id are non-empty, and it runs in viewModelScope. The companion holds events, reachable
 * through getEvents, and pushNotificationFlow; both outlive any single instance.
 */
package app.dialog

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.network.InboxRepository
import settings.SettingsStore
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.UpdateFcmTokenReq
import com.lorsatix.lib.network.model.UserInfoForReq
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import data.store.AppDataStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class FcmTokenViewModel(app: Application) : BaseViewModel<UiState, FcmTokenIntent, SessionEvent>(app) {
    private val fcmRepository: InboxRepository = app.get()
    private val userRepository: SettingsStore = app.get()

    override fun createInitialState(): UiState = EmptyUiState

    override suspend fun reduce(state: UiState, event: FcmTokenIntent) = handleAction(state, event)

    protected suspend fun handleAction(state: UiState, action: FcmTokenIntent) {
        when (action) {
            FcmTokenIntent.UpdateFcmToken -> updateFcmToken()
        }
    }

    private fun updateFcmToken() {
        val fcmToken = AppDataStore.getFcmToken(userRepository)
        // Skips the call when no token is stored or no login log id is set. Before login, for
        // example, the id is empty and nothing is sent.
        if (fcmToken.isNotEmpty() && TokenManager.getLoginLogId().isNotEmpty()) {
            viewModelScope.launch {
                // outletInfo may be null, in which case orgId and userId go out as null. The token
                // is read again here instead of reusing fcmToken.
                val outletInfo = AppDataStore.getOutletInfo(userRepository)
                val flow = fcmRepository.updateFcmToken(
                    CommonReq(
                        body = UpdateFcmTokenReq(
                            loginLogId = TokenManager.getLoginLogId(),
                            userInfo = UserInfoForReq(
                                orgId = outletInfo?.orgId,
                                userId = outletInfo?.userId,
                                fcmToken = AppDataStore.getFcmToken(userRepository),
                            )
                        )
                    )
                )
                // Response values are ignored; the empty lambda only drives collection of the
                // flow.
                flow.collectWithTokenRefresh { }
            }
        }
    }

    companion object {
        /**
         * getEvents returns this same mutable flow, so any holder can both emit into it and
         * collect from it.
         */
        private val events = MutableSharedFlow<FcmTokenIntent>()

        /** Push messages as FCMService receives them, for the home screen to show. */
        val pushNotificationFlow = MutableSharedFlow<PushNotificationFlowData>()

        fun getEvents(): MutableSharedFlow<FcmTokenIntent> {
            return events
        }
    }

}
