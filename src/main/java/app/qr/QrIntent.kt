/*
 * User actions fed to MerchantQrViewModel.reduce; Generate's showCurrency defaults to false, which
 * selects the per-request QR.
 */
package app.qr

import app.dialog.UiEvent

sealed class QrIntent : UiEvent {
    class AmountChanged(val str: String) : QrIntent()
    class NoteChanged(val str: String) : QrIntent()
    class ModeChanged(val mode: QrMode) : QrIntent()
    class Generate(val currencyName: String, val showCurrency: Boolean = false) : QrIntent()
}
