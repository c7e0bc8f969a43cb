/*
 * Shows a screen where the user enters a new PIN and then enters it again, both masked, and
 * submits it. Each keystroke is filtered to letters and digits, then sent to ReportPinViewModel as
 * a ReportPinAction intent. The view model's collected state supplies both field values, an
 * optional message row and whether the submit button is enabled. On submit, the user id comes from
 * a UserInfoViewModel taken from a shared ViewModelStoreOwner. A loader dialog covers the screen
 * while the request loads, and on success the user view model is notified and the screen pops
 * itself.
 */
package pin

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider as CommonDivider
import androidx.compose.material.ProvideTextStyle
import androidx.compose.material.TextField as CommonTextField
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Dialog
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.dialog.UserInfoIntent
import app.dialog.UserInfoViewModel
import app.compose.components.drawLottieLoader
import app.dialog2.MGRScaffoldWithVM
import app.dialog2.PrimaryButton
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.resources.R
import app.theme.AppTheme
import app.theme.HintColor
import app.theme.TextColor
import app.util.log
import com.lorsatix.lib.network.model.HttpState

/**
 * Controlled, single-line, password-masked field with a floating hint label and a clear icon that
 * fades in while there is text. Edits that fail the filter are dropped. Because the field always
 * shows the caller's value, a dropped edit leaves the text unchanged.
 */
@Composable
private fun PinTextField(
    modifier: Modifier,
    value: String,
    onValueChange: (String) -> Unit,
    placeholder: @Composable BoxScope.() -> Unit,
    onClearClick: () -> Unit,
    keyboardOptions: KeyboardOptions,
    keyboardActions: KeyboardActions,
) {
    // Remembered so the regex is compiled once per composition. It accepts one or more ASCII
    // letters or digits: "ab12" passes, while "ab-1" or "12 3" are rejected.
    val pinRegex = remember { Regex("^[0-9a-zA-Z]{1,}$") }
    val textStyle = AppTheme.typography.bodyLarge
    // The caller's modifier is chained after the fixed width, height and padding. This lets a
    // focusRequester from the caller attach to this field.
    CommonTextField(
        value = value,
        onValueChange = {
            if (it.matches(pinRegex) || it.isEmpty()) {
                // Forwarded only when the whole new text is alphanumeric or empty. The empty case
                // is allowed separately because the regex needs at least one character, so
                // deleting the last character still reaches the caller.
                onValueChange(it)
            }
        },
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .padding(horizontal = 16.dp)
            .then(modifier),
        textStyle = textStyle.copy(color = TextColor),
        keyboardOptions = keyboardOptions,
        keyboardActions = keyboardActions,
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        label = {
            ProvideTextStyle(textStyle.copy(color = HintColor)) {
                // The placeholder lambda needs a BoxScope receiver, so it is invoked inside a Box.
                // ProvideTextStyle gives the hint its colour.
                Box { placeholder() }
            }
        },
        trailingIcon = {
            // Clear button is only shown while there is input
            AnimatedVisibility(
                visible = value.isNotEmpty(),
                enter = fadeIn(),
                exit = fadeOut()
            ) {
                // Tapping the icon calls onClearClick rather than clearing locally, so the
                // caller's state stays the single source of the value.
                Image(
                    painter = painterResource(R.drawable.ic_close),
                    contentDescription = null,
                    modifier = Modifier
                        .size(24.dp)
                        .padding(5.dp)
                        .clickable(onClick = onClearClick)
                )
            }
        }
    )
}

@Composable
fun pinSetupScreen(
    viewModel: ReportPinViewModel = viewModel(),
    userViewModel: UserInfoViewModel = run {
        // Throws IllegalStateException with this message if no owner has been provided.
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // When the owner exposes a default factory and creation extras, they are used so the view
        // model is built the same way as elsewhere with that owner.
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(
                owner.viewModelStore,
                owner.defaultViewModelProviderFactory,
                owner.defaultViewModelCreationExtras
            )
        } else {
            ViewModelProvider(owner)
        }
        // Returns the instance already held in the owner's store, or creates one. This screen
        // therefore shares UserInfoViewModel with other users of that owner.
        provider[UserInfoViewModel::class.java]
    },
    navController: NavController = LocalNavControllerProvider.getNavController(),
) {
    // Each new state emitted by the flow recomposes the screen.
    val state by viewModel.stateFlowRef.collectAsState()
    // Remembered so the same requester survives recomposition. The Next action on the first field
    // uses it to move focus to the second field.
    val reEnterFocusRequester = remember { FocusRequester() }
    val keyboardController = LocalSoftwareKeyboardController.current
    MGRScaffoldWithVM(
        title = stringResource(R.string.ATMMSettingsItem3),
        pageVM = viewModel,
        onBackClick = {
            navController.popBackStack()
        }
    ) {
        Column(modifier = Modifier.background(Color.White)) {
            PinTextField(
                modifier = Modifier,
                value = state.inputNewPin,
                onValueChange = {
                    viewModel.sendIntent(ReportPinAction.NewPinInput(it))
                },
                placeholder = {
                    ReportPinComposables.pinHintContent(this)
                },
                onClearClick = {
                    viewModel.sendIntent(ReportPinAction.NewPinInput(""))
                },
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Next
                ),
                keyboardActions = KeyboardActions(
                    onNext = {
                        reEnterFocusRequester.requestFocus()
                    }
                )
            )
            CommonDivider()
            // While typedText is set, a message row and a divider are inserted between the two
            // fields.
            if (state.typedText) {
                Text(
                    text = stringResource(R.string.reportPinError),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    color = TextColor,
                    style = AppTheme.typography.bodyMedium
                )
                CommonDivider()
            }
            // Its Done action only hides the keyboard. Submitting still requires the button.
            PinTextField(
                modifier = Modifier.focusRequester(reEnterFocusRequester),
                value = state.reEnterPin,
                onValueChange = {
                    viewModel.sendIntent(ReportPinAction.ReEnterPinInput(it))
                },
                placeholder = {
                    ReportPinComposables.pinInputFieldContent(this)
                },
                onClearClick = {
                    viewModel.sendIntent(ReportPinAction.ReEnterPinInput(""))
                },
                keyboardOptions = KeyboardOptions(
                    imeAction = ImeAction.Done
                ),
                keyboardActions = KeyboardActions(
                    onDone = {
                        keyboardController?.hide()
                    }
                )
            )
            CommonDivider()
        }
        // Takes the leftover vertical space so the button sits at the bottom of the scaffold
        // content.
        Spacer(modifier = Modifier.weight(1f))

        // Enabled only when both PIN lengths are in range. Whether the two PINs match is not
        // checked here.
        PrimaryButton(
            enabled = isPinLengthValid(state),
            onClick = {
                viewModel.sendIntent(ReportPinAction.SubmitPin(userViewModel.getUserId()))
            },
            content = {
                ReportPinComposables.bottomButtonContent(this)
            }
        )

        // Keyed on submitPinHttpState, so the effect restarts each time that value changes. Only a
        // Success value marks the PIN as set on the user view model and leaves the screen.
        LaunchedEffect(state.submitPinHttpState) {
            log("ReportPinSet", "submitPinHttpState:${state.submitPinHttpState}")
            if (state.submitPinHttpState is HttpState.Success) {
                log("ReportPinSet", "submitPinHttpState is HttpState.Success")
                userViewModel.sendIntent(UserInfoIntent.UpdateReportPinIsSet)
                navController.popBackStack()
            }
        }
    }
    // Drawn outside the scaffold so it overlays the whole screen during loading. Dismissing it
    // sends Cancel to the view model.
    if (state.submitPinHttpState is HttpState.Loading) {
        Dialog(onDismissRequest = {
            viewModel.sendIntent(ReportPinAction.Cancel)
        }) { drawLottieLoader() }
    }
}

// Both entered PINs must have a length within the allowed range
private fun isPinLengthValid(state: ReportPinUIState): Boolean {
    // Each length is checked on its own against the same range. For example, if one field is empty
    // and the range excludes zero, the result is false even when the other field is valid.
    return state.inputNewPin.length in ReportPinViewModel.pinLengthRange &&
        state.reEnterPin.length in ReportPinViewModel.pinLengthRange
}
