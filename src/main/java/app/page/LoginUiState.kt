/*
 * Backs the language settings page with a BaseViewModel whose reduce turns UiAction events into
 * PageState. Init sets the offered languages from the country and marks the current app language
 * as selected. SelectItem only moves the selection and keeps the list, so Init must run first for
 * the list to be non-empty.
 */
package app.page

import android.app.Application
import app.R
import app.dialog.BaseViewModel
import app.dialog.SessionEvent
import app.dialog.UiEvent
import app.dialog.UiState
import app.region.Country
import app.region.Language
import app.region.Size

/** The languages the settings page offers. */
enum class ItemType(val label: Int) {
    First(R.string.language_english),
    Second(R.string.language_simplified_chinese),
    Third(R.string.language_traditional_chinese),
    Fourth(R.string.language_traditional_chinese_hk)
}

/**
 * Before Init, the list is empty and selected is null.
 */
data class PageState(val items: List<ItemType> = emptyList(), val selected: ItemType? = null) : UiState

sealed class UiAction : UiEvent {
    class Init(val country: Country, val language: Language) : UiAction()
    class SelectItem(val item: ItemType) : UiAction()
}

/** The language and text-size settings page: the languages of the country and the one chosen. */
class LoginUiState(application: Application) : BaseViewModel<PageState, UiAction, SessionEvent>(application) {
    /**
     * The text sizes, listed from small to large. They are a fixed list, not part of PageState, so
     * reduce never changes them.
     */
    val sizes = listOf(Size.Small, Size.Medium, Size.Large)

    override fun createInitialState() = PageState()

    override suspend fun reduce(state: PageState, event: UiAction) {
        when (event) {
            // India offers English only.
            is UiAction.Init -> emitState(
                PageState(
                    items = if (event.country == Country.India) listOf(ItemType.First) else ItemType.entries,
                    selected = when (event.language) {
                        // Each app language selects its matching entry. Outside India all four
                        // entries are offered.
                        Language.English -> ItemType.First
                        Language.SimplifiedChinese -> ItemType.Second
                        Language.TraditionalChinese -> ItemType.Third
                    }
                )
            )
            is UiAction.SelectItem -> emitState(state.copy(selected = event.item))
        }
    }
}
