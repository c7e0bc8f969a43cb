package home

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material.SnackbarHostState
import androidx.compose.runtime.Composable
import app.home.HomeConfig
import app.home.HomeTab
import app.home.HomeViewModel
import app.refund.PageUiState
import app.refund.RefundViewModel
import com.lorsatix.lib.network.model.Txn

/**
 * The market's parts of the home screen (HomeScreenContent for India): the bar over the tabs, the
 * content of the First and Second tabs and which of them shows the title and which the logo, and
 * the mode seller mode ends in.
 */
interface HomeContent {
    @Composable
    fun BoxScope.renderHomeCustom(homeVM: HomeViewModel, snackbarHostState: SnackbarHostState)

    @Composable
    fun renderSelectedItemSection(selectedItem: HomeTab)

    fun getFirstItem(): HomeTab

    fun getSecondItem(): HomeTab

    fun savedMode(): HomeConfig.Mode = HomeConfig.Mode.DEFAULT

    /** The market's part of the refund form (the reason). */
    @Composable
    fun renderPageContent(pageVM: RefundViewModel, uiState: PageUiState)

    /** The market's rows of a transaction's details. */
    @Composable
    fun renderTransactionDetail(transaction: Txn)
}
