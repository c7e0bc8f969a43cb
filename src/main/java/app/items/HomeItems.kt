package app.items

import app.R
import app.home.HomeTab

/** The home tab with the merchant's QR code. */
object First : HomeTab(R.string.tab_qr, R.drawable.ic_tab_qr)

/** The home tab with the item QR codes. */
object Second : HomeTab(R.string.tab_items, R.drawable.ic_tab_items)
