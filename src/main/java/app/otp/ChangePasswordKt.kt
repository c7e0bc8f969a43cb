/*
 * Renders the change-password form and keeps its input and result flow in step with
 * ChangePasswordViewModel. Each keystroke, switch toggle and submit is sent to the view model as a
 * ChangePasswordAction, and the fields redraw from its state flow. Validation flags live in local
 * Compose state and are only recomputed when focus moves between the two fields. Two launched
 * effects react to state changes: one runs the password checks and one runs the biometric prompt.
 * A third effect hands the view model's session events to ChangePasswordStateCollector, which
 * finishes the flow once the password is set.
 */
package app.otp

import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorsatix.lib.network.model.UserInfo
import app.dialog2.CommonPage
import app.launch.LaunchViewModel
import app.resources.ResourceIds
import app.theme.AppTheme
import app.theme.TextPrimary
import app.util.log
import app.util.toJson
import app.platform.LocalActivityProvider
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import biometric.BiometricAuthenticator
import app.platform.withFocusTracking
import app.dialog.UserInfoViewModel
import app.compose.components.ActionButton
import app.compose.components.DlsSwitch
import app.compose.components.basicTextField
import app.compose.components.LabelText
import app.compose.components.showLoader

/**
 * Reads the state's current value through the delegate. Inside composition this subscribes the
 * caller to recomposition, while inside an effect or collector it just returns the latest snapshot
 * at the moment of the call.
 */
internal fun getUiStateValue(state: State<ChangePasswordUIState>): ChangePasswordUIState {
    val s by state
    return s
}

/**
 * Writing the MutableState triggers recomposition of any field whose isError reads it.
 */
private fun setErrorVisible(state: MutableState<Boolean>, visible: Boolean) {
    state.value = visible
}

// Resolves the view model from the activity-level ViewModelStoreOwner.
@Composable
private inline fun <reified VM : ViewModel> activityViewModel(): VM {
    // Throws IllegalStateException with this message when no owner is provided, so the screen
    // cannot silently fall back to a local store.
    val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
        "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
    }
    // Owners with a default factory get their own factory and creation extras, so view models
    // needing a SavedStateHandle or the application can still be built; other owners use the plain
    // provider.
    val extras = if (owner is HasDefaultViewModelProviderFactory) {
        owner.defaultViewModelCreationExtras
    } else {
        CreationExtras.Empty
    }
    val provider = if (owner is HasDefaultViewModelProviderFactory) {
        ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, extras)
    } else {
        ViewModelProvider(owner)
    }
    // The same owner returns the same instance on every call, so launchViewModel and userInfoVM
    // are shared with other screens of that owner rather than scoped to this screen.
    return provider[VM::class.java]
}

/**
 * otrcUserInfo may be null; its ids then fall back to empty strings on submit.
 */
@Composable
fun ChangePasswordScreen(
    otrcUserInfo: UserInfo?, 
    launchViewModel: LaunchViewModel = activityViewModel(), 
    userInfoVM: UserInfoViewModel = activityViewModel(), 
    viewModel: ChangePasswordViewModel = viewModel(), 
    navLink: NavController = LocalNavControllerProvider.getNavController()
) {
    // A null user logs as the literal text null because of the safe call inside the template.
    log("ChangePassword", "otrcUserInfo:${otrcUserInfo?.toJson()}")

    // Every emission of stateFlowRef recomposes the readers below with the new
    // ChangePasswordUIState.
    val state = viewModel.stateFlowRef.collectAsState()
    val context = LocalContext.current
    val activity = LocalActivityProvider.getActivity()
    // These strings are resolved here because stringResource only works during composition, while
    // the effects below run outside it and capture the resolved text.
    val promptTitle = stringResource(ResourceIds.biometricPromptTitle)
    val promptSubtitle = stringResource(ResourceIds.biometricPromptSubtitle)
    val promptNegative = stringResource(ResourceIds.biometricPromptNegative)
    // The interaction sources are remembered so focus tracking survives recomposition; their focus
    // state keys the validation effect.
    val newPinInteraction = remember { MutableInteractionSource() }
    val confirmPinInteraction = remember { MutableInteractionSource() }
    val isNewPinFocused by newPinInteraction.collectIsFocusedAsState()
    val isConfirmPinFocused by confirmPinInteraction.collectIsFocusedAsState()
    // isPinError marks the new-password field and isPinNotMatch marks the confirm field; both
    // survive recomposition but not leaving the composition.
    val isPinError = remember { mutableStateOf(false) }
    val isPinNotMatch = remember { mutableStateOf(false) }
    val pinNotMatchErrorMsg = stringResource(ResourceIds.passwordNotMatchError)
    val pinPolicyErrorMsg = stringResource(ResourceIds.passwordPolicyError)

    // The loader follows isLoading on every recomposition.
    showLoader(getUiStateValue(state).isLoading)

    CommonPage(
        title = stringResource(ResourceIds.changePasswordTitle)
    ) {
        // Lets the new-password field's Next key move focus straight to the confirm field.
        val confirmPinFocusRequester = remember { FocusRequester() }
        val keyboardController = LocalSoftwareKeyboardController.current
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(horizontal = 24.dp)
        ) {
            Spacer(modifier = Modifier.height(40.dp))
            Text(
                text = stringResource(ResourceIds.changePasswordHint),
                modifier = Modifier.fillMaxWidth(),
                color = TextPrimary,
                style = AppTheme.typography.bodyMedium
            )
            Spacer(modifier = Modifier.height(24.dp))
            // The field shows whatever the view model holds, so typing only takes effect once
            // NewPasswordAction updates the state and it flows back.
            basicTextField(
                value = getUiStateValue(state).newPassword,
                onValueChange = {
                    viewModel.sendIntent(ChangePasswordAction.NewPasswordAction(it))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .withFocusTracking(),
                label = stringResource(ResourceIds.newPasswordLabel),
                interactionSource = newPinInteraction,
                placeholder = stringResource(ResourceIds.newPasswordPlaceholder),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(onNext = { confirmPinFocusRequester.requestFocus() }),
                visualTransformation = PasswordVisualTransformation(),
                supportingText = getUiStateValue(state).newPswErrorMsg,
                isError = isPinError.value
            )
            Spacer(modifier = Modifier.height(16.dp))
            // The placeholder reuses the label string.
            basicTextField(
                value = getUiStateValue(state).confirmPassword,
                onValueChange = {
                    viewModel.sendIntent(ChangePasswordAction.ConfirmPasswordAction(it))
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .withFocusTracking(),
                label = stringResource(ResourceIds.confirmPasswordLabel),
                interactionSource = confirmPinInteraction,
                placeholder = stringResource(ResourceIds.confirmPasswordLabel),
                keyboardOptions = KeyboardOptions(
                    keyboardType = KeyboardType.Password,
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
                focusRequester = confirmPinFocusRequester,
                visualTransformation = PasswordVisualTransformation(),
                supportingText = getUiStateValue(state).confirmPswErrorMsg,
                isError = isPinNotMatch.value
            )
            Spacer(modifier = Modifier.height(24.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(ResourceIds.enableFingerprintLabel),
                    color = TextPrimary,
                    style = AppTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium)
                )
                // Toggling sends EnableFingerprintAction. Turning it on starts the biometric
                // prompt through the effect keyed on isEnableFingerprint below.
                DlsSwitch(
                    getUiStateValue(state).isEnableFingerprint,
                    BiometricAuthenticator.isFingerprintAvailable(context)
                ) {
                    viewModel.sendIntent(ChangePasswordAction.EnableFingerprintAction(it))
                }
            }
            // The tip is shown only while fingerprint is switched on.
            if (getUiStateValue(state).isEnableFingerprint) {
                Spacer(modifier = Modifier.height(8.dp))
                LabelText(
                    Modifier.fillMaxWidth(),
                    stringResource(ResourceIds.fingerprintEnabledTip)
                )
            }
            // The weighted spacer takes all leftover height, pinning the button near the bottom of
            // the column.
            Spacer(modifier = Modifier.weight(1f))
            // Enabled only when both fields are non-empty, identical and neither error flag is
            // set. For example "pass1234" in both with no flags enables it. The flags are
            // recomputed only on focus changes, so a stale flag keeps the button disabled until
            // focus moves again. On click, encryption params are read at that moment, and a
            // missing orgId or userId is sent as an empty string.
            ActionButton(
                modifier = Modifier.fillMaxWidth(),
                enabled = getUiStateValue(state).newPassword.isNotEmpty() &&
                        getUiStateValue(state).confirmPassword.isNotEmpty() &&
                        getUiStateValue(state).newPassword == getUiStateValue(state).confirmPassword &&
                        !isPinError.value &&
                        !isPinNotMatch.value,
                onClick = {
                    viewModel.sendIntent(
                        ChangePasswordAction.SubmitPasswordAction(
                            userInfoVM.getEncryptionParams(),
                            getUiStateValue(state).newPassword,
                            otrcUserInfo?.orgId ?: "",
                            otrcUserInfo?.userId ?: ""
                        )
                    )
                },
                text = stringResource(ResourceIds.submitButton)
            )
            Spacer(modifier = Modifier.height(24.dp))
        }
    }

    // Keyed on the two focus states, so it runs on first composition and again whenever either
    // field gains or loses focus; text edits alone never restart it.
    LaunchedEffect(isNewPinFocused, isConfirmPinFocused) {
        val minLength = 8
        val maxLength = 25
        // The pattern is anchored at both ends and requires 8 to 25 characters, each from the
        // listed set.
        val passwordPolicy =
            "^[a-zA-Z0-9/:;()$&@\\\".,?!'" +
                    "\\]\\[}{\\\\#%^*+-=_|~<>€£¥·\\s+]" +
                    "{$minLength,$maxLength}$"

        // The new password is checked once its field loses focus. While it is focused or empty,
        // the error flag is cleared so the user can type without a red field.
        if (!isNewPinFocused && getUiStateValue(state).newPassword.isNotEmpty()) {
            val newPinNum = getUiStateValue(state).newPassword
            if (!newPinNum.matches(passwordPolicy.toRegex())) {
                setErrorVisible(isPinError, true)
                viewModel.sendIntent(ChangePasswordAction.NewPswErrorMsgAction(pinPolicyErrorMsg))
                // A policy error hides the mismatch flag, so only one problem is shown at a time.
                setErrorVisible(isPinNotMatch, false)
            } else {
                setErrorVisible(isPinError, false)
            }
        } else {
            setErrorVisible(isPinError, false)
        }
        // The match check runs only when neither field is focused and both hold text. The policy
        // check comes first, and a mismatch is reported only for a valid new password.
        if (!isNewPinFocused && !isConfirmPinFocused && getUiStateValue(state).newPassword.isNotEmpty() && getUiStateValue(
                state
            ).confirmPassword.isNotEmpty()
        ) {
            val newPinNum = getUiStateValue(state).newPassword
            if (!newPinNum.matches(passwordPolicy.toRegex())) {
                setErrorVisible(isPinError, true)
                viewModel.sendIntent(ChangePasswordAction.NewPswErrorMsgAction(pinPolicyErrorMsg))
                setErrorVisible(isPinNotMatch, false)
            } else if (getUiStateValue(state).newPassword != getUiStateValue(state).confirmPassword) {
                setErrorVisible(isPinError, true)
                setErrorVisible(isPinNotMatch, true)
                viewModel.sendIntent(ChangePasswordAction.NewPswErrorMsgAction(pinNotMatchErrorMsg))
                viewModel.sendIntent(ChangePasswordAction.ConfirmPswErrorMsgAction(pinNotMatchErrorMsg))
            } else {
                setErrorVisible(isPinError, false)
                setErrorVisible(isPinNotMatch, false)
            }
        }
    }

    // The effect is keyed on the switch value. onSuccess resends true, which leaves the key
    // unchanged, so no second prompt appears. onError and onFailed send false, which turns the
    // switch back off, and the restarted effect then does nothing.
    LaunchedEffect(getUiStateValue(state).isEnableFingerprint) {
        if (getUiStateValue(state).isEnableFingerprint) {
            // Without a FragmentActivity the prompt is skipped and the switch stays on.
            if (activity !is FragmentActivity) return@LaunchedEffect
            BiometricAuthenticator.authenticate(
                activity = activity,
                title = promptTitle,
                description = promptSubtitle,
                negativeButton = promptNegative,
                onSuccess = {
                    viewModel.sendIntent(
                        ChangePasswordAction.EnableFingerprintAction(true)
                    )
                },
                onError = {
                    viewModel.sendIntent(
                        ChangePasswordAction.EnableFingerprintAction(false)
                    )
                },
                onFailed = {
                    viewModel.sendIntent(
                        ChangePasswordAction.EnableFingerprintAction(false)
                    )
                })
        }
    }
    // The Unit key makes this collection start once and last for the screen's whole composition;
    // it is cancelled when the screen leaves. Passing state lets the collector read the latest
    // form values when an event arrives.
    LaunchedEffect(Unit) {
        viewModel.sessionEvents.collect(
            ChangePasswordStateCollector(launchViewModel, userInfoVM, otrcUserInfo, navLink, state)
        )
    }

}
