/*
 * Renders the transaction history home screen: a search field at the top, then either the full
 * history list, a filtered search result, an empty state or nothing, plus a loader and a bottom
 * snackbar host. Typing, the clear icon, leaving the screen and a home event all act by sending a
 * Term to HistoryViewModel. What is drawn is read back from its historyUIState (keyword,
 * filterKeyword, isDataLoaded, txnListState). SellerModeViewModel and LaunchViewModel come from
 * the owner given by LocalViewModelStoreOwnerProvider. A "RefundSuc" pop-back result reloads
 * history and shows a refund snackbar.
 */
package app.history

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Icon
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.Txn
import com.lorsatix.max.common.event.GlobalEvent
import kotlinx.coroutines.launch
import app.home.HomeEvent
import app.home.HomeViewModel
import app.seller.SellerModeViewModel
import app.launch.LaunchViewModel
import app.resources.ResourceIds
import app.resources.DrawableIds
import app.R
import app.dialog.collectEvent
import navigation.observerPopBackData
import app.compose.components.hostSnackbars
import app.compose.components.basicTextField
import app.compose.components.EmptyState
import app.compose.components.showLoader
import app.theme.AppTheme
import app.theme.White
import com.lorsatix.lib.network.model.GetTxnHistoryResp
import app.routes.AppRoute
import app.platform.LocalNavControllerProvider
import app.platform.LocalViewModelStoreOwnerProvider
import app.region.CurrencyMapper
import java.util.Locale

/**
 * HomeScreen：首页，包含交易搜索框、交易历史列表以及退款成功提示。
 */
@Composable
fun HomeScreen(
    homeViewModel: HomeViewModel,
    historyViewModel: HistoryViewModel = viewModel(),
    appModeViewModel: SellerModeViewModel = run {
        // checkNotNull throws IllegalStateException with this message when no owner is provided,
        // so the screen must be composed under a provider that sets one, unless a
        // SellerModeViewModel is passed in.
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
        val extras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
        // With a default factory the provider is built from the owner's store, factory and extras;
        // otherwise ViewModelProvider(owner) falls back to the library's own default factory.
        val provider = if (owner is HasDefaultViewModelProviderFactory) {
            ViewModelProvider(owner.viewModelStore, owner.defaultViewModelProviderFactory, extras)
        } else {
            ViewModelProvider(owner)
        }
        // provider[...] returns the instance already in the owner's store for this class, or
        // creates and stores one, so every caller using the same owner gets the same
        // SellerModeViewModel.
        provider[SellerModeViewModel::class.java]
    },
    languageViewModel: LaunchViewModel = run {
        // Same activity-scoped lookup as for SellerModeViewModel above.
        val owner = checkNotNull(LocalViewModelStoreOwnerProvider.getViewModelStoreOwner()) {
            "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
        }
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
        // This instance's state supplies the language locale used for list items and the country
        // used for the currency symbol.
        provider[LaunchViewModel::class.java]
    },
    navController: NavController = LocalNavControllerProvider.getNavController(),
) {

    // collectAsState recomposes the screen on each new emission of the view model's state flow.
    val appModeUIState by appModeViewModel.stateFlowRef.collectAsState()
    val languageState by languageViewModel.stateFlowRef.collectAsState()
    val historyUIState by historyViewModel.stateFlowRef.collectAsState()

    val keyboardController = LocalSoftwareKeyboardController.current

    val snackbarHostState = remember { SnackbarHostState() }

    // A HomeEvent.Unit from the home view model reloads the whole history by sending Term.AllTerm.
    homeViewModel.collectEvent {
        when (it) {
            HomeEvent.Unit -> {
                historyViewModel.sendIntent(Term.AllTerm)
            }
        }
    }

    // Example: in seller mode the search box gets 16.dp top padding, otherwise 0.dp; start, end
    // and bottom stay at 16.dp.
    val topPadding = (if (appModeUIState.isInSellerMode) 16 else 0).dp

    Box {
        Column(
            modifier = Modifier
                .fillMaxSize()
        ) {
            Box(
                modifier = Modifier
                    .background(White)
                    .padding(start = 16.dp, top = topPadding, end = 16.dp, bottom = 16.dp)
            ) {
                // The field shows historyUIState.keyword and each edit only sends KeywordTerm, so
                // the text on screen changes only once the view model puts the new keyword into
                // its state.
                basicTextField(
                    value = historyUIState.keyword,
                    onValueChange = {
                        historyViewModel.sendIntent(Term.KeywordTerm(it))
                    },
                    textStyle = AppTheme.typography.bodyMedium,
                    placeholder = stringResource(id = ResourceIds.search_hint),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                    keyboardActions = KeyboardActions(
                        onDone = {
                            keyboardController?.hide()
                        },
                    ),
                    leadingIcon = {
                        Icon(
                            painter = painterResource(id = DrawableIds.ic_search),
                            contentDescription = null,
                        )
                    },
                    trailingIcon = {
                        // 有关键字时显示清除按钮
                        if (historyUIState.keyword.isNotEmpty()) {
                            Icon(
                                painter = painterResource(id = DrawableIds.ic_clear),
                                contentDescription = null,
                                modifier = Modifier.clickable {
                                    // Sending an empty keyword clears the field; the clear icon
                                    // then disappears because it is drawn only while the keyword
                                    // is non-empty.
                                    historyViewModel.sendIntent(Term.KeywordTerm(""))
                                },
                            )
                        }
                    },
                )
            }

            Spacer(Modifier.height(0.dp))

            val httpState = historyUIState.txnListState
            // Results appear only when the data is marked loaded and the request succeeded; while
            // loading or after a failure the column holds just the search box and the loader call.
            if (historyUIState.isDataLoaded && httpState is HttpState.Success) {
                val txnInfo = (httpState.result as GetTxnHistoryResp).txnInfo
                // A null or empty txnInfo shows the empty-history illustration instead of a list.
                if (!txnInfo.isNullOrEmpty()) {
                    val locale = languageState.language.locale
                    // remember has no keys, so the lambda from the first composition is kept and
                    // keeps using the navController captured then.
                    val onTransactionCall: (Txn) -> Unit = remember {
                        { txn: Txn ->
                            AppRoute.TxnDetail.navigate(navController, txn)
                        }
                    }
                    // Search mode is chosen by filterKeyword, a field separate from the keyword
                    // shown in the text field.
                    if (historyUIState.filterKeyword.isNotEmpty()) {
                        SearchHistoryContent(
                            filterKeyword = historyUIState.filterKeyword,
                            historyDataItems = txnInfo,
                            locale = locale,
                            onTransactionClick = onTransactionCall,
                        )
                    } else {
                        HistoryListContent(
                            uiState = historyUIState,
                            txnList = txnInfo,
                            locale = locale,
                            onTransactionClick = onTransactionCall,
                        )
                    }
                } else {
                    EmptyState(
                        painterResource(id = DrawableIds.img_empty_history),
                        stringResource(id = ResourceIds.empty_history),
                    )
                }
            }

            // showLoader is called on every recomposition with a flag that is true only while
            // txnListState is Loading.
            showLoader(
                historyUIState.txnListState is HttpState.Loading,
            )
        }

        // Aligned to the bottom center of the outer Box, so snackbars are drawn over the list
        // rather than pushing it.
        Column(
            modifier = Modifier.align(Alignment.BottomCenter)
        ) {
            hostSnackbars(
                Modifier,
                snackbarHostState,
                DrawableIds.ic_snackbar,
                {
                    Icon(
                        painter = painterResource(id = R.drawable.ic_close),
                        contentDescription = null,
                        modifier = Modifier
                            .size(24.dp)
                            .clickable {
                                // currentSnackbarData is null when no snackbar is showing, so the
                                // safe call makes the close icon do nothing then.
                                snackbarHostState.currentSnackbarData?.dismiss()
                            },
                        tint = White,
                    )
                },
            )
            Spacer(modifier = Modifier.height(10.dp))
        }
    }

    // The symbol is looked up from the language state's country at composition and is only used to
    // build the refund snackbar text.
    val currencySymbol = CurrencyMapper.currencyFor(languageState.country).symbol
    val context = LocalContext.current
    val coroutineScope = rememberCoroutineScope()

    // onChange casts the popped value to GlobalEvent.RefundSuc, reloads all history, then launches
    // the snackbar in the composition's scope because showSnackbar suspends.
    navController.observerPopBackData(
        "RefundSuc",
        false,
        onChange = {
            it as GlobalEvent.RefundSuc
            historyViewModel.sendIntent(Term.AllTerm)
            coroutineScope.launch {
                // Example: with symbol "$", txnAmt 12.5 and rrn "123456789012" the arguments are
                // "$ 12.5" and "9012"; a null rrn passes null as the second argument.
                snackbarHostState.showSnackbar(
                    context.getString(
                        ResourceIds.refund_success,
                        "$currencySymbol ${it.txn.txnAmt}",
                        it.txn.rrn?.takeLast(4),
                    ),
                )
            }
        }
    )

    // The Unit key runs this effect once per entry into composition; onDispose sends an empty
    // keyword so the search text is cleared when the screen leaves composition.
    DisposableEffect(Unit) {

        onDispose {
            historyViewModel.sendIntent(Term.KeywordTerm(""))
        }
    }
}

/**
 * weight(1f, true) makes the list fill the column height left below the search box, and the list
 * state comes from uiState so scroll position lives as long as that state object.
 */
@Composable
private fun ColumnScope.HistoryListContent(
    uiState: HistoryUIState,
    txnList: List<Txn>,
    locale: Locale,
    onTransactionClick: (Txn) -> Unit,
) {
    LazyColumn(
        modifier = Modifier
            .fillMaxWidth()
            .weight(1f, true),
        state = uiState.lazyListState,
    ) {
        // The whole list and the index are passed to addHistoryItems for each position; an
        // exception while adding one index is caught and only that entry is skipped.
        for (index in txnList.indices) {
            try {
                addHistoryItems(index, txnList, locale, onTransactionClick)
            } catch (e: Exception) {
                // 单条记录出错时跳过
            }
        }
    }
}

@Composable
private fun ColumnScope.SearchHistoryContent(
    filterKeyword: String,
    historyDataItems: List<Txn>,
    locale: Locale,
    onTransactionClick: (Txn) -> Unit,
) {
    // An invalid keyword shows the invalid-keyword state without filtering. Otherwise a
    // transaction matches if payerName contains the keyword ignoring case, rrn contains it
    // case-sensitively, or txnAmt equals the keyword parsed as a number; "12.5" can match a payer
    // name, an RRN or an amount of 12.5.
    if (isValidKeyword(filterKeyword)) {
        // 按付款人名称、RRN 或金额匹配
        val filterList = historyDataItems.filter { txn ->
            txn.payerName?.contains(filterKeyword, ignoreCase = true) == true ||
                txn.rrn?.contains(filterKeyword) == true ||
                txn.txnAmt == filterKeyword.toDoubleOrNull()
        }
        // Filtering runs on the already loaded list on each recomposition; no match shows the
        // no-result illustration.
        if (filterList.isNotEmpty()) {
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
            ) {
                // Unlike HistoryListContent there is no try/catch here, so an exception from
                // addHistoryItems is not swallowed.
                for (index in filterList.indices) {
                    addHistoryItems(index, filterList, locale, onTransactionClick)
                }
            }
        } else {
            EmptyState(
                painterResource(id = DrawableIds.img_no_result),
                stringResource(id = ResourceIds.no_search_result),
            )
        }
    } else {
        EmptyState(
            painterResource(id = DrawableIds.img_invalid_keyword),
            stringResource(id = ResourceIds.invalid_keyword),
        )
    }
}

// 关键字长度须在 3 到 25 之间
private fun isValidKeyword(keyword: String): Boolean {
    // Example: "ab" (length 2) and any 26-character keyword fail; "John 12" (length 7, allowed
    // characters) passes.
    val length = keyword.length
    return length in 3..25 && hasAllowedCharacters(keyword)
}

// 只允许字母、数字、点和空格
private fun hasAllowedCharacters(keyword: String): Boolean {
    // The anchored pattern needs at least one character and every character must be an ASCII
    // letter, digit, dot or space, so "O'Neil" or any non-Latin letter fails; the Regex is
    // compiled again on each call.
    return Regex("^[a-zA-Z0-9. ]+$").matches(keyword)
}
