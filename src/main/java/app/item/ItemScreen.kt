/*
 * Shows one item in Compose as a tabbed page with a summary tab carrying a QR bitmap, a details
 * tab, an Edit link, a one-time success dialog and custom Back handling. drawItemScreen reads the
 * tab list from ItemViewModel and the selected item from QrViewModel, and it asks
 * MerchantQrViewModel for the bitmap of that item. Each pager page hands the same selected item to
 * one of the two private drawing functions. Both functions show hint text in place of an empty
 * name or description and in place of a zero price.
 */
package app.item

import android.graphics.Bitmap
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import app.compose.components.ActionButton
import app.compose.components.AmountRow
import app.compose.components.ComponentColors
import app.dialog2.CommonPage
import app.dialog2.DialogContent
import app.dialog2.showTabs
import app.infotext.InfoText
import app.infotext.QrViewModel
import app.platform.LocalCurrency
import app.qr.MerchantQrViewModel
import app.routes.AppRoute
import app.routes.SessionRoute
import app.platform.LocalCurrencyToolsProvider
import app.platform.LocalCurrencyToolsProvider.formatLocalCents
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.resources.R
import app.resources.ResourceIds
import app.theme.AppTheme
import app.theme.CardBackground
import app.theme.TextHint
import app.theme.TextPrimary
import app.theme.TextSecondary
import app.theme.TextTitle
import app.util.CurrencyFormatter
import com.lorsatix.lib.network.model.ItemInfo

/**
 * Builds two stacked cards. The first holds the name and the price, centered, and the second holds
 * the description label and its text. The formatter defaults to the one from
 * LocalCurrencyToolsProvider, so callers pass only the item.
 */
@Composable
private fun drawItemDetails(itemInfo: ItemInfo, currencyTools: CurrencyFormatter = LocalCurrencyToolsProvider.getCurrencyTools()) {
    Column(Modifier.fillMaxSize()) {
        Column(
            Modifier.background(CardBackground).fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // An empty name gets the noName placeholder in hint colour and caption style instead
            // of a blank headline.
            if (itemInfo.name.isNotEmpty()) {
                Text(
                    text = itemInfo.name,
                    color = TextPrimary,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.headline
                )
            } else {
                Text(
                    text = stringResource(ResourceIds.noName),
                    color = TextHint,
                    textAlign = TextAlign.Center,
                    lineHeight = 21.sp,
                    style = AppTheme.typography.caption
                )
            }
            Spacer(Modifier.height(16.dp))
            // Only a price of exactly 0 counts as having no price. Any other value, negative ones
            // included, goes through formatLocalCents and AmountRow.
            if (itemInfo.price != 0L) {
                AmountRow(
                    amountStyle = AppTheme.typography.label,
                    text = currencyTools.formatLocalCents(amount = itemInfo.price),
                    currencyStyle = AppTheme.typography.labelSmall
                )
            } else {
                Text(
                    text = stringResource(ResourceIds.noPrice),
                    color = TextHint,
                    lineHeight = 21.sp,
                    style = AppTheme.typography.caption
                )
            }
        }
        Spacer(Modifier.height(16.dp))
        Column(Modifier.background(CardBackground).fillMaxWidth().padding(16.dp)) {
            Text(
                text = stringResource(ResourceIds.descriptionLabel),
                color = TextHint,
                style = AppTheme.typography.caption
            )
            Spacer(Modifier.height(4.dp))
            // The same empty check as the name applies here. An empty description shows the
            // noDescription placeholder under the label.
            if (itemInfo.description.isNotEmpty()) {
                Text(
                    text = itemInfo.description,
                    color = TextSecondary,
                    style = AppTheme.typography.body
                )
            } else {
                Text(
                    text = stringResource(ResourceIds.noDescription),
                    color = TextHint,
                    lineHeight = 21.sp,
                    style = AppTheme.typography.caption
                )
            }
        }
    }
}

/**
 * Lays out the summary tab inside InfoText, which receives the QR bitmap and may get null. The
 * content lambda applies the modifier that InfoText passes in to its Column, so the name, price
 * and hint line up with InfoText's own layout.
 */
@Composable
private fun drawItemSummary(itemInfo: ItemInfo, qr: Bitmap?, currencyTools: CurrencyFormatter = LocalCurrencyToolsProvider.getCurrencyTools()) {
    InfoText(
        modifier = Modifier.fillMaxSize().padding(top = 24.dp).padding(horizontal = 24.dp),
        qr = qr
    ) { modifier ->
        Column(modifier, horizontalAlignment = Alignment.CenterHorizontally) {
            if (itemInfo.name.isNotEmpty()) {
                Text(
                    text = itemInfo.name,
                    color = TextTitle,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.title.copy(fontWeight = FontWeight.Bold)
                )
            } else {
                Text(
                    text = stringResource(ResourceIds.noName),
                    color = TextHint,
                    textAlign = TextAlign.Center,
                    lineHeight = 21.sp,
                    style = AppTheme.typography.caption
                )
            }
            Spacer(Modifier.height(8.dp))
            // The zero-price rule matches the details tab. Here the placeholder uses
            // ComponentColors.secondaryText and center alignment, while the details tab uses
            // TextHint.
            if (itemInfo.price != 0L) {
                AmountRow(
                    amountStyle = AppTheme.typography.label,
                    text = currencyTools.formatLocalCents(amount = itemInfo.price),
                    currencyStyle = AppTheme.typography.labelSmall
                )
            } else {
                Text(
                    text = stringResource(ResourceIds.noPrice),
                    color = ComponentColors.secondaryText,
                    textAlign = TextAlign.Center,
                    style = AppTheme.typography.caption
                )
            }
            // The hint line always shows under the price, whether or not a price is set.
            Text(
                text = stringResource(ResourceIds.summaryHint),
                modifier = Modifier.padding(top = 16.dp),
                color = ComponentColors.secondaryText,
                textAlign = TextAlign.Center,
                style = AppTheme.typography.caption
            )
        }
    }
}

/**
 * editSuccess only seeds the dialog flag at the first composition. After that the flag lives in
 * remembered state, and later changes to the argument are ignored.
 */
@Composable
fun drawItemScreen(
    editSuccess: Boolean,
    viewModel: ItemViewModel = viewModel(),
    merchantQrViewModel: MerchantQrViewModel = viewModel(),
    qrViewModel: QrViewModel = run {
        // The QrViewModel comes from the owner that LocalViewModelStoreOwnerProvider supplies, not
        // from viewModel(). With no owner, checkNotNull throws IllegalStateException with the
        // message below.
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        // An owner that has a default factory also gets its default CreationExtras and factory
        // used, so the provider builds the model the same way that owner does. Any other owner
        // falls back to the plain ViewModelProvider(owner) constructor.
        val hasDefaultFactory = owner is HasDefaultViewModelProviderFactory
        val extras = if (hasDefaultFactory) {
            (owner as HasDefaultViewModelProviderFactory).defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        val provider = if (hasDefaultFactory) {
            ViewModelProvider(
                owner.viewModelStore,
                (owner as HasDefaultViewModelProviderFactory).defaultViewModelProviderFactory,
                extras
            )
        } else {
            ViewModelProvider(owner)
        }
        // The provider returns the QrViewModel already kept in that owner's store, or creates one
        // there. That lets this screen read the same selected item that other users of the store
        // set.
        provider[QrViewModel::class.java]
    },
    navController: NavController = LocalNavControllerProvider.getNavController()
) {
    val context = LocalContext.current
    // Both collectAsState calls recompose the screen whenever the tab list or the selected item
    // changes.
    val uiState by viewModel.stateFlowRef.collectAsState()
    val qrState by qrViewModel.stateFlowRef.collectAsState()
    val selectedQRItem = qrState.selectedQRItem
    val currency = LocalCurrency.current.code
    // The bitmap is rebuilt only when selectedQRItem changes. currency is not a key, so a currency
    // change alone reuses the remembered bitmap.
    val qr = remember(selectedQRItem) { merchantQrViewModel.itemQr(selectedQRItem, currency) }
    var showEditSuccessDialog by remember { mutableStateOf(editSuccess) }

    // Back returns to the item list and keeps it on the stack. Any destinations above it, such as
    // the edit screen, are removed together with this one. With no item list on the stack (opened
    // from the home's Items section), Back returns to the home.
    BackHandler { navController.popBackStack(AppRoute.ItemList.route, inclusive = false) || navController.popBackStack(SessionRoute.Home.route, inclusive = false) }

    // The dialog draws in front of the page. Dismissing it and tapping confirm both clear the same
    // flag, so it does not return in this composition.
    if (showEditSuccessDialog) {
        DialogContent(
            onDismissRequest = { showEditSuccessDialog = false },
            title = { Text(text = stringResource(ResourceIds.editSuccessTitle)) },
            body = { Text(text = stringResource(ResourceIds.editSuccessMessage)) }
        ) {
            Text(
                text = stringResource(R.string.dialog_confirm),
                modifier = Modifier.clickable { showEditSuccessDialog = false }
            )
        }
    }

    // The Edit link opens the item form with the currently selected item. Returning from that form
    // is what the editSuccess flag reports.
    CommonPage(
        title = stringResource(ResourceIds.itemScreenTitle),
        trailingIcon = {
            Text(
                text = stringResource(ResourceIds.edit),
                modifier = Modifier.padding(end = 24.dp)
                    .clickable { AppRoute.ItemForm.navigate(navController, selectedQRItem) },
                color = TextSecondary,
                style = AppTheme.typography.label
            )
        }
    ) {
        // The page count is read through a lambda, so the pager follows the size of uiState.tabs
        // if the tab list changes.
        val pagerState = rememberPagerState { uiState.tabs.size }
        // The tab row and the pager share pagerState, so tapping a tab and swiping pages stay in
        // step.
        showTabs(
            pagerState = pagerState,
            tabList = uiState.tabs
        )
        HorizontalPager(
            state = pagerState,
            modifier = Modifier.weight(1f).fillMaxWidth()
        ) { page ->
            when (uiState.tabs[page]) {
                // The branch is chosen by the tab id at that page index. An id that is neither
                // Summary nor Details renders an empty page, because this when has no else branch.
                ItemTab.Summary.id -> drawItemSummary(selectedQRItem, qr)
                // Both tabs draw selectedQRItem, so they always show the same item.
                ItemTab.Details.id -> drawItemDetails(selectedQRItem)
            }
        }
        // The action row sits below the pager. The pager's weight(1f) lets it take the remaining
        // height, so the button stays at the bottom.
        Row(Modifier.padding(24.dp)) {
            ActionButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = { },
                text = stringResource(ResourceIds.bottomAction)
            )
        }
    }
}
