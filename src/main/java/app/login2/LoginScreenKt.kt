/*
 * Renders a login form with organisation id, user id and PIN fields and a submit button. Field
 * text lives in one view model and submission goes to a second one. Each keystroke is sent to
 * viewModel as a LoginEvent, and the fields read their values back from uiState. For each field,
 * its focus state keys a LaunchedEffect that checks the text against a regex and sets that field's
 * error flag. A dirty flag skips the check on the first launch. The error flags and text lengths
 * decide whether the button is enabled; disposal clears text and errors, and a failed login
 * empties the PIN.
 */
package app.login2

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActionScope
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusDirection
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.components.ActionButton
import app.compose.components.basicTextField
import app.dialog.EventEffect
import app.login4.LoginAction
import app.login4.LoginApiState
import app.login4.LoginViewModel as ValidateLoginViewModel
import app.platform.withFocusTracking
import app.resources.ResourceIds

/**
 * Only hides the soft keyboard, and focus stays where it is. A null controller makes this a no-op.
 */
private fun hideKeyboard(keyboardController: SoftwareKeyboardController?, KeyboardActionScope: KeyboardActionScope) {
    keyboardController?.hide()
}

/**
 * Forwards the raw PIN text unchanged, with no trimming or length check. Validation happens only
 * in the focus-driven effect in LoginScreen.
 */
private fun dispatchPinChanged(viewModel: LoginViewModel ,it: String) {
    viewModel.sendIntent(LoginEvent.PinChanged(it))
}

/**
 * This wrapper and the is/set wrappers below each forward to a private helper that only reads or
 * assigns state.value. Every flag on this screen is a plain Compose state that is read during
 * composition.
 */
fun isUserIdFilled(state: State<Boolean>): Boolean {
    return readUserIdFilled(state)
}

fun setUserIdError(state: MutableState<Boolean>, value: Boolean) {
    writeUserIdError(state, value)
}

fun setPinError(state: MutableState<Boolean>, value: Boolean) {
    writePinError(state, value)
}

fun isOrzIdDirty(state: MutableState<Boolean>): Boolean {
    return readOrzIdDirty(state)
}

fun setOrzIdDirty(state: MutableState<Boolean>, value: Boolean) {
    writeOrzIdDirty(state, value)
}

fun isUserIdDirty(state: MutableState<Boolean>): Boolean {
    return readUserIdDirty(state)
}

fun setUserIdDirty(state: MutableState<Boolean>, value: Boolean) {
    writeUserIdDirty(state, value)
}

fun isPinDirty(state: MutableState<Boolean>): Boolean {
    return readPinDirty(state)
}

fun setPinDirty(state: MutableState<Boolean>, value: Boolean) {
    writePinDirty(state, value)
}

fun isOrzIdFilled(state: State<Boolean>): Boolean {
    return readOrzIdFilled(state)
}

fun isPinFilled(state: State<Boolean>): Boolean {
    return readPinFilled(state)
}

fun setOrzIdError(state: MutableState<Boolean>, value: Boolean) {
    writeOrzIdError(state, value)
}

private fun readOrzIdFilled(state: State<Boolean>): Boolean {
    return state.value
}

private fun readUserIdFilled(state: State<Boolean>): Boolean {
    return state.value
}

private fun readPinFilled(state: State<Boolean>): Boolean {
    return state.value
}

private fun readOrzIdError(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeOrzIdError(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readUserIdError(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeUserIdError(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readPinError(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writePinError(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readOrzIdDirty(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeOrzIdDirty(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readUserIdDirty(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writeUserIdDirty(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

private fun readPinDirty(state: MutableState<Boolean>): Boolean {
    return state.value
}

private fun writePinDirty(state: MutableState<Boolean>, value: Boolean) {
    state.value = value
}

/**
 * The returned handle's dispose empties all three fields through viewModel and resets these three
 * error flags.
 */
private fun createLoginEffect(viewModel: LoginViewModel, orzIdError: MutableState<Boolean>, userIdError: MutableState<Boolean>, pinError: MutableState<Boolean>): DisposableEffectResult {
    return DisposableEffectHandle(viewModel, orzIdError, userIdError, pinError)
}

/**
 * Moves focus to the next focusable element, exactly like clearFocusOnNext. The user id field's
 * Next key uses it.
 */
private fun clearFocusOnDone(focusManager: FocusManager, KeyboardActionScope: KeyboardActionScope) {
    focusManager.moveFocus(FocusDirection.Next)
}

private fun dispatchOrzIdChanged(viewModel: LoginViewModel ,it: String) {
    viewModel.sendIntent(LoginEvent.OrzIdChanged(it))
}

private fun clearFocusOnNext(focusManager: FocusManager, KeyboardActionScope: KeyboardActionScope) {
    focusManager.moveFocus(FocusDirection.Next)
}

private fun dispatchUserIdChanged(viewModel: LoginViewModel ,it: String) {
    viewModel.sendIntent(LoginEvent.UserIdChanged(it))
}

/**
 * IdPasswordSubmit receives the user id first, then the organisation id, then the password. The
 * argument order here must follow that action's parameters.
 */
private fun onLoginClick(validateLoginVM: ValidateLoginViewModel, uiState: LoginUiState) {
    val loginAction = LoginAction.IdPasswordSubmit(
        uiState.userId,
        uiState.organisationId,
        uiState.password
    )
    validateLoginVM.sendIntent(loginAction)
}

/**
 * Shows the organisation id, user id and PIN fields and the login button.
 *
 * @param viewModel The ViewModel holding the field values.
 * @param validateLoginVM The ViewModel that submits the login.
 */
@Composable
fun LoginScreen(viewModel: LoginViewModel = viewModel(), validateLoginVM: ValidateLoginViewModel) {
    val uiState: LoginUiState = viewModel.uiState
    val keyboardController = LocalSoftwareKeyboardController.current
    val focusManager = LocalFocusManager.current

    // Remembered so the same three sources survive recomposition. Index 0 is the organisation id
    // field, 1 the user id field and 2 the PIN field. This matches the destructuring below and
    // each text field's interactionSource.
    val interactionSources = remember { listOf(MutableInteractionSource(), MutableInteractionSource(), MutableInteractionSource()) }
    // Each State is true while its field holds focus.
    val focusedStates = interactionSources.map { it.collectIsFocusedAsState() }
    val (entityNumberFocused, operatorIdFocused, pinFocused) = focusedStates

    // The validation effects set these flags and disposal clears them. All three must be false for
    // the login button to be enabled.
    val isOrzIdError = remember { mutableStateOf(false) }
    val isUserIdError = remember { mutableStateOf(false) }
    val isPinError = remember { mutableStateOf(false) }

    // The first run of each validation effect only clears its flag, so no error shows before a field was focused
    val orzIdDirty = remember { mutableStateOf(true) }
    val userIdDirty = remember { mutableStateOf(true) }
    val pinDirty = remember { mutableStateOf(true) }

    // Keyed on the organisation id field's focus, so the block runs once on first composition and
    // again each time the field gains or loses focus.
    LaunchedEffect(
        isOrzIdFilled(entityNumberFocused)
    ) {
        // An error is set only after the first run, only while the field is unfocused (just after
        // it loses focus), and only when the text is not 1 to 8 uppercase letters or digits.
        // Leaving the field with "ab12" sets the error, while "AB12" clears it. Refocusing always
        // clears it, because focus makes the condition false.
        setOrzIdError(isOrzIdError, !isOrzIdDirty(orzIdDirty) && !isOrzIdFilled(entityNumberFocused) && !uiState.organisationId.matches(Regex("^[A-Z0-9]{1,8}+$")))
        // Written after the check, so the first launch still reads the initial true value.
        setOrzIdDirty(orzIdDirty, false)
    }
    LaunchedEffect(
        isUserIdFilled(operatorIdFocused)
    ) {
        // Same rule as the organisation id check, but with 1 to 20 uppercase letters or digits.
        // "OP1" passes, while "op1" or a 21-character id fails.
        setUserIdError(isUserIdError, !isUserIdDirty(userIdDirty) && !isUserIdFilled(operatorIdFocused) && !uiState.userId.matches(Regex("^[A-Z0-9]{1,20}+$")))
        setUserIdDirty(userIdDirty, false)
    }
    LaunchedEffect(
        isPinFilled(pinFocused)
    ) {
        // Same rule for the PIN: 6 to 25 characters drawn from letters, digits, whitespace and the
        // symbols in the character class. These bounds match the 6 and 25 passed to the PIN error
        // text. A 5-character PIN such as "ab123" sets the error once the field loses focus.
        setPinError(isPinError, !isPinDirty(pinDirty) && !isPinFilled(pinFocused) && !uiState.password.matches(Regex("^[a-zA-Z0-9/:;()\$&@\\\".,?!'\\]\\[}{\\\\#%^*+-=_|~<>\u20ac\u00a3\u00a5\u00b7\\s+]{6,25}\$")))
        setPinDirty(pinDirty, false)
    }
    // Keyed on Unit, so the handle is created once per entry into composition. Its dispose runs
    // only when the screen leaves composition.
    DisposableEffect(Unit) {
        createLoginEffect(viewModel, isOrzIdError, isUserIdError, isPinError)
    }

    // The field displays uiState.organisationId, and each keystroke is sent as an OrzIdChanged
    // intent. The shown text changes only when the view model's state reflects it.
    basicTextField(
        value = uiState.organisationId,
        modifier = Modifier.fillMaxWidth().withFocusTracking(),
        onValueChange = { dispatchOrzIdChanged(viewModel, it) },
        interactionSource = interactionSources[0],
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            capitalization = KeyboardCapitalization.None,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(onNext = { clearFocusOnNext(focusManager, this) }),
        placeholder = stringResource(ResourceIds.organisationIdHint),
        isError = readOrzIdError(isOrzIdError),
        supportingText = stringResource(ResourceIds.organisationIdError)
    )

    Spacer(modifier = Modifier.height(16.dp))


    // Wired like the organisation id field, but through interactionSources[1] and UserIdChanged.
    // Its Next key also moves focus forward.
    basicTextField(
        value = uiState.userId,
        modifier = Modifier.fillMaxWidth().withFocusTracking(),
        onValueChange = { dispatchUserIdChanged(viewModel, it) },
        interactionSource = interactionSources[1],
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            capitalization = KeyboardCapitalization.None,
            imeAction = ImeAction.Next
        ),
        keyboardActions = KeyboardActions(onNext = { clearFocusOnDone(focusManager, this) }),
        placeholder = stringResource(ResourceIds.userIdHint),
        isError = readUserIdError(isUserIdError),
        supportingText = stringResource(ResourceIds.userIdError)
    )

    Spacer(modifier = Modifier.height(16.dp))


    // Text is masked by PasswordVisualTransformation. The Done key hides the keyboard instead of
    // moving focus.
    basicTextField(
        value = uiState.password,
        modifier = Modifier.fillMaxWidth().withFocusTracking(),
        onValueChange = { dispatchPinChanged(viewModel, it) },
        interactionSource = interactionSources[2],
        keyboardOptions = KeyboardOptions(
            keyboardType = KeyboardType.Text,
            imeAction = ImeAction.Done
        ),
        keyboardActions = KeyboardActions(onDone = { hideKeyboard(keyboardController, this) }),
        placeholder = stringResource(ResourceIds.pinHint),
        visualTransformation = PasswordVisualTransformation(),
        isError = readPinError(isPinError),
        supportingText = stringResource(ResourceIds.pinLengthError, 6, 25)
    )

    Spacer(modifier = Modifier.height(24.dp))

    // Enabled only when no error flag is set, both ids are non-empty and the password has at least
    // 6 characters. The length check also covers a PIN field that was never left, since its flag
    // is set only on losing focus. With both ids filled and PIN "12345", the button stays
    // disabled.
    ActionButton(
        modifier = Modifier.width(120.dp),
        text = stringResource(ResourceIds.loginButtonTitle),
        enabled = (!readOrzIdError(isOrzIdError)) && !readUserIdError(isUserIdError) && !readPinError(isPinError) &&
                uiState.organisationId.isNotEmpty() && uiState.userId.isNotEmpty() && uiState.password.length >= 6,
        onClick = { onLoginClick(validateLoginVM, uiState) }
    )

    // Only LoginApiFailed is acted on. Emptying the PIN through viewModel also disables the button
    // until at least 6 characters are typed again.
    EventEffect(validateLoginVM) { event ->
        when (event) {
            is LoginApiState.LoginApiFailed -> {
                // reset the password field if api failed.
                viewModel.sendIntent(LoginEvent.PinChanged(""))
            }
            else -> {
                // No need to perform anything here.
            }
        }
    }

}
