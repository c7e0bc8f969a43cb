package app.login

/** Edits of the e-mail login form, reduced by LoginViewModel. */
sealed class LoginAction {
    class EmailChanged(val emailAddress: String) : LoginAction()
    class PasswordChanged(val password: String) : LoginAction()
}
