/*
 * Supplies the About and Help page addresses for India, and the resource for the feedback entry's
 * title.
 */
package navigation

import app.R
import logout.LogoutContract

/** The More tab's entries for India. */
class LogoutHandler : LogoutContract {
    override fun aboutText() = "https://www.bank.example/in/about-us"

    override fun helpText() = "https://www.bank.example/in/help-and-support"

    override fun feedbackTitleRes() = R.string.feedback
}
