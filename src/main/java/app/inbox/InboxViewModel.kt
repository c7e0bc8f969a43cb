/*
 * Loads the signed-in user's inbox and marks messages read through InboxRepository, keyed by the
 * login log id from TokenManager. Each intent collects the repository's flow with token refresh,
 * and only HttpState.Success results change the state. Load replaces the whole state, while Read
 * takes the unread count from the response and flags the matching message locally.
 */
package app.inbox

import android.app.Application
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.dialog.UiEvent
import app.dialog.UiState
import app.network.InboxRepository
import com.lorsatix.lib.network.model.GetInboxMessagesReq
import com.lorsatix.lib.network.model.GetInboxMessagesResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.InboxNotification
import com.lorsatix.lib.network.model.NotifyInboxReq
import com.lorsatix.lib.network.model.NotifyInboxResp
import com.lorsatix.lib.network.model.UserInfoForReq
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import org.koin.android.ext.android.get

/**
 * unreadCount falls back to 0 when the server's count is missing or not an integer: "3" gives 3,
 * but "" gives 0.
 */
data class InboxUiState(val unreadCount: Int = 0, val messages: List<InboxNotification> = emptyList()) : UiState

sealed class InboxIntent : UiEvent {
    data object Load : InboxIntent()
    /**
     * notifyId may be null; it is sent as is and matched against the messages by equality.
     */
    class Read(val notifyId: String?) : InboxIntent()
}

/** The inbox: its messages and unread count (getInboxMessages), and marking a message read (notifyInbox). */
class InboxViewModel(application: Application) : BaseViewModel<InboxUiState, InboxIntent, SessionEvent>(application) {
    /**
     * The repository is resolved from Koin through the application.
     */
    private val repository: InboxRepository = application.get()

    init {
        // Signed out (the login screens hold this view model too) there is no inbox to load.
        if (TokenManager.getLoginLogId().isNotEmpty()) sendIntent(InboxIntent.Load)
    }

    override fun createInitialState() = InboxUiState()

    override suspend fun reduce(state: InboxUiState, event: InboxIntent) {
        when (event) {
            InboxIntent.Load -> repository.getInboxMessages(GetInboxMessagesReq(TokenManager.getLoginLogId()))
                .collectWithTokenRefresh { result ->
                    if (result is HttpState.Success) {
                        val resp = result.result as GetInboxMessagesResp
                        // A null notificationsList becomes an empty list, so the screen simply
                        // shows no rows.
                        emitState(InboxUiState(resp.unreadMsgCount?.toIntOrNull() ?: 0, resp.notificationsList.orEmpty()))
                    }
                }
            is InboxIntent.Read -> repository.notifyInbox(
                NotifyInboxReq(TokenManager.getLoginLogId(), UserInfoForReq(notifyId = event.notifyId, isRead = "Y"))
            ).collectWithTokenRefresh { result ->
                if (result is HttpState.Success) {
                    // The new unread count comes from the server's response rather than from a
                    // local decrement.
                    val count = (result.result as NotifyInboxResp).unreadMsgCount?.toIntOrNull() ?: 0
                    // Reads the current state from stateFlowRef rather than the state passed to
                    // reduce. Every message whose notifyId equals the event's is marked "Y".
                    val messages = stateFlowRef.value.messages.map { if (it.notifyId == event.notifyId) it.copy(isRead = "Y") else it }
                    emitState(InboxUiState(count, messages))
                }
            }
        }
    }
}
