/*
 * Shows the seller-mode toggle and switches the home screen's mode in response to seller-mode
 * events. Events from SellerModeViewModel arrive through EventEffect. The Enable event keeps the
 * screen awake and asks the home view model to switch to seller mode. The Other event clears that
 * flag and switches back to the mode that the injected HomeContent reports through savedMode().
 * The toggle's hint callback shows a snackbar from a coroutine scope tied to this composition.
 */
package app.seller

import android.view.WindowManager
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.dialog.EventEffect
import app.home.HomeConfig
import app.home.HomeIntent
import app.home.HomeViewModel
import app.platform.LocalActivityProvider
import app.resources.ResourceIds
import home.HomeContent
import kotlinx.coroutines.launch
import org.koin.compose.koinInject as get

@Composable
fun SellerModeScreen(
    homeVM: HomeViewModel,
    sellerModeState: SellerModeUIState,
    snackbarHostState: SnackbarHostState
) {

    homeVM.stateFlowRef.collectAsState()
    val sellerModeVM: SellerModeViewModel =
        viewModel()
    val activity = LocalActivityProvider.getActivity()
    val modePreferences: HomeContent = get()
    EventEffect(sellerModeVM) { uiEvent ->
        when (uiEvent) {
            is app.seller.SellerModeEvent.Enable -> {
                // The window stays awake for as long as seller mode is on, until the Other branch
                // clears the same flag.
                activity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                homeVM.sendIntent(HomeIntent.SwitchMode(homeVM.sellerModeTarget(), HomeConfig.Mode.SELLER))

            }

            is app.seller.SellerModeEvent.Other -> {
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                // The target mode comes from stored preferences rather than a fixed value, so
                // leaving seller mode restores the user's earlier mode.
                homeVM.sendIntent(HomeIntent.SwitchMode(homeVM.defaultModeTarget(), modePreferences.savedMode()))

            }
        }
    }
    // Snackbars launched from this scope are cancelled when the composable leaves composition.
    val scope = rememberCoroutineScope()
    // The text is resolved here because stringResource is composable and cannot run inside the
    // launched coroutine.
    val inProgress = stringResource(ResourceIds.sellerModeInProgressHint)
    SellerModeToggle(
        inSellerMode = sellerModeState.isInSellerMode,
        showHint = {
            scope.launch {
                // showSnackbar suspends until the snackbar is dismissed, so it needs a coroutine.
                snackbarHostState.showSnackbar(inProgress)
            }
        }
    )

}
