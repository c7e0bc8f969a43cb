/*
 * Seller-mode and start-dialog flags, both false in the initial state.
 */
package app.seller

import app.dialog.UiState

data class SellerModeUIState(
    val isInSellerMode: Boolean = false,
    val isShowStartSellerModeDialog: Boolean = false,
) : UiState
