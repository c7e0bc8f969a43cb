/*
 * Reduces home intents into tab and mode changes of HomeUiState. A header-action click becomes a
 * HomeEvent.Unit session event instead of a state change.
 */
package app.home

import android.app.Application
import app.dialog.BaseViewModel

class HomeViewModel(application: Application) : BaseViewModel<HomeUiState, HomeIntent, HomeEvent>(application) {

    override fun createInitialState() = HomeUiState()

    override suspend fun reduce(state: HomeUiState, event: HomeIntent) {
        // Switching back to DEFAULT rebuilds the full tab list from a fresh HomeUiState instead of
        // restoring earlier tabs, and currentTab is taken from the event as given.
        when (event) {
            is HomeIntent.SelectTab -> emitState(state.copy(currentTab = event.tab))
            HomeIntent.HeaderActionClicked -> emitSessionEvent(HomeEvent.Unit)
            // Seller mode keeps only the home tab.
            is HomeIntent.SwitchMode -> emitState(
                state.copy(
                    tabs = if (event.mode == HomeConfig.Mode.SELLER) listOf(HomeTab.Home) else HomeUiState().tabs,
                    currentTab = event.tab,
                    mode = event.mode
                )
            )
        }
    }

    /**
     * Returns Home, the only tab that seller mode keeps.
     */
    fun sellerModeTarget(): HomeTab = HomeTab.Home

    /**
     * Returns Account, the tab for the default mode.
     */
    fun defaultModeTarget(): HomeTab = HomeTab.Account
}
