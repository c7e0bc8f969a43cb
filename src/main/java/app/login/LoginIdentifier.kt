package app.login

/** Where a one-time password goes; value is the emailSmsFlag the backend takes. */
enum class LoginIdentifier(val value: String) {
    Mobile("S"),
    Email("E")
}
