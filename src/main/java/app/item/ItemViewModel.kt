package app.item

import android.app.Application
import app.dialog.BaseViewModel
import app.dialog.EmptyUiEvent
import app.dialog.SessionEvent
import app.dialog.UiState
import app.resources.R

/** The item page's tabs; each id is the string resource of its title. */
sealed class ItemTab(val id: Int) {
    data object Summary : ItemTab(R.string.item_tab_summary)
    data object Details : ItemTab(R.string.item_tab_details)
}

data class ItemUIState(val tabs: List<Int> = listOf(ItemTab.Summary.id, ItemTab.Details.id)) : UiState

/** Holds the item page's tabs; the item itself comes from QrViewModel. */
class ItemViewModel(app: Application) : BaseViewModel<ItemUIState, EmptyUiEvent, SessionEvent>(app) {
    override fun createInitialState() = ItemUIState()

    override suspend fun reduce(state: ItemUIState, event: EmptyUiEvent) = Unit
}
