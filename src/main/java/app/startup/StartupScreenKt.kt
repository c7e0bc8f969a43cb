/*
 * Hosts the startup screen: it renders the injected startup flow's navigation and layers dialogs
 * over it from two view models' state flows. A launched effect feeds the dialog view model's
 * session events into a SessionStateCollector, which reaches proceed to clear the session and
 * navigate. Each remaining block shows one dialog, for errors, location settings, app updates or a
 * failed safety scan, only while its state flag holds.
 */
@file:JvmName("StartupScreenKt")

package app.startup

import androidx.compose.foundation.clickable
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalUriHandler
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.window.DialogProperties
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.lorsatix.lib.network.model.HandshakeResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.utils.TokenManager
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import app.dialog.DialogIntent
import app.dialog.DialogViewModel
import app.dialog2.CommonConfirmDialog
import app.dialog2.DialogContent
import app.errors.ErrorMessageMapper
import app.launch.LaunchViewModel
import app.launch.ScanStatus
import app.launch.UiAction
import app.logout.LogoutViewModel
import app.routes.SessionRoute
import app.resources.ResourceIds
import screen.ComposeScreen
import app.utils.LocationUtils
import org.koin.compose.koinInject as get
import security.StartupFlow

@Composable
fun StartupContent() {
    val navController = rememberAnimatedNavController()

    val navHost = get<StartupFlow>()
    navHost.Content(navController)

    val dialogVM: DialogViewModel = viewModel()
    val dialogUiState by dialogVM.stateFlowRef.collectAsState()

    val configVM: LaunchViewModel = viewModel()
    val configState by configVM.stateFlowRef.collectAsState()
    val logoutVM: LogoutViewModel = viewModel()
    val appUpdateLauncher = get<ComposeScreen>()
    val context = LocalContext.current
    // Keyed on Unit, so collection starts once on entering composition and is cancelled on
    // leaving; recomposition does not restart it.
    LaunchedEffect(Unit) {
        dialogVM.sessionEvents.collect(SessionStateCollector(configVM = configVM,
            navController = navController,
            logoutVM = logoutVM))
    }
    if (dialogUiState.showErrorMsg) {
        val httpError = dialogUiState.httpError
        val errorModel = ErrorMessageMapper.mapErrorCode(httpError, LocalContext.current.resources)
        DialogContent(
            onDismissRequest = {
                dialogVM.sendIntent(DialogIntent.ShowMessage(false))
            },
            title = {
                Text(text = errorModel.title)
            },
            body = {
                Text(text = errorModel.message)
            }
        )
    }
    if (dialogUiState.showLocationDialog) {
        // The prompt closes only once location is enabled; otherwise showLocationDialog stays true
        // and the prompt remains.
        appUpdateLauncher.renderSettings {
            if (LocationUtils.isLocationEnabled(context)) {
                dialogVM.sendIntent(DialogIntent.ShowLocationDialog(false))
            }
        }
    }
    if (configState.isShowUpdateDialog) {
        // appInfo is null when the handshake state is not a Success, so the texts below fall back
        // to empty strings.
        val appInfo = (
                (configState.handshakeHttpState as? HttpState.Success<*>)?.result as HandshakeResp?
                )?.appInfo
        val onDismiss = {
            configVM.sendIntent(UiAction.DismissUpdateDialog)
        }
        // "E30" marks a forced update: the dialog can't be dismissed and has no skip button
        val cancel = appInfo?.updateCode != "E30"
        // A null appInfo or updateCode compares unequal to the forced code, so cancel is true and
        // the update is optional. Both positional DialogProperties flags take cancel, so back
        // press and outside taps close the dialog only then.
        CommonConfirmDialog(
            properties = DialogProperties(
                cancel, cancel
            ),
            title = {
                Text(text = appInfo?.message.orEmpty())
            },
            body = {
                Text(text = appInfo?.features.orEmpty())
            },
            onDismissRequest = onDismiss,
            dismissButton = if (cancel) {
                {
                    Text(text = stringResource(ResourceIds.updateLater),
                        modifier = Modifier.weight(1f).clickable {
                            configVM.sendIntent(UiAction.SkipUpdateDialog)
                            onDismiss()
                        })
                }
            } else null,
            confirmButton = {
                val uriHandler = LocalUriHandler.current
                Text(text = stringResource(ResourceIds.updateNow),
                    modifier = Modifier.weight(1f).clickable {
                        // updateUrl falls back to an empty string, and a forced update keeps the
                        // dialog open after the link opens.
                        uriHandler.openUri(appInfo?.updateUrl.orEmpty())
                        if (cancel) onDismiss()
                    },
                    textAlign = TextAlign.Center)
            }
        )
    }

    // Neither back press nor outside taps close this dialog, and its dismiss callback does
    // nothing, so it stays while the scan state is Error.
    if (configState.safetyScanState is ScanStatus.Error) {
        DialogContent(
            properties = DialogProperties(false, false),
            onDismissRequest = {}
        )
    }

}

/**
 * Clears the session and the handshake state before navigating, so the session route opens with
 * the session already cleared. The flag tells the route whether the session was invalid or timed
 * out.
 */
internal fun proceed(configVM: LaunchViewModel, navController: NavHostController, invalidSession: Boolean) {
    TokenManager.clearSession()
    configVM.sendIntent(UiAction.ClearHandshakeState)
    SessionRoute.InvalidSession.navigate(navController, invalidSession)
}
