/*
 * Holds dialog visibility flags, the message title and text, and an optional API error for
 * display.
 */
package app.dialog

import com.lorsatix.lib.network.utils.ApiError

data class DialogUIState(
    val showLocationDialog: Boolean = false,
    val showFingerprintErrorDialog: Boolean = false,
    val showErrorMsg: Boolean = false,
    val title: String = "",
    val msg: String = "",
    val httpError: ApiError? = null // To show ErrorCode
) : UiState
