/*
 * Session events from SellerModeViewModel; Enable follows switching seller mode on.
 */
package app.seller

import app.dialog.SessionEvent

sealed class SellerModeEvent : SessionEvent {
    object Enable : SellerModeEvent()

    sealed class Other : SellerModeEvent()
}
