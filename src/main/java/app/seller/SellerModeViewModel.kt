/*
 * Reduces ModeState events into copies of SellerModeUIState and emits each copy. An idle event
 * switches seller mode on and then sends the Enable session event. An enabled event sets whether
 * the start dialog is shown, using the event's isEnabled value.
 */
package app.seller

import android.app.Application
import app.dialog.BaseViewModel

class SellerModeViewModel(application: Application) :
    BaseViewModel<SellerModeUIState, ModeState, SellerModeEvent>(application) {

    override fun createInitialState(): SellerModeUIState {
        return SellerModeUIState()
    }

    override suspend fun reduce(state: SellerModeUIState, event: ModeState) {
        when (event) {

            is ModeState.ModeIdle -> {
                setSellerMode(state)
            }
            is ModeState.ModeEnabled -> {
                updateDialogVisibility(state, event.isEnabled())
            }
        }
    }

    private suspend fun updateDialogVisibility(state: SellerModeUIState, value: Boolean) {
        emitState(
            state.copy(
                isShowStartSellerModeDialog = value
            )
        )
    }

    private suspend fun setSellerMode(state: SellerModeUIState) {
        emitState(
            state.copy(
                isInSellerMode = true
            )
        )
        // Sent only after emitState returns, so it follows the state change.
        emitSessionEvent(SellerModeEvent.Enable)
    }
}
