package app.refund

import androidx.compose.ui.text.input.TextFieldValue
import app.dialog.UiState
import com.lorsatix.lib.network.model.HttpState

/** The transaction-detail/refund page: the loaded details, the refund form and the refund call's state. */
data class PageUiState(
    val txnDetails: HttpState<*> = HttpState.None,
    val refundState: HttpState<*> = HttpState.None,
    val amountInput: TextFieldValue,
    val amountError: String = "",
    val fullAmount: Boolean = false,
    val reason: String? = null,
    val loading: Boolean = false,
    val processing: Boolean = false,
    val confirmEnabled: Boolean = false,
    val refundEnabled: Boolean = false,
) : UiState
