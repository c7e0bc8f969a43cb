/*
 * Holds the item form's fields, seeded from an existing ItemInfo in Edit mode or left at their
 * defaults in Add mode. Each field intent copies its value into state unchanged. AddItem and
 * UpdateItem only emit Submit, so whatever handles that event does the saving.
 */
package app.itemform

import android.app.Application
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.dialog.UiEvent
import app.dialog.UiState
import app.model.FormMode
import com.lorsatix.lib.network.model.ItemInfo
import java.math.BigDecimal

/**
 * price holds the text as typed; nothing here parses or validates it.
 */
data class ItemFormUiState(
    val title: String = "",
    val price: String = "",
    val note: String = "",
    val isChecked: Boolean = true,
    val mode: FormMode = FormMode.Add,
) : UiState

sealed class ItemFormIntent : UiEvent {
    class TitleChanged(val value: String) : ItemFormIntent()
    class PriceChanged(val value: String) : ItemFormIntent()
    class NoteChanged(val value: String) : ItemFormIntent()
    class CheckedChanged(val value: Boolean) : ItemFormIntent()
    data object AddItem : ItemFormIntent()
    data object UpdateItem : ItemFormIntent()
}

sealed class ItemFormEvent : SessionEvent {
    data object Submit : ItemFormEvent()
}

/** The item form: starts from the item being edited (Edit) or empty (Add) and asks for submission. */
class ItemFormViewModel(app: Application, private val itemInfo: ItemInfo?) :
    BaseViewModel<ItemFormUiState, ItemFormIntent, ItemFormEvent>(app) {

    /**
     * A null itemInfo gives the empty Add form, with isChecked true; otherwise, isChecked follows
     * the item's isEnableQRExpiration flag.
     */
    override fun createInitialState() = itemInfo?.let {
        ItemFormUiState(
            title = it.name,
            // Cents back to the entered form, e.g. 1234 to "12.34"; no price stays empty.
            price = if (it.price == 0L) "" else BigDecimal.valueOf(it.price, 2).toPlainString(),
            note = it.description,
            isChecked = it.isEnableQRExpiration,
            mode = FormMode.Edit,
        )
    } ?: ItemFormUiState()

    override suspend fun reduce(state: ItemFormUiState, event: ItemFormIntent) = when (event) {
        is ItemFormIntent.TitleChanged -> emitState(state.copy(title = event.value))
        is ItemFormIntent.PriceChanged -> emitState(state.copy(price = event.value))
        is ItemFormIntent.NoteChanged -> emitState(state.copy(note = event.value))
        is ItemFormIntent.CheckedChanged -> emitState(state.copy(isChecked = event.value))
        // Both submit intents give the same Submit event, which carries no mode of its own; the
        // mode is kept in state.
        ItemFormIntent.AddItem, ItemFormIntent.UpdateItem -> emitSessionEvent(ItemFormEvent.Submit)
    }
}
