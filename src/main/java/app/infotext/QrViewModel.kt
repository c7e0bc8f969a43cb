/*
 * Reduces QR events into state and effects. Found copies the state with the new selected item and
 * emits it. Failed waits 500 ms and then emits a ShowError effect carrying the message.
 */
package app.infotext

import android.app.Application
import app.dialog.BaseViewModel
import com.lorsatix.lib.network.model.ItemInfo
import kotlinx.coroutines.delay

class QrViewModel(app: Application) : BaseViewModel<MyQRUIState, QrAction, QrEffect>(app) {
    private suspend fun showErrorAfterDelay(message: String) {
        // The delay suspends the reduce call, so the error effect is emitted no earlier than 500
        // ms after the failure event.
        delay(500)
        emitSessionEvent(QrEffect.ShowError(message))
    }

    private suspend fun selectItem(state: MyQRUIState, info: ItemInfo) {
        emitState(state.copy(selectedQRItem = info))
    }

    override fun createInitialState() = MyQRUIState()

    override suspend fun reduce(state: MyQRUIState, event: QrAction) = when (event) {
        is QrAction.Found -> selectItem(state, event.itemInfo)
        is QrAction.Failed -> showErrorAfterDelay(event.msg)
    }
}
