/*
 * Renders the form where a user types a PIN to turn on Touch ID, and runs the biometric step the
 * view model asks for. Typing, clearing and submitting go to EnableTouchIdViewModel as
 * SettingsAction intents. Its state comes back through stateFlowRef to drive the field, loader and
 * button. On LaunchBiometric the screen passes the login ids to UserInfoViewModel and shows the
 * biometric prompt. Only on success does it send the PIN to LaunchViewModel and pop the screen.
 * Both of those view models come from the owner given by LocalViewModelStoreOwnerProvider, not
 * from this screen's scope.
 */
package app.touchid

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.launch.LaunchViewModel
import app.launch.UiAction
import app.dialog.UserInfoIntent
import app.dialog.UserInfoViewModel
import app.dialog2.CommonResPage
import app.compose.components.ActionButton
import app.compose.components.showLoader
import app.compose.components.basicTextField
import app.platform.LocalActivityProvider
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.platform.withFocusTracking
import app.resources.R
import app.theme.BackgroundColor
import biometric.BiometricAuthenticator

@Composable
internal fun EnableTouchIdScreen(
  viewModel: EnableTouchIdViewModel = viewModel(),
  navController: NavController = LocalNavControllerProvider.getNavController(),
) {
  // Reads of uiState, including inside the biometric success callback, return the latest published
  // state.
  val uiState by viewModel.stateFlowRef.collectAsState()
  val userInfoStoreOwner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
  }
  // ViewModelProvider returns the instance already in the owner's store, so screens using the same
  // owner share one UserInfoViewModel; the owner's default factory and creation extras are used
  // when it offers them.
  val userInfoViewModel = (
    if (userInfoStoreOwner is HasDefaultViewModelProviderFactory) {
      ViewModelProvider(
        userInfoStoreOwner.viewModelStore,
        userInfoStoreOwner.defaultViewModelProviderFactory,
        userInfoStoreOwner.defaultViewModelCreationExtras,
      )
    } else {
      ViewModelProvider(userInfoStoreOwner)
    }
  )[UserInfoViewModel::class.java]
  val configStoreOwner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
    "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
  }
  // Resolved the same way from a second lookup, so the PIN submitted after biometric success
  // reaches the LaunchViewModel held in that store.
  val configVM = (
    if (configStoreOwner is HasDefaultViewModelProviderFactory) {
      ViewModelProvider(
        configStoreOwner.viewModelStore,
        configStoreOwner.defaultViewModelProviderFactory,
        configStoreOwner.defaultViewModelCreationExtras,
      )
    } else {
      ViewModelProvider(configStoreOwner)
    }
  )[LaunchViewModel::class.java]
  val keyboardController = LocalSoftwareKeyboardController.current
  val interactionSource = remember { MutableInteractionSource() }
  val isFocused by interactionSource.collectIsFocusedAsState()
  val activity = LocalActivityProvider.getActivity()
  // Read during composition because stringResource is composable and cannot be called from the
  // collecting coroutine below.
  val biometricTitle = stringResource(R.string.touch_id_prompt_title)
  val biometricSubtitle = stringResource(R.string.touch_id_prompt_subtitle)
  val biometricNegativeText = stringResource(R.string.touch_id_prompt_negative)

  // Listen to events and launch biometric when requested
  LaunchedEffect(Unit) {
    // Keyed on Unit, so collection starts once when the screen enters composition and ends when it
    // leaves; the captured view models and activity are those from that first composition.
    viewModel.sessionEvents.collect { event ->
      when (event) {
        is EnableTouchIdEvent.LaunchBiometric -> {
          // Sent before the prompt, with user and outlet info null, so UserInfoViewModel gets the
          // login ids even when authentication does not succeed.
          userInfoViewModel.sendIntent(
            UserInfoIntent.LoginSucceeded(
              loginLogId = event.loginLogId,
              ssoToken = event.ssoToken,
              userInfo = null,
              outletInfo = null,
            ),
          )
          // With any other activity type the event ends here: no prompt and no PIN submission.
          if (activity is FragmentActivity) {
            // Only success is handled: the current PIN is sent with enabled = true, then this
            // screen is popped.
            BiometricAuthenticator.authenticate(
              activity = activity,
              title = biometricTitle,
              description = biometricSubtitle,
              negativeButton = biometricNegativeText,
              onSuccess = {
                configVM.sendIntent(
                  UiAction.PinSubmitted(
                    enabled = true,
                    pin = uiState.pin,
                  ),
                )
                navController.popBackStack()
              },
            )
          }
        }
      }
    }
  }

  showLoader(
    uiState.isLoadingLogin,
  )

  CommonResPage(R.string.enable_touch_id_title) {
    Column(modifier = Modifier.fillMaxWidth().background(BackgroundColor).padding(16.dp)) {

      // Each keystroke goes out as SettingsAction.Text and the field shows only uiState.pin; input
      // uses the numeric password keyboard, is masked, and Done just hides the keyboard.
      basicTextField(
        value = uiState.pin,
        onValueChange = { viewModel.sendIntent(SettingsAction.Text(it)) },
        modifier = Modifier
          .fillMaxWidth()
          .withFocusTracking(),
        label = stringResource(R.string.pin_hint),
        interactionSource = interactionSource,
        placeholder = stringResource(R.string.pin_hint),
        keyboardOptions = KeyboardOptions(
          keyboardType = KeyboardType.NumberPassword,
          imeAction = ImeAction.Done,
        ),
        keyboardActions = KeyboardActions(onDone = { keyboardController?.hide() }),
        visualTransformation = PasswordVisualTransformation(),
        trailingIcon = {
          if (uiState.pin.isNotEmpty() && isFocused) {
            Icon(
              painter = painterResource(id = R.drawable.ic_trash_bin_2),
              contentDescription = null,
              modifier = Modifier.clickable {
                // Clearing uses the same Text intent with an empty string; the icon appears only
                // while the field is focused.
                viewModel.sendIntent(SettingsAction.Text(""))
              },
            )
          }
        },
      )
    }

    Spacer(modifier = Modifier.weight(1f))

    Row(
      modifier = Modifier
        .padding(24.dp),
    ) {
      // Enabled only for a non-empty PIN; tapping sends SettingsAction.Submit to the view model.
      ActionButton(
        modifier = Modifier.fillMaxWidth(),
        enabled = uiState.pin.isNotEmpty(),
        onClick = { viewModel.sendIntent(SettingsAction.Submit) },
        text = stringResource(R.string.enable_touch_id_action),
      )
    }
  }
}
