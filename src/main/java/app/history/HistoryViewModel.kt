/*
 * Loads the transaction history and manages keyword filtering for the history screen. Intents
 * reach reduce and are dispatched by handleIntent, and AllTerm is sent once at construction to
 * start loading. Keyword input updates keyword at once and feeds keywordFlow, whose debounced
 * collector later sets filterKeyword. Asynchronous results are applied to the latest state in
 * stateFlowRef, not to the state handed to the reducer.
 */
package app.history

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.network.InboxRepository
import com.lorsatix.lib.network.model.CommonReq
import com.lorsatix.lib.network.model.GetTxnHistoryReq
import com.lorsatix.lib.network.model.GetTxnHistoryResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.UserInfoForReq
import com.lorsatix.lib.network.model.generateEchoHeader
import com.lorsatix.lib.network.utils.TokenManager
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import data.store.AppDataStore
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get
import settings.SettingsStore

class HistoryViewModel(application: Application) : BaseViewModel<HistoryUIState, Term, SessionEvent>(application) {
    private val apiService: InboxRepository = application.get()
    /**
     * The keyword stream read by the debounced collector in init.
     */
    private val keywordFlow = MutableSharedFlow<String>()
    private val userStore: SettingsStore = application.get()

    init {
        // Apply the typed keyword as filter only after input has settled
        viewModelScope.launch {
                // For example, typing "ab" and then "abc" within 300 ms applies only "abc"; the
                // collector reads stateFlowRef because the reducer's state is stale by then.
                keywordFlow.debounce(300)
                    .collect { keyword ->
                        applyKeyword(stateFlowRef.value, keyword)
                    }

        }
        // Starts the first history load as soon as the view model is created.
        sendIntent(Term.AllTerm)
    }

    override suspend fun reduce(state: HistoryUIState, event: Term) {
        handleIntent(state,event)
    }

    override fun createInitialState(): HistoryUIState {
        return HistoryUIState()
    }

    private suspend fun handleIntent(state: HistoryUIState, intent: Term) {
        when (intent) {
            is Term.KeywordTerm -> {
                onKeywordInput(state,intent.keyword)
            }
            Term.NoneTerm -> {
                // Marks loading finished without touching the transaction list.
                emitState(state.copy(isDataLoaded = true  ))
            }
            Term.AllTerm -> { loadHistory(state) }
        }
    }

    private suspend fun applyKeyword(state: HistoryUIState,keyword: String) {
            emitState(state.copy(filterKeyword = keyword))
    }

    // Keywords longer than 25 characters are ignored
    private suspend fun onKeywordInput(state: HistoryUIState,keyword: String) {
        // Longer input leaves both keyword and filterKeyword unchanged.
        if(keyword.length <= 25) {
            emitState(state.copy(keyword = keyword))
            keywordFlow.emit(keyword)
        }
    }

    private suspend fun loadHistory(state: HistoryUIState) {
        // The loading flag is cleared before the request, and the request runs in its own
        // coroutine so the reducer returns without waiting for the network.
        emitState(state.copy(isDataLoaded = false ))
        viewModelScope.launch {

            // Missing outlet or user info leaves the matching request fields null.
            val outletInfo = AppDataStore.getOutletInfo(userStore)
            val userInfo = AppDataStore.getUserInfo(userStore)
            val req = GetTxnHistoryReq(
                loginLogId = TokenManager.getLoginLogId(),
                userInfo = UserInfoForReq(
                    orgId = userInfo?.orgId,
                    outletId = outletInfo?.outletId,
                    userId = userInfo?.userId,
                    vpa = outletInfo?.vpa
                )
            )
            apiService.getTxnHistory(CommonReq(generateEchoHeader(), req)).collectWithTokenRefresh { it ->
                when {
                    (it is HttpState.Success) -> {
                        // Newest transactions come first, and a null txnInfo stays null.
                        val list = (it.result as GetTxnHistoryResp).txnInfo?.sortedByDescending { it.txnDate }
                        // Only the sorted list is kept; other response fields take their
                        // constructor defaults.
                        val resp = GetTxnHistoryResp(txnInfo = list)
                        emitState(stateFlowRef.value.copy(isDataLoaded = true, txnListState = HttpState.Success(resp)) )
                    }
                    // These error codes are shown as an empty history
                    (it is HttpState.Error && (it.errorCode =="E07" || it.errorCode =="E33")) -> {
                        // isDataLoaded is set so the screen shows an empty list.
                        emitState(stateFlowRef.value.copy(isDataLoaded = true, txnListState = HttpState.Success(GetTxnHistoryResp( txnInfo =  emptyList())) ) )
                    }
                    else -> {
                        // Other states, including other errors, are stored as they are, and
                        // isDataLoaded keeps its current value.
                        emitState(stateFlowRef.value.copy(  txnListState = it) )
                    }
                }
            }

        }
    }

    companion object
}
