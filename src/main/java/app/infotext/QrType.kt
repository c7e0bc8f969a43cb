/*
 * QR tabs, each carrying the string resource id used as its title.
 */
package app.infotext

import app.resources.ResourceIds

sealed class QrType(val code: Int) {
    data object ItemQR : QrType(ResourceIds.itemQrTab)
    data object MerchantQR : QrType(ResourceIds.merchantQrTab)
}
