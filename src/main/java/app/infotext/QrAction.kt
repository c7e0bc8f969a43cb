/*
 * Events sent to the QR view model: an item was found, or lookup failed.
 */
package app.infotext

import app.dialog.UiEvent
import com.lorsatix.lib.network.model.ItemInfo

sealed class QrAction : UiEvent {
    class Found(val itemInfo: ItemInfo) : QrAction()

    class Failed(val msg: String) : QrAction()
}
