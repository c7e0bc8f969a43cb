/*
 * Declares the home screen's state, the intents its view model reduces and its one-off event. By
 * default, the bar shows five tabs and opens on Home in DEFAULT mode.
 */
package app.home

import app.dialog.SessionEvent
import app.dialog.UiEvent
import app.dialog.UiState
import app.items.First
import app.items.Second

object HomeConfig {
    /**
     * In SELLER mode, the tab bar is cut to Home alone when HomeViewModel reduces SwitchMode.
     */
    enum class Mode { DEFAULT, SELLER }
}

data class HomeUiState(
    val tabs: List<HomeTab> = listOf(HomeTab.Home, First, Second, HomeTab.Messages, HomeTab.Account),
    val currentTab: HomeTab = HomeTab.Home,
    val mode: HomeConfig.Mode = HomeConfig.Mode.DEFAULT,
) : UiState

sealed class HomeIntent : UiEvent {
    class SelectTab(val tab: HomeTab) : HomeIntent()
    data object HeaderActionClicked : HomeIntent()
    class SwitchMode(val tab: HomeTab, val mode: HomeConfig.Mode) : HomeIntent()
}

sealed class HomeEvent : SessionEvent {
    /** Asks the history to load again. */
    data object Unit : HomeEvent()
}
