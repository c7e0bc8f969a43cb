/*
 * Screen state: both PIN fields, whether typing began, and the submit request's HTTP state.
 */
package pin

import app.dialog.UiState
import com.lorsatix.lib.network.model.HttpState

data class ReportPinUIState(
    val inputNewPin: String = "",
    val reEnterPin: String= "",
    val typedText: Boolean = false,
    val submitPinHttpState: HttpState<*> = HttpState.None
) : UiState
