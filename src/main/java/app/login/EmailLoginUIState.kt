/*
 * Immutable snapshot of the email login inputs and the email-format check result.
 */
package app.login

data class EmailLoginUIState(
    val emailAddress: String,
    val password: String,
    val isEmailInputValid: Boolean = false
)
