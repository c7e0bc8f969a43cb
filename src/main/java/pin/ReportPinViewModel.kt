/*
 * Drives the PIN reset screen: reduce routes each ReportPinAction to a field update, validation or
 * cancellation, and publishes new ReportPinUIState copies. A submit passes only when both PINs are
 * 6 to 8 characters long and equal; otherwise one error effect is emitted. A passing submit
 * launches a coroutine that calls resetPassword and writes each HTTP state from the returned flow
 * into the UI state through SubmitPinFlowCollector.
 */
package pin

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.network.InboxRepository
import app.resources.ResourceIds
import app.util.log
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class ReportPinViewModel(
    application: Application
) : BaseViewModel<ReportPinUIState, ReportPinAction, ReportPinEffect>(application) {
    /**
     * Only the latest submit launch is kept here, and Cancel cancels that one.
     */
    private var submitJob: Job? = null
    private val pinRepository: InboxRepository = application.get()

    private suspend fun submitNewPin(
        currentState: ReportPinUIState,
        inputNewpin: String,
    ) {
        // Input over 8 characters is dropped and the state stays unchanged, so a 9th typed
        // character never appears; typedText turns true on the first accepted edit.
        if (inputNewpin.length <=MAX_PIN_LENGTH) {
            emitState(currentState.copy(inputNewPin = inputNewpin, typedText = true))
        }
    }

    private suspend fun submitReEnterPin(
        currentState: ReportPinUIState,
        reEnterpin: String,
    ) {
        if (reEnterpin.length <=MAX_PIN_LENGTH) {
            emitState(currentState.copy(reEnterPin = reEnterpin))
        }
    }

    private fun validateAndSubmit(userInfoId: String) {
        val application = getApplication<Application>()
        when {
            // Checks run in order and stop at the first failure: a new PIN of 5 characters reports
            // the new-PIN length error even if the re-entered PIN also fails.
            !(stateFlowRef.value.inputNewPin.length in pinLengthRange) -> emitSessionEvent(
                ReportPinEffect.ShowErrorMessage(application.resources.getString(ResourceIds.newPinLengthError))
            )

            !(stateFlowRef.value.reEnterPin.length in pinLengthRange) -> emitSessionEvent(
                ReportPinEffect.ShowErrorMessage(application.resources.getString(ResourceIds.reEnterPinLengthError))
            )

            // Reached only when both lengths are within 6..8.
            stateFlowRef.value.inputNewPin != stateFlowRef.value.reEnterPin -> emitSessionEvent(
                ReportPinEffect.ShowErrorMessage(application.resources.getString(ResourceIds.pinMismatchError))
            )

            else -> launchPinSubmit(userInfoId)
        }
    }

    private fun cancelSubmitJob() {
        submitJob?.cancel()
    }

    private fun launchPinSubmit(userInfoId: String) {
        submitJob = viewModelScope.launch {
            val flow = pinRepository.resetPassword(
                userInfoId,
                normalizePinInput(stateFlowRef.value.inputNewPin)
            )

            // Each HttpState the flow emits reaches SubmitPinFlowCollector, which stores it in the
            // UI state.
            flow.collectWithTokenRefresh(collector = SubmitPinFlowCollector())
        }
    }

    // The PIN is sent exactly as entered.
    private fun normalizePinInput(input: String): String =
        input

    override fun createInitialState(): ReportPinUIState = ReportPinUIState()

    override suspend fun reduce(currentState: ReportPinUIState, action: ReportPinAction) {
        handleAction(currentState, action)
    }

    /**
     * Cancel only stops the submit job; both fields and submitPinHttpState keep their values.
     */
    protected suspend fun handleAction(currentState: ReportPinUIState, action: ReportPinAction) {
        when (action) {
            ReportPinAction.Cancel -> cancelSubmitJob()
            is ReportPinAction.SubmitPin -> validateAndSubmit(action.userInfoId)
            is ReportPinAction.NewPinInput -> submitNewPin(currentState, action.value)
            is ReportPinAction.ReEnterPinInput -> submitReEnterPin(currentState, action.value)
        }
    }

    private inner class SubmitPinFlowCollector : FlowCollector<HttpState<*>> {
        override suspend fun emit(value: HttpState<*>) {
            handleHttpState(value)
        }

        private suspend fun handleHttpState(httpState: HttpState<*>) {
            // Copies from stateFlowRef.value, the latest state, so field edits made while the
            // request runs are kept.
            emitState(stateFlowRef.value.copy(submitPinHttpState = httpState.map { }))
            log("ReportPinSet", "updateState :" + httpState)
        }
    }

    companion object {
        const val MAX_PIN_LENGTH = 8

        /**
         * Submit accepts 6 to 8 characters inclusive, while typing allows 0 to 8 so partial PINs
         * can be entered.
         */
        val pinLengthRange = 6..MAX_PIN_LENGTH
    }
}
