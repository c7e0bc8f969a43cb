package app.history

import app.dialog.UiState
import app.lazy.list.PageUiState
import com.lorsatix.lib.network.model.HttpState

/**
 * keyword mirrors the text field, while filterKeyword holds the debounced value used for
 * filtering.
 */
data class HistoryUIState(
    val isDataLoaded: Boolean = false,
    val keyword: String = "",
    val filterKeyword: String = "",
    val lazyListState: PageUiState = PageUiState(),
    val txnListState: HttpState = HttpState.None

) : UiState
