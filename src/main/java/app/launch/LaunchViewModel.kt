/*
 * Drives the launch screen. The initial AppConfigState is read from persisted settings, and each
 * UiAction goes through reduce to a handler that writes the new value to AppDataStore and then
 * emits a copied state. The handshake call is collected by HandshakeCollector, which records the
 * HttpState and decides whether the update dialog shows. It then either sends HandshakeFinish at
 * once or leaves it for DismissUpdateDialog. A ScanStatus flow held in the companion, shared by
 * every instance, is mirrored into safetyScanState until an error is recorded.
 */
package app.launch

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.network.InboxRepository
import app.platform.ClientInfoSource
import app.region.Language
import app.region.Size
import settings.SettingsStore
import com.lorsatix.lib.network.model.HandshakeResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import data.store.AppDataStore
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class LaunchViewModel(
    app: Application
) : BaseViewModel<AppConfigState, UiAction, HandshakeEvent>(app) {

    /**
     * Settings come from storage. Both dialog flags start false and handshakeHttpState starts
     * null, which lets the first DoHandshake pass the skip check in fetchAppInfo.
     */
    override fun createInitialState(): AppConfigState = AppConfigState(
        language = AppDataStore.getLanguageSelection(prefsKey),
        country = AppDataStore.getCountrySelection(
            prefsKey,
            deviceRepository.getSettings()
        ),
        fontSize = AppDataStore.getFontSize(prefsKey),
        isFirstTimeLogin = AppDataStore.isFirstTimeLogin(prefsKey),
        isEasyLoginEnable = AppDataStore.isEasyLoginEnabled(prefsKey),
        isSkipJoyride = AppDataStore.isSkipJoyride(prefsKey),
        handshakeHttpState = null,
        isShowUpdateDialog = false,
        isShowAnnouncement = false,
        safetyScanState = defaultState.value,
    )

    override suspend fun reduce(
        state: AppConfigState,
        action: UiAction
    ) {
        when (action) {
            is UiAction.PinSubmitted -> savePinAndEasyLogin(state, action.enabled, action.pin)
            is UiAction.AnnouncementToggled -> saveSkipJoyride(state, action.enabled)
            is UiAction.EasyLoginToggled -> saveEasyLogin(state, action.enabled)
            is UiAction.FontSizeChanged -> saveFontSize(state, action.fontSize)
            is UiAction.LanguageChanged -> saveLanguage(state, action.language)
            // Resetting to None, rather than keeping a Success, lets a later DoHandshake call the
            // server again.
            UiAction.ClearHandshakeState -> emitState(
                state.copy(
                    handshakeHttpState = HttpState.None,
                    isShowUpdateDialog = false
                )
            )

            UiAction.CloseAnnouncement -> emitState(
                state.copy(isShowAnnouncement = false)
            )

            // Hides the update dialog and sends the finish event that the handshake collector held
            // back.
            UiAction.DismissUpdateDialog -> finishHandshake(state)
            UiAction.DoHandshake -> fetchAppInfo()
            UiAction.SkipUpdateDialog -> requestUpdateCheck()
        }
    }

    /**
     * Reads the live state, not the reduce snapshot. A handshake that is already loading or
     * already successful is not started again, while null, None or any other state starts a new
     * one. Results arrive through handshakeCollector, not through reduce.
     */
    private fun fetchAppInfo() {
        val currentHttpState = stateFlowRef.value.handshakeHttpState
        val skipApiCall = currentHttpState is HttpState.Success<*> || currentHttpState is HttpState.Loading

        if (!skipApiCall) {
            viewModelScope.launch {
                val request = clientInfoProvider.getClientInfo(regenerateSfp = true)
                val flow = handshakeRepository.handshake(request)

                flow.collectWithTokenRefresh(collector = handshakeCollector)
            }
        }
    }

    private suspend fun finishHandshake(state: AppConfigState) {
        emitState(state.copy(isShowUpdateDialog = false))
        emitSessionEvent(HandshakeEvent.HandshakeFinish)
    }

    private suspend fun savePinAndEasyLogin(
        state: AppConfigState,
        enabled: Boolean,
        pin: String
    ) {
        // The pin is stored before the easy-login flag. Only the flag goes into the state; the pin
        // is kept in storage alone.
        AppDataStore.setUserPin(prefsKey, pin)
        AppDataStore.setEasyLoginEnabled(prefsKey, enabled)

        emitState(state.copy(
            isEasyLoginEnable = enabled
        ))
    }

    private suspend fun saveEasyLogin(
        state: AppConfigState,
        enabled: Boolean
    ) {
        AppDataStore.setEasyLoginEnabled(prefsKey, enabled)
        emitState(state.copy(isEasyLoginEnable = enabled))
    }

    private suspend fun saveFontSize(
        state: AppConfigState,
        fontSize: Size
    ) {
        AppDataStore.setFontSize(prefsKey, fontSize)
        emitState(state.copy(fontSize = fontSize))
    }

    private suspend fun saveLanguage(state: AppConfigState, language: Language) {
        AppDataStore.setLanguageSelection(prefsKey, language)
        emitState(state.copy(language = language))
    }

    /**
     * AnnouncementToggled routes here, so its enabled value is stored as the skip-joyride flag.
     */
    private suspend fun saveSkipJoyride(
        state: AppConfigState,
        skip: Boolean
    ) {
        AppDataStore.setSkipJoyride(prefsKey, skip)
        emitState(state.copy(isSkipJoyride = skip))
    }

    /**
     * Sends the handshake again with skipUpdate set. Every result goes to NoOpCollector, so this
     * call changes no state and sends no HandshakeFinish.
     */
    private fun requestUpdateCheck() {
        viewModelScope.launch {
            val request = clientInfoProvider.getClientInfo(regenerateSfp = true)
            // Same client info as a normal handshake, with only skipUpdate switched on.
            val updateRequest = request.copy(skipUpdate = true)

            val flow = handshakeRepository.handshake(updateRequest)
            flow.collectWithTokenRefresh(collector = NoOpCollector)
        }
    }

    private val handshakeRepository: InboxRepository = app.get()
    private val clientInfoProvider: ClientInfoSource = app.get()

    private val deviceRepository: TimeZoneProvider = app.get()
    private val prefsKey: SettingsStore = app.get()

    private val handshakeCollector = HandshakeCollector()
    private val stateCollector = StateCollector()

    /**
     * A StateFlow hands over its current value on collection, so a scan status set before this
     * view model existed is applied at once. The collection runs until viewModelScope is
     * cancelled.
     */
    init {
        viewModelScope.launch {
            defaultState.collect(stateCollector)
        }
    }

    private inner class StateCollector : FlowCollector<ScanStatus> {
        override suspend fun emit(value: ScanStatus) {
            // Reads the latest state instead of a captured one, so fields set by other handlers
            // are kept.
            val currentState = stateFlowRef.value

            // Once an error has been recorded, later scan states are ignored
            if (currentState.safetyScanState !is ScanStatus.Error) {
                emitState(currentState.copy(safetyScanState = value))
            }
        }
    }

    private inner class HandshakeCollector : FlowCollector<HttpState<*>> {
        override suspend fun emit(value: HttpState<*>) {
            val isSuccess = value is HttpState.Success<*>

            // Non-Success values give null, so shouldShowUpdate is false. For example, a Success
            // whose appInfo.updateCode is "E31" gives isShowUpdateDialog true, isShowAnnouncement
            // true and no finish event. A Success with a null code sends the finish event at once.
            val responseCode = (value as? HttpState.Success<*>)?.result.let {
                (it as HandshakeResp?)?.appInfo?.updateCode
            }
            // Only the codes "E30" and "E31" show the update dialog; any other successful code
            // finishes at once.
            val shouldShowUpdate = responseCode == "E30" || responseCode == "E31"

            // With an update dialog, the finish event waits for DismissUpdateDialog.
            if (isSuccess && !shouldShowUpdate) {
                // The finish event goes out before the state below is updated.
                emitSessionEvent(HandshakeEvent.HandshakeFinish)
            }

            // A Success shows its announcements (if it has any); Loading and other states clear
            // both flags.
            emitState(stateFlowRef.value.copy(
                handshakeHttpState = value,
                isShowUpdateDialog = shouldShowUpdate,
                isShowAnnouncement = isSuccess
            ))
        }
    }

    companion object {
        /**
         * Kept in the companion, so one flow, starting at Default, is shared by all instances and
         * outlives each of them. defaultStateHolder hands out the mutable flow so that code
         * outside the view model can set scan states.
         */
        private val defaultState = MutableStateFlow<ScanStatus>(ScanStatus.Default)

        fun defaultStateHolder() = defaultState
    }

    /**
     * Discards every handshake state from requestUpdateCheck.
     */
    private object NoOpCollector: FlowCollector<HttpState<*>> {
        override suspend fun emit(value: HttpState<*>) {
            // Do nothing
        }
    }
}
