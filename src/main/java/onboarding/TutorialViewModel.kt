package onboarding

import android.app.Application
import app.dialog.BaseViewModel
import app.dialog.EmptyUiEvent
import app.dialog.SessionEvent
import screen.ComposeScreen
import org.koin.android.ext.android.get

/**
 * ViewModel for the Tutorial screen.
 *
 * This ViewModel is responsible for providing the initial state of the Tutorial screen.
 *
 * It extends [BaseViewModel] and uses [TutorialUiState] as its state model.
 *
 * @property preferences An instance of [ComposeScreen] that provides the tutorial pages.
 */
class TutorialViewModel(application: Application) : BaseViewModel<TutorialUiState, EmptyUiEvent, SessionEvent>(application) {
    private val preferences: ComposeScreen = application.get()

    /**
     * The pages are read once, when the initial state is built.
     */
    override fun createInitialState(): TutorialUiState {
        return TutorialUiState(
            preferences.getItems()
        )
    }

    /**
     * Empty because EmptyUiEvent carries no actions, so the state never changes after creation.
     */
    override suspend fun reduce(state: TutorialUiState, event: EmptyUiEvent) {

    }
}
