/*
 * Drives the app's dialogs from two sources: UI intents, reduced into new DialogUIState copies,
 * and the network library's shared error flow, watched from construction. Session errors become
 * session events for the UI to act on. Other errors that may be shown turn on the error message
 * with the error attached.
 */
package app.dialog

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.errorcode.ErrorCodeFilter
import app.util.log
import app.util.toJson
import com.lorsatix.lib.network.utils.getEventFlow
import kotlinx.coroutines.launch

class DialogViewModel(application: Application) : BaseViewModel<DialogUIState, DialogIntent, SessionState>(application) {
    companion object {}

    init {
        viewModelScope.launch {
            getEventFlow().collect { error ->
                log(
                    "DialogViewModel",
                    "commonError:${error.toJson()}, isNeedToNotify:${canNotify(error.code)}",
                    android.util.Log.ERROR
                )
                // Codes E03 and CD3 end the session as invalid or timed out; they never change
                // dialog state.
                when (error.code) {
                    "E03" -> {
                        emitSessionEvent(SessionState.InvalidSession)
                    }
                    "CD3" -> {
                        emitSessionEvent(SessionState.TimeOutSession)
                    }
                    else -> {
                        // Codes E07 and E33, and any code ErrorCodeFilter reports as silent, leave
                        // the state unchanged; for example, an E33 error is only logged.
                        if (canNotify(error.code)) {
                            // Copies the latest state, so other flags stay as they are; title and
                            // msg are not touched here.
                            emitState(
                                stateFlowRef.value.copy(
                                    showErrorMsg = true,
                                    httpError = error

                                )
                            )
                        }
                    }
                }
            }
        }
    }

    private fun canNotify(code: String): Boolean {
        return code != "E07" && code != "E33" && !ErrorCodeFilter.isSilent(code)
    }

    private suspend fun emitErrorDialog(state: DialogUIState, showErrorMsg: Boolean, title: String, msg: String) {
        emitState(
            state.copy(showErrorMsg = showErrorMsg, title = title, msg = msg)
        )
    }

    private suspend fun emitLocationDialog(state: DialogUIState, showLocationDialog: Boolean) {
        emitState(
            state.copy(showLocationDialog = showLocationDialog)
        )
    }

    /**
     * Each branch copies the passed state and changes only the fields its intent names; for
     * example, ShowLocationDialog(true) sets just showLocationDialog.
     */
    protected suspend fun reduceDialogIntent(state: DialogUIState, intent: DialogIntent) {
        when (intent) {
            is DialogIntent.ShowLocationDialog -> emitLocationDialog(
                state,
                intent.showLocation
            )
            is DialogIntent.ShowMessage -> emitErrorDialog(
                state,
                showErrorMsg = intent.showErrorMsg,
                title = intent.title,
                msg = intent.msg
            )
        }
    }

    /**
     * Starts with every dialog hidden and no error.
     */
    override fun createInitialState(): DialogUIState {
        return DialogUIState()
    }

    /**
     * Only DialogIntent reaches here; the view model's intent type rules out any other event.
     */
    public override suspend fun reduce(state: DialogUIState, event: DialogIntent) {
        reduceDialogIntent(state, event)
    }
}
