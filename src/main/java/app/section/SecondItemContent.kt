/*
 * Shows the home's Items section by reading two view-models from the store owner in the
 * composition, so other screens using the same owner get the same instances. The list follows the
 * manage view-model's state, the QR view-model's error effects come out as snackbars, and a card
 * tap hands the item to the QR view-model before it opens the item page. The item page therefore
 * finds the selection already set when it opens.
 */
package app.section

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.SnackbarHostState
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import app.compose.components.hostSnackbars
import app.compose.components.replaceSnackbar
import app.dialog.EventEffect
import app.infotext.QrAction
import app.infotext.QrEffect
import app.infotext.QrViewModel
import app.infotext.itemCard
import app.items.action.ManageItemListViewModel
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.resources.R
import app.routes.AppRoute

/**
 * The home's Items section: the merchant's item QRs (the manage list's, shared with it; a tap
 * selects one in the shared QrViewModel and opens the item page), the ways to the manage list and to adding an item, and the shared
 * QrViewModel's messages.
 */
@Composable
fun SecondItemContent(
    viewModel: ManageItemListViewModel = viewModel(checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner())),
    qrViewModel: QrViewModel = viewModel(checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner())),
) {
    // The list recomposes whenever the manage view-model's state flow emits, starting from its
    // current value.
    val uiState by viewModel.stateFlowRef.collectAsState()
    val navController = LocalNavControllerProvider.getNavController()
    // Remembered, so the same host and its current snackbar survive recomposition.
    val snackbarHostState = remember { SnackbarHostState() }
    // Only ShowError effects reach the snackbar host; any other QrEffect passes through unhandled
    // here.
    EventEffect(qrViewModel) { effect ->
        if (effect is QrEffect.ShowError) replaceSnackbar(snackbarHostState, effect.msg)
    }
    Box(Modifier.fillMaxSize()) {
        Column {
            Row {
                TextButton(onClick = { navController.navigate(AppRoute.ItemList.route) }) { Text(stringResource(R.string.manage_items_title)) }
                // Passes null as the item info, so the bundle's item_info entry is null.
                TextButton(onClick = { AppRoute.ItemForm.navigate(navController, null) }) { Text(stringResource(R.string.item_form_add)) }
            }
            LazyColumn {
                // One card per entry of itemList, in list order; an empty list leaves only the two
                // buttons.
                items(uiState.itemList) { item ->
                    itemCard(Modifier, item, onClick = {
                        qrViewModel.sendIntent(QrAction.Found(item))
                        AppRoute.Item.navigate(navController, false)
                    })
                }
            }
        }
        // Last child of the Box, so snackbars draw above the list, pinned to the bottom centre.
        hostSnackbars(Modifier.align(Alignment.BottomCenter), snackbarHostState)
    }
}
