/*
 * Turns EnableTouchIdState events into new SettingsUIState values, starting from flags read
 * through AppDataStore. reduce routes each event kind to one helper; the two toggle helpers emit
 * the changed state, then persist that flag, while the permission helper only emits.
 */
package app.touchid

import android.app.Application
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import data.store.AppDataStore
import org.koin.android.ext.android.get
import settings.SettingsStore

class SettingsViewModel(
    app: Application
) : BaseViewModel<SettingsUIState, EnableTouchIdState, SessionEvent>(app) {

    /**
     * Resolved from Koin through the Application; every stored-flag read and write here uses it.
     */
    private val settingsStore: SettingsStore = app.get()

    /**
     * EnabledState carries the seller-mode sound flag, DisabledState the voice-prompt flag;
     * ReadyState's firstFlag becomes the dialog flag and secondFlag the failure flag.
     */
    override suspend fun reduce(
        state: SettingsUIState,
        event: EnableTouchIdState
    ) = when (event) {
        is EnableTouchIdState.EnabledState ->
            setSoundForSellerMode(state, event.flag)

        is EnableTouchIdState.DisabledState ->
            setVoicePrompts(state, event.flag)

        is EnableTouchIdState.ReadyState ->
            updatePermissionState(state, event.firstFlag, event.secondFlag)
    }

    /**
     * The fingerprint, voice-prompt and seller-mode sound flags are loaded from the store.
     */
    override fun createInitialState(): SettingsUIState = SettingsUIState(
        isFingerprintEnable = AppDataStore.isEasyLoginEnabled(settingsStore),
        isVoicePromptsEnable = AppDataStore.isVoicePromptsEnabled(settingsStore),
        isSoundForSellerModeEnable = AppDataStore.isSoundForSellerModeEnabled(settingsStore)
    )

    private suspend fun updatePermissionState(
        state: SettingsUIState,
        showPermissionDialog: Boolean,
        permissionFail: Boolean
    ) {

        // Both permission fields are replaced together and never persisted, so a fresh initial
        // state has them false.
        emitState(
            state.copy(
                isShowRequestVoicePromptsPermissionDialog = showPermissionDialog,
                isRequestVoicePromptsPermissionFail = permissionFail
            )
        )
    }

    private suspend fun setSoundForSellerMode(
        state: SettingsUIState,
        enabled: Boolean
    ) {

        // State is emitted before the store write, so the UI updates first.
        emitState(
            state.copy(isSoundForSellerModeEnable = enabled)
        )
        AppDataStore.setSoundForSellerModeEnabled(
            settingsStore,
            enabled
        )
    }

    private suspend fun setVoicePrompts(
        state: SettingsUIState,
        enabled: Boolean
    ) {

        emitState(
            state.copy(isVoicePromptsEnable = enabled)
        )
        AppDataStore.setVoicePromptsEnabled(
            settingsStore,
            enabled
        )
    }
}
