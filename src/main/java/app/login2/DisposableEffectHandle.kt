/*
 * Clears the login form on disposal. The three field values are emptied through view-model
 * intents, and the three error flags are set to false.
 */
package app.login2

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableState

class DisposableEffectHandle(private val viewModel: LoginViewModel, private val isEntityNumberError: MutableState<Boolean>, private val isOperatorIdError: MutableState<Boolean>, private val isPinError: MutableState<Boolean>) : DisposableEffectResult {
    /**
     * Called when the DisposableEffect that returned this handle leaves composition or its key
     * changes.
     */
    override fun dispose() {
        viewModel.sendIntent(LoginEvent.OrzIdChanged(""))
        viewModel.sendIntent(LoginEvent.UserIdChanged(""))
        viewModel.sendIntent(LoginEvent.PinChanged(""))
        setOrzIdError(isEntityNumberError, false)
        setUserIdError(isOperatorIdError, false)
        setPinError(isPinError, false)
    }
}
