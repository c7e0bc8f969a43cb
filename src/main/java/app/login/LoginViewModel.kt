/*
 * Holds one Compose state of the login form and updates it only through onIntent, which routes
 * each action to an updater. Each updater copies the current state, changes its own fields and
 * writes the copy back, so composables reading getUiState recompose on change.
 */
package app.login

import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel

class LoginViewModel : ViewModel() {

    private val uiState = mutableStateOf(
        EmailLoginUIState(emailAddress = "", password = "")
    )

    private fun updateEmailAddress(emailAddress: String) {
        val emailPattern = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,4}+$".toRegex()
        setUiState(
            getUiState().copy(
                emailAddress = emailAddress,
                isEmailInputValid = emailPattern.matches(emailAddress)
            )
        )
    }

    private fun updatePassword(password: String) {
        setUiState(getUiState().copy(password = password))
    }

    private fun setUiState(state: EmailLoginUIState) {
        uiState.value = state
    }

    fun onIntent(intent: LoginAction) {
        when (intent) {
            is LoginAction.EmailChanged -> updateEmailAddress(intent.emailAddress)
            is LoginAction.PasswordChanged -> updatePassword(intent.password)
        }
    }

    fun getUiState(): EmailLoginUIState = uiState.value
}
