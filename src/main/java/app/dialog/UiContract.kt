package app.dialog

/** The state a BaseViewModel holds and emits. */
interface UiState

/** An intent sent to a BaseViewModel and reduced against its state. */
interface UiEvent

/** A one-off event a BaseViewModel sends to its screen, not kept in state. */
interface SessionEvent

/** The state of a view model that keeps none of its own. */
object InitialState : UiState

object EmptyUiState : UiState

/** The intent type of a view model that takes none. */
sealed interface EmptyUiEvent : UiEvent

/** A session event that a page shows as an error message. */
interface ErrorEffect : SessionEvent {
    val message: String
    val detail: String?
}
