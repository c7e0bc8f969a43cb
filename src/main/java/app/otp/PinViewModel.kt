/*
 * Holds the fingerprint switch flag for the pin screen, and the flag starts off. Each event passes
 * through reduce, which copies the current state with the requested flag and emits it as the new
 * state.
 */
package app.otp

import android.app.Application
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.dialog.UiState
import org.koin.android.ext.android.get
import settings.SettingsStore

/** Whether the fingerprint switch is on. */
data class PinUiState(val enabled: Boolean) : UiState

class PinViewModel(app: Application) : BaseViewModel<PinUiState, ChangePasswordEvent, SessionEvent>(app) {

    private val settings: SettingsStore = app.get()

    override fun createInitialState() = PinUiState(
        enabled = false
    )

    /**
     * copy leaves any other fields unchanged and replaces only enabled.
     */
    private suspend fun updateState(state: PinUiState, enabled: Boolean) {
        emitState(state.copy(enabled = enabled))
    }

    /**
     * Each event kind needs a branch here for the when to stay exhaustive.
     */
    override suspend fun reduce(state: PinUiState, event: ChangePasswordEvent) {
        return when (event) {
            is ChangePasswordEvent.EnableFingerprintEvent -> updateState(state, event.enabled)
        }
    }
}
