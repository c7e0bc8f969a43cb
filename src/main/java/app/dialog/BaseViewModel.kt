package app.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * createInitialState is read lazily, so a subclass is not asked for its state while the base
 * constructor runs and its own fields are still unset.
 */
abstract class BaseViewModel(application: Application) : AndroidViewModel(application) {
    private val initialState: UiState by lazy { createInitialState() }

    private val _stateFlow: MutableStateFlow<UiState> by lazy { MutableStateFlow(initialState) }

    val stateFlowRef: StateFlow<UiState> by lazy { _stateFlow }

    private val intents = MutableSharedFlow<UiEvent>()

    /**
     * Without replay, session events emitted while nobody collects are dropped.
     */
    private val _sessionEvents = MutableSharedFlow<SessionEvent>()

    val sessionEvents: Flow<SessionEvent> = _sessionEvents

    init {
        // Intents are reduced one after another against the current state
        viewModelScope.launch {
            // Intents are reduced in arrival order, and the next waits until reduce returns.
            intents.collect { intent ->
                reduce(_stateFlow.value, intent)
            }
        }
    }

    fun sendIntent(intent: UiEvent) {
        viewModelScope.launch {
            intents.emit(intent)
        }
    }

    fun getString(resId: Int): String {
        return getApplication<Application>().resources.getString(resId)
    }

    protected fun emitSessionEvent(event: SessionEvent) {
        viewModelScope.launch {
            _sessionEvents.emit(event)
        }
    }

    protected suspend fun emitState(state: UiState) {
        _stateFlow.emit(state)
    }

    protected abstract suspend fun reduce(state: UiState, event: UiEvent)

    protected abstract fun createInitialState(): UiState
}
