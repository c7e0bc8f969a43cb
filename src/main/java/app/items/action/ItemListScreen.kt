/*
 * Renders a screen for managing items: the user ticks items, toggles select-all and deletes the
 * selection after confirming in a dialog. ItemListScreen collects the view model's state and
 * passes it to ItemListContent, whose composables only draw that state and send ItemsAction
 * intents back. The view model holds the selection, the select mode and the dialog flag. When it
 * emits DeleteResult.DeleteSuccess, the screen passes a message that depends on the count to the
 * QrViewModel and pops the back stack.
 */
package app.items.action

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.dialog.EventEffect
import app.dialog2.CommonConfirmDialog
import app.dialog2.CommonPage
import app.infotext.itemCard
import app.infotext.QrAction
import app.infotext.QrViewModel
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.resources.R
import app.resources.ResourceIds
import app.theme.AppColors
import app.theme.AppTheme
import com.lorsatix.lib.network.model.ItemInfo

@Composable
fun ItemListScreen(
    // Shared with the home's Items section, so that deleted items leave it too
    viewModel: ManageItemListViewModel = viewModel(checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner())),
    qrViewModel: QrViewModel = run {
        // Shared view model taken from the activity-level store owner
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // Owners with a default factory supply their own creation extras; any other owner gets
        // CreationExtras.Empty and the plain ViewModelProvider(owner) constructor below.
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
        // The provider returns the QrViewModel already in that owner's store, or creates one
        // there, so each recomposition gets the same instance.
        provider[QrViewModel::class.java]
    },
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    // collectAsState recomposes the screen each time the view model publishes a new state.
    val uiState by viewModel.stateFlowRef.collectAsState()
    // Remembered so the text chosen while the dialog is open is still there when the success event
    // arrives, after the dialog has been hidden.
    var message by remember { mutableStateOf("") }
    CommonPage(
        title = stringResource(R.string.manage_items_title),
        titleIcon = R.drawable.ic_page_back
    ) {
        ItemListContent.RenderPage(
            viewModel,
            uiState
        )
    }

    if (uiState.showDeleteDialog) {
        // Chosen from the selection size at that moment: one selected item gives
        // itemDeletedMessage, and two or more give itemsDeletedMessage.
        message = stringResource(
            if (uiState.selectedItems.size == 1) ResourceIds.itemDeletedMessage else ResourceIds.itemsDeletedMessage
        )
        CommonConfirmDialog(
            title = {
                Text(
                    text = stringResource(
                        if (uiState.selectedItems.size == 1) ResourceIds.deleteItemTitle else ResourceIds.deleteItemsTitle
                    )
                )
            },
            body = {
                Text(
                    text = if (uiState.selectedItems.size == 1) {
                        stringResource(ResourceIds.deleteItemMessage)
                    } else {
                        // The count is passed as a format argument, so a selection of 3 items
                        // fills 3 into deleteItemsMessage.
                        stringResource(ResourceIds.deleteItemsMessage, uiState.selectedItems.size)
                    }
                )
            },
            onDismissRequest = {
                viewModel.sendIntent(ItemsAction.SetEnabled(false))
            },
            confirmButton = {
                Text(
                    text = stringResource(ResourceIds.deleteLabel),
                    modifier = Modifier
                        .weight(1f)
                        .clickable {
                            // Hiding the dialog is sent before the delete request, so the dialog
                            // closes whatever the delete outcome is.
                            viewModel.sendIntent(ItemsAction.SetEnabled(false))
                            viewModel.sendIntent(ItemsAction.DeleteItems)
                        }
                )
            }
        )
    }

    EventEffect(viewModel) { event ->
        when (event) {
            is DeleteResult.DeleteSuccess -> {
                // Sends the message stored while the dialog was open, then leaves the screen. The
                // message is handed over before navigating away.
                qrViewModel.sendIntent(QrAction.Failed(message))
                navController.popBackStack()
            }
        }
    }
}

object ItemListContent {
    @Composable
    fun RenderPage(
        viewModel: ManageItemListViewModel,
        uiState: ManageItemListUIState
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize(),
            verticalArrangement = Arrangement.SpaceBetween
        ) {
            // The list comes first and the action row last, and SpaceBetween keeps the row at the
            // bottom even when the list is short.
            renderItems(uiState, viewModel)

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(56.dp)
                    .background(AppColors.background)
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                renderMessageLabel(uiState, viewModel)
                renderActionLabel(
                    enabled = uiState.selectedItems.isNotEmpty(),
                    viewModel = viewModel
                )
            }
        }
    }

    @Composable
    fun ColumnScope.renderItems(uiState: ManageItemListUIState, viewModel: ManageItemListViewModel) {
        // weight(1f, fill = false) lets the list take at most the space the row leaves, and less
        // when there are only a few items.
        LazyColumn(
            modifier = Modifier
                .background(AppColors.background)
                .weight(1f, fill = false),
            state = rememberLazyListState()
        ) {
            // No key is given, so items are tracked by position; the index is used only to decide
            // on the divider.
            itemsIndexed(uiState.itemList) { index, item ->
                renderItem(index, item, uiState, viewModel)
            }
        }
    }

    @Composable
    fun renderItem(index: Int, item: ItemInfo, uiState: ManageItemListUIState, viewModel: ManageItemListViewModel) {
        // A divider goes only between cards: index 0 gets none, and every later card gets one
        // above it.
        if (index > 0) {
            Divider(
                modifier = Modifier.padding(horizontal = 16.dp),
                color = AppColors.divider
            )
        }
        itemCard(
            modifier = Modifier,
            item = item,
            showCheckbox = true,
            checked = uiState.selectedItems.contains(item),
            onCheckedChange = { checked ->
                viewModel.sendIntent(ItemsAction.ItemSelected(item, checked))
            }
        )
    }

    @Composable
    private fun renderMessageLabel(uiState: ManageItemListUIState, viewModel: ManageItemListViewModel) {
        // A tap sends two intents in order. First it selects or clears all items, then it sets the
        // opposite mode so the label flips.
        TextButton(onClick = {
            // Toggle between selecting and deselecting all items
            val action = if (uiState.selectMode == SelectMode.SelectAll) {
                viewModel.sendIntent(ItemsAction.SelectAllItems)
                ItemsAction.SetMode(SelectMode.UnselectAll)
            } else {
                viewModel.sendIntent(ItemsAction.UnselectAllItems)
                ItemsAction.SetMode(SelectMode.SelectAll)
            }
            viewModel.sendIntent(action)
        }) {
            Text(
                text = stringResource(uiState.selectMode.labelRes),
                color = AppColors.primary,
                style = AppTheme.typography.button
            )
        }
    }

    @Composable
    private fun renderActionLabel(enabled: Boolean, viewModel: ManageItemListViewModel) {
        // Opens the confirm dialog through SetEnabled(true). The button is disabled while nothing
        // is selected, so the dialog cannot be opened from here with an empty selection.
        TextButton(onClick = { viewModel.sendIntent(ItemsAction.SetEnabled(true)) }, enabled = enabled) {
            Text(
                text = stringResource(ResourceIds.deleteLabel),
                color = if (enabled) AppColors.primary else AppColors.disabled,
                style = AppTheme.typography.button
            )
        }
    }
}
