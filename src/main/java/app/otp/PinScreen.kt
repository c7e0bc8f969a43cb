/*
 * Shows a fingerprint setting page with an on/off switch and a confirm button, and hands the
 * result to a shared launch-level view model. The switch reads its value from PinViewModel's state
 * flow and writes back to it only through sendIntent events. When the switch turns on, a biometric
 * prompt runs, and its outcome is sent back as another event that keeps or clears the flag. On
 * confirm, the current flag and the pin are sent to LaunchViewModel as a single action, and then
 * the page pops itself off the navigation back stack.
 */
package app.otp

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.material.Text
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.platform.LocalActivityProvider
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.resources.R
import app.dialog2.CommonPage
import app.compose.components.DlsSwitch
import app.compose.components.LabelText
import app.compose.components.ActionButton
import app.launch.LaunchViewModel
import app.launch.UiAction
import app.theme.AppTheme
import app.theme.TextPrimary
import biometric.BiometricAuthenticator

@Composable
fun PinScreen(
    pin: String,
    viewModel: PinViewModel = viewModel(),
    launchViewModel: LaunchViewModel = run {
        // If no ViewModelStoreOwner is available, checkNotNull throws IllegalStateException with
        // this message, so the screen cannot start without one.
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // An owner that has a default factory supplies its own creation extras; any other owner
        // gets empty extras.
        val extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        // Both branches look the view model up in the owner's store, so every screen using the
        // same owner shares one LaunchViewModel instance.
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, extras)
        } else {
            ViewModelProvider(owner)
        }
        // Returns the instance already in the store for this class, or creates one with the chosen
        // factory and stores it.
        provider[LaunchViewModel::class.java]
    },
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    // Each new state from the view model recomposes the screen, and that is what drives the
    // switch, the hint and the effect key.
    val state by viewModel.stateFlowRef.collectAsState()
    val context = LocalContext.current
    val activity = LocalActivityProvider.getActivity()
    val biometricTitle = stringResource(R.string.biometric_title)
    val biometricSubtitle = stringResource(R.string.biometric_subtitle)
    val biometricNegative = stringResource(R.string.biometric_cancel)
    // Ask for the fingerprint whenever the switch turns on; on error or failure it is turned off again
    LaunchedEffect(state.enabled) {
        // The effect restarts only when enabled changes value, so a success event that sends true
        // again does not reopen the prompt; when the key changes to false, the rerun does nothing.
        if (state.enabled) {
            val ac = activity
            // If the activity is not a FragmentActivity, no prompt is shown and the switch stays
            // on.
            if (ac is FragmentActivity) {
                BiometricAuthenticator.authenticate(
                    activity = ac,
                    title = biometricTitle,
                    description = biometricSubtitle,
                    negativeButton = biometricNegative,
                    onSuccess = { viewModel.sendIntent(ChangePasswordEvent.EnableFingerprintEvent(true)) },
                    onError = { viewModel.sendIntent(ChangePasswordEvent.EnableFingerprintEvent(false)) },
                    onFailed = { viewModel.sendIntent(ChangePasswordEvent.EnableFingerprintEvent(false)) }
                )
            }
        }
    }
    val title = stringResource(R.string.fingerprint_title)
    CommonPage(
        title = title,
        content = {
            Spacer(modifier = Modifier.height(36.dp))
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 24.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = stringResource(R.string.fingerprint_switch_label),
                    color = TextPrimary,
                    style = AppTheme.typography.body.copy(fontWeight = FontWeight.Medium)
                )
                // The switch is greyed out when isFragmentAvailable reports false, so the flag can
                // then change only through the prompt callbacks.
                DlsSwitch(
                    checked = state.enabled,
                    onCheckedChange = {
                        viewModel.sendIntent(ChangePasswordEvent.EnableFingerprintEvent(it))
                    },
                    enabled = BiometricAuthenticator.isFingerprintAvailable(context)
                )
            }
            if (state.enabled) {
                // The hint and its spacing are shown only while the flag is on.
                Spacer(modifier = Modifier.height(8.dp))
                LabelText(
                    text = stringResource(R.string.fingerprint_hint),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 24.dp)
                )
            }
            Spacer(modifier = Modifier.weight(1f))
            Row(modifier = Modifier.padding(24.dp)) {
                // State is read at click time, so the action carries whatever the switch shows at
                // that moment. For example, enabled=false with pin "1234" sends
                // PinSubmitted(false, ""). The page is popped right after the intent is sent,
                // without waiting for the launch view model to handle it.
                ActionButton(
                    modifier = Modifier.fillMaxWidth(),
                    text = stringResource(R.string.confirm),
                    onClick = {
                        launchViewModel.sendIntent(
                            UiAction.PinSubmitted(
                                enabled = state.enabled,
                                pin = if (state.enabled) pin else ""
                            )
                        )
                        navController.popBackStack()
                    }
                )
            }
        }
    )
}
