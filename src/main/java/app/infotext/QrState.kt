/*
 * State of the QR screen: the tab title resource ids and the selected item, which starts with an
 * empty name and zero price.
 */
package app.infotext

import app.dialog.UiState
import com.lorsatix.lib.network.model.ItemInfo

data class MyQRUIState(
    val tabNames: MutableList<Int> = mutableListOf(
        QrType.MerchantQR.code,
        QrType.ItemQR.code
    ),
    val selectedQRItem: ItemInfo = ItemInfo("", 0L)
) :
    UiState
