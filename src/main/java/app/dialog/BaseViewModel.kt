/*
 * Base for view models that turn UI intents into states and send one-off session events.
 * sendIntent feeds a shared flow whose collector, started at construction, hands each intent and
 * the current state to reduce, which publishes results through emitState.
 */
package app.dialog

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel<S : UiState, I : UiEvent, E : SessionEvent>(application: Application) :
    AndroidViewModel(application) {
    /**
     * Lazy, so the subclass's createInitialState runs at the first state read rather than during
     * this constructor.
     */
    private val initialState: S by lazy { createInitialState() }

    private val _stateFlow: MutableStateFlow<S> by lazy { MutableStateFlow(initialState) }

    val stateFlowRef: StateFlow<S> by lazy { _stateFlow }

    /**
     * With no replay, an intent emitted while nothing collects is dropped.
     */
    private val intents = MutableSharedFlow<I>()

    private val _sessionEvents = MutableSharedFlow<E>()

    val sessionEvents: Flow<E> = _sessionEvents

    init {
        // Intents are reduced one after another against the current state
        viewModelScope.launch {
            // Each reduce finishes before the next intent is taken.
            intents.collect { intent ->
                reduce(_stateFlow.value, intent)
            }
        }
    }

    fun sendIntent(intent: I) {
        viewModelScope.launch {
            intents.emit(intent)
        }
    }

    fun getString(resId: Int): String {
        return getApplication<Application>().resources.getString(resId)
    }

    protected fun emitSessionEvent(event: E) {
        viewModelScope.launch {
            _sessionEvents.emit(event)
        }
    }

    protected suspend fun emitState(state: S) {
        _stateFlow.emit(state)
    }

    protected abstract suspend fun reduce(state: S, event: I)

    protected abstract fun createInitialState(): S
}
