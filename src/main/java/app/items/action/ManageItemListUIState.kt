/*
 * Screen state holding the loaded items, the current selection, the delete-dialog flag and the
 * select mode, which defaults to SelectAll.
 */
package app.items.action

import app.dialog.UiState
import com.lorsatix.lib.network.model.ItemInfo

data class ManageItemListUIState(
    val itemList: List<ItemInfo>,
    val selectedItems: List<ItemInfo>,
    val showDeleteDialog: Boolean = false,
    val selectMode: SelectMode = SelectMode.SelectAll
) : UiState
