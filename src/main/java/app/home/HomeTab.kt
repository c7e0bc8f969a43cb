package app.home

import app.R

/** A tab of the home screen's bottom bar: its title and icon. First and Second are in app.items. */
abstract class HomeTab(val titleRes: Int, val iconRes: Int) {
    object Home : HomeTab(R.string.tab_home, R.drawable.ic_tab_home)
    object Messages : HomeTab(R.string.tab_messages, R.drawable.ic_notification)
    object Account : HomeTab(R.string.tab_account, R.drawable.ic_profile)
}
