package app.login2

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

/** Values of the ID login form. */
data class LoginUiState(val organisationId: String = "", val userId: String = "", val password: String = "")

/** Edits of the ID login form. */
sealed class LoginEvent {
    class OrzIdChanged(val value: String) : LoginEvent()
    class UserIdChanged(val value: String) : LoginEvent()
    class PinChanged(val value: String) : LoginEvent()
}

/** Holds the ID login form as Compose state, so the fields recompose when a value is replaced. */
class LoginViewModel : ViewModel() {
    var uiState by mutableStateOf(LoginUiState())
        private set

    fun sendIntent(event: LoginEvent) {
        uiState = when (event) {
            is LoginEvent.OrzIdChanged -> uiState.copy(organisationId = event.value)
            is LoginEvent.UserIdChanged -> uiState.copy(userId = event.value)
            is LoginEvent.PinChanged -> uiState.copy(password = event.value)
        }
    }
}
