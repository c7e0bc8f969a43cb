/*
 * Button modes, each carrying a resource id in value.
 */
package app.qr

import app.resources.ResourceIds
import app.resources.R

sealed class QrMode(val value: Int) {
    data object ShareQR : QrMode(ResourceIds.share_qr)
    data object UpdateQR : QrMode(R.string.update_qr)
}
