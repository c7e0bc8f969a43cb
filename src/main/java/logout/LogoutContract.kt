package logout

/** The market's entries of the More tab: the about and help pages and the feedback entry's title. */
interface LogoutContract {
    fun aboutText(): String

    fun helpText(): String

    fun feedbackTitleRes(): Int
}
