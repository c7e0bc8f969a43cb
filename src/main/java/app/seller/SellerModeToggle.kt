package app.seller

import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.components.DlsSwitch

/** Seller-mode switch: off, it asks to start seller mode; on, it only shows the hint. */
@Composable
fun SellerModeToggle(inSellerMode: Boolean, showHint: () -> Unit) {
    val sellerModeVM: SellerModeViewModel = viewModel()
    DlsSwitch(checked = inSellerMode) {
        if (inSellerMode) showHint() else sellerModeVM.sendIntent(ModeState.ModeEnabled(true))
    }
}
