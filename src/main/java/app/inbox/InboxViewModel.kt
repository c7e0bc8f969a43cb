package app.inbox

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.dialog.EmptyUiEvent
import app.dialog.SessionEvent
import app.dialog.UiState
import app.network.InboxRepository
import com.lorsatix.lib.network.model.GetInboxMessagesReq
import com.lorsatix.lib.network.model.GetInboxMessagesResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

data class InboxUiState(val unreadCount: Int = 0) : UiState

/** Holds the inbox's unread count, loaded with getInboxMessages when the view model is created. */
class InboxViewModel(application: Application) : BaseViewModel<InboxUiState, EmptyUiEvent, SessionEvent>(application) {
    private val repository: InboxRepository = application.get()

    init {
        viewModelScope.launch {
            repository.getInboxMessages(GetInboxMessagesReq(loginLogId = TokenManager.getLoginLogId()))
                .collectWithTokenRefresh { state ->
                    if (state is HttpState.Success) {
                        val count = (state.result as GetInboxMessagesResp).unreadMsgCount?.toIntOrNull() ?: 0
                        emitState(stateFlowRef.value.copy(unreadCount = count))
                    }
                }
        }
    }

    override fun createInitialState() = InboxUiState()

    override suspend fun reduce(state: InboxUiState, event: EmptyUiEvent) {}
}
