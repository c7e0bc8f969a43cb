/*
 * Renders the e-mail login form from two view models. LoginViewModel keeps the typed e-mail and
 * password and whether the e-mail is valid. The validate-login view model from app.login4 runs the
 * sign-in and holds its HTTP state. Edits go as LoginAction intents to the first, and the button
 * sends an EmailPasswordSubmit intent to the second. When the second reports a successful e-mail
 * login and asks for a user choice, a dialog lists the returned users. Picking one sends SsoSubmit
 * with the response's log id, SSO token and e-mail and the typed password.
 */
package app.login

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.components.ActionButton
import app.compose.components.basicTextField
import app.login4.LoginAction as ValidateLoginAction
import app.login4.LoginViewModel as ValidateLoginViewModel
import app.platform.withFocusTracking
import app.resources.ResourceIds
import com.lorsatix.lib.network.model.EmailLoginResp
import com.lorsatix.lib.network.model.HttpState

/**
 * The e-mail login form: e-mail and password go to validateLoginVM, and after a successful e-mail
 * login the user picks which of the returned users to sign in as.
 */
@Composable
fun LoginScreen(viewModel: LoginViewModel = viewModel(), validateLoginVM: ValidateLoginViewModel) {
    val uiState = viewModel.getUiState()
    // Collected as Compose state, so the user dialog below appears and disappears as the sign-in
    // call and its flags change.
    val validateState by validateLoginVM.stateFlowRef.collectAsState()

    // The field is marked invalid only once something is typed, so an empty field never shows the
    // e-mail error.
    basicTextField(
        value = uiState.emailAddress,
        onValueChange = { viewModel.onIntent(LoginAction.EmailChanged(it)) },
        modifier = Modifier.fillMaxWidth().withFocusTracking(),
        placeholder = stringResource(ResourceIds.emailHint),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email, imeAction = ImeAction.Next),
        supportingText = stringResource(ResourceIds.emailError),
        isError = uiState.emailAddress.isNotEmpty() && !uiState.isEmailInputValid
    )
    Spacer(modifier = Modifier.height(16.dp))
    basicTextField(
        value = uiState.password,
        onValueChange = { viewModel.onIntent(LoginAction.PasswordChanged(it)) },
        modifier = Modifier.fillMaxWidth().withFocusTracking(),
        placeholder = stringResource(ResourceIds.pinHint),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password, imeAction = ImeAction.Done),
        visualTransformation = PasswordVisualTransformation()
    )
    Spacer(modifier = Modifier.height(24.dp))
    // Needs a valid e-mail and a password of six or more characters; for example, a valid e-mail
    // with a five-character password keeps the button disabled.
    ActionButton(
        modifier = Modifier.fillMaxWidth(),
        enabled = uiState.isEmailInputValid && uiState.password.length >= 6,
        onClick = { validateLoginVM.sendIntent(ValidateLoginAction.EmailPasswordSubmit(uiState.emailAddress, uiState.password)) },
        text = stringResource(ResourceIds.loginButtonTitle)
    )

    val emailLogin = validateState.emailLoginHttpState
    // Both conditions are needed: the flag asks for the dialog, and only a Success state carries
    // the response whose users it lists. The cast below expects that result to be an
    // EmailLoginResp.
    if (validateState.isShowMarsUserSelect && emailLogin is HttpState.Success) {
        val resp = emailLogin.result as EmailLoginResp
        // Dismissing sends ToggleValidateLoginEnabled(false), and a missing user list shows as an
        // empty one.
        UserSelectDialog(
            onDismissRequest = { validateLoginVM.sendIntent(ValidateLoginAction.ToggleValidateLoginEnabled(false)) },
            marsUserList = resp.marsUserList.orEmpty(),
            onSelect = {
                validateLoginVM.sendIntent(
                    ValidateLoginAction.SsoSubmit(resp.loginLogId.orEmpty(), resp.ssoToken.orEmpty(), resp.userInfo?.email.orEmpty(), uiState.password, it)
                )
            }
        )
    }
}
