/*
 * Holds the history screen state: the typed keyword, the debounced filter keyword, the list scroll
 * position and the transaction request result.
 */
package app.history

import androidx.compose.foundation.lazy.LazyListState
import app.dialog.UiState
import com.lorsatix.lib.network.model.HttpState

data class HistoryUIState(
    val isDataLoaded: Boolean = false,
    val keyword: String = "",
    val filterKeyword: String = "",
    val lazyListState: LazyListState = LazyListState(),
    val txnListState: HttpState<*> = HttpState.None

) : UiState
