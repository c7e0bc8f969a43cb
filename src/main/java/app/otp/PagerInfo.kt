/*
 * Bundles a pager tab with two integer values, title and resendMsg, and a LoginIdentifier flag.
 */
package app.otp

import app.login.LoginIdentifier

data class PagerInfo(
    val tab: PagerTab,
    val title: Int,
    val resendMsg: Int,
    val flag: LoginIdentifier
)
