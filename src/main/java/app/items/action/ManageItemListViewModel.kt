/*
 * Keeps one screen's item list and selection in ManageItemListUIState, and fills the list from the
 * repository once, when the view model is created. Each incoming ItemsAction goes through reduce
 * to handleAction, which picks one handler. Every handler copies the state it was given and emits
 * that copy. Deleting removes the selected items from the list and clears the selection, then
 * emits DeleteSuccess as a one-off event.
 */
package app.items.action

import android.app.Application
import androidx.lifecycle.viewModelScope
import app.dialog.BaseViewModel
import app.network.InboxRepository
import com.lorsatix.lib.network.model.GetItemQRListResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.ItemInfo
import com.lorsatix.lib.network.utils.collectWithTokenRefresh
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.get

class ManageItemListViewModel(application: Application) : BaseViewModel<ManageItemListUIState, ItemsAction, DeleteResult>(application) {

    private val repository: InboxRepository = application.get<InboxRepository>()

    init {
        viewModelScope.launch {
            // Only Success states change the screen and any other HttpState is ignored;
            // selectedItems is kept when the list is replaced.
            repository.getItemQRList().collectWithTokenRefresh { state ->
                if (state is HttpState.Success<*>) {
                    val data = state.result as GetItemQRListResp
                    // A null list is stored as empty. This reads stateFlowRef.value because it runs
                    // outside reduce.
                    emitState(stateFlowRef.value.copy(itemList = data.itemQRList ?: emptyList()))
                }
            }
        }
    }

    override suspend fun reduce(state: ManageItemListUIState, event: ItemsAction) {
        handleAction(state, event)
    }

    override fun createInitialState() = ManageItemListUIState(
        itemList = emptyList(),
        selectedItems = emptyList()
        )

    protected suspend fun handleAction(state: ManageItemListUIState, action: ItemsAction) {
        when (action) {
            is ItemsAction.SetMode -> updateSelectMode(state, action.mode)
            is ItemsAction.ItemSelected -> toggleItemSelection(state, action.item, action.selected)
            is ItemsAction.SetEnabled -> setDeleteDialogVisible(state, action.enabled)
            is ItemsAction.SelectAllItems -> selectAllItems(state)
            is ItemsAction.UnselectAllItems -> clearItemList(state)
            is ItemsAction.DeleteItems -> confirmSelection(state)
        }
    }

    private suspend fun confirmSelection(state: ManageItemListUIState) {
        // A set gives fast membership checks, and list minus set drops every equal element: with
        // itemList [A, B, C] and selection [B], the list becomes [A, C].
        val selected = state.selectedItems.toSet()
        emitState(
            state.copy(
                itemList = state.itemList - selected,
                selectedItems = emptyList()
                ) )
        // DeleteSuccess is emitted 200 ms after the new state.
        delay(200)
        emitSessionEvent(DeleteResult.DeleteSuccess)
    }

    private suspend fun setDeleteDialogVisible(state: ManageItemListUIState, visible: Boolean) {
        emitState(state.copy(showDeleteDialog = visible))
    }

    private suspend fun selectAllItems(state: ManageItemListUIState) {
        // Replaces any earlier selection with the whole current list.
        emitState(state.copy(selectedItems = state.itemList))
    }

    private suspend fun updateSelectMode(state: ManageItemListUIState, selectMode: SelectMode) {
        emitState(
            state.copy(
                selectMode = selectMode
                )
        )
    }

    private suspend fun toggleItemSelection(state: ManageItemListUIState, item: ItemInfo, selected: Boolean) {
        val selectedItems = state.selectedItems
        // Plus appends even when the item is already selected, while minus drops only the first
        // equal entry: [A] plus A gives [A, A].
        val newSelected = if (selected) selectedItems + item
        else selectedItems - item
        emitState(state.copy(selectedItems = newSelected))
    }

    private suspend fun clearItemList(state: ManageItemListUIState) {
        // Only the selection is emptied; itemList stays as it is.
        emitState(state.copy(selectedItems = emptyList()))
    }
}
