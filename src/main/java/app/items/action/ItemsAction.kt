/*
 * Declares the UI events for an item list: requesting a delete, selecting or unselecting one item
 * or all items, enabling or disabling, and switching the select mode.
 */
package app.items.action

import app.dialog.UiEvent
import com.lorsatix.lib.network.model.ItemInfo

sealed class ItemsAction : UiEvent {
    data object DeleteItems : ItemsAction()

    /**
     * Carries the item together with its new selection state, so one event covers both selecting
     * and unselecting.
     */
    class ItemSelected(
        val item                : ItemInfo,
        val selected            : Boolean,
    ) : ItemsAction()

    class SetEnabled(
        val enabled             : Boolean,
    ) : ItemsAction()

    class SetMode(
        val mode                : SelectMode,
    ) : ItemsAction()

    data object SelectAllItems : ItemsAction()

    data object UnselectAllItems : ItemsAction()
}
