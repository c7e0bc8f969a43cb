/*
 * Immutable QR screen state: the typed amount and note, the button mode and the rendered bitmap.
 */
package app.qr

import android.graphics.Bitmap
import app.dialog.UiState

data class MerchantQRIndiaUIState(
    val amountInput: String = "",
    val noteInput: String = "",
    val buttonMode: QrMode = QrMode.ShareQR,
    val qrBitmap: Bitmap? = null,
) : UiState
