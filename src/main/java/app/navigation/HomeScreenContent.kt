/*
 * Supplies the app-specific Compose pieces that the home content contract asks for: the refund
 * reason prompt and dropdown, transaction detail rows, the content for each home tab, and the two
 * tab values. The dropdown is a thin bridge to RefundViewModel. Its open state comes from
 * uiState.processing, and each user action becomes a RefundIntent sent through sendIntent. The
 * view model owns the state, and the composable only re-renders from the uiState it receives.
 */
package app.navigation

import app.home.HomeTab
import app.home.HomeViewModel
import app.items.First
import app.items.Second
import app.refund.RefundIntent
import app.refund.RefundViewModel
import app.refund.TxnDetailScreen
import app.refund.PageUiState
import app.qr.OutletInfoScreen
import app.section.SecondItemContent
import app.dialog2.dropdownMenu
import app.R
import app.theme.AppTheme
import app.theme.BodyTextColor
import app.theme.HighlightColor
import home.HomeContent
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.unit.dp
import com.lorsatix.lib.network.model.Txn

/**
 * Content for the home screen and its items.
 */
class HomeScreenContent() : HomeContent {
    @Composable
    override fun renderPageContent(pageVM: RefundViewModel, uiState: PageUiState) {
        // clickFlag starts false and is set once the menu has been dismissed.
        val clickFlag = remember { mutableStateOf(false) }

        // The prompt joins two string resources with a space. Only the second is drawn in
        // HighlightColor, while the rest uses BodyTextColor.
        Text(
            text = buildAnnotatedString {
                append(stringResource(R.string.amount_uptompersand))
                append(" ")
                withStyle(SpanStyle(color = HighlightColor)) {
                    append(stringResource(R.string.enter_amount))
                }
            },
            color = BodyTextColor,
            style = AppTheme.typography.titleMedium,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // expanded is bound to uiState.processing rather than local state, so opening or closing
        // only takes effect after the view model publishes a new uiState.
        dropdownMenu(
            modifier = Modifier.fillMaxWidth()
                .height(40.dp),
            placeholder = stringResource(R.string.please_select),
            selectedText = uiState.reason,
            expanded = uiState.processing,
            itemList = pageVM.refundReasons,
            onDismiss = { onClickAction(pageVM, clickFlag) },
            onExpandedChange = { dispatchToggle(pageVM, it) },
            onSelected = { dispatchSearch(pageVM, it) }
        )
    }

    /**
     * Draws nothing: this implementation adds no custom content inside the home screen's BoxScope.
     */
    @Composable
    override fun BoxScope.renderHomeCustom(homeVM: HomeViewModel,
                                                 snackbarHostState: SnackbarHostState) {

    }

    @Composable
    override fun renderTransactionDetail(transaction: Txn) {
        // Only PAY and REFUND produce a row, and any other txnType renders nothing. For PAY, a
        // null or empty remarks value shows "-", while REFUND shows an empty string when
        // refundRemarks is null.
        when (transaction.txnType) {
            "PAY" -> {
                val s = transaction.remarks.takeIf { !it.isNullOrEmpty() } ?: "-"
                TxnDetailScreen.LabelValueRow(R.string.remarks_label, s)
            }

            "REFUND" -> TxnDetailScreen.LabelValueRow(
                R.string.amount_uptompersand,
                transaction.refundRemarks ?: ""
            )
        }
    }
    @Composable
    override fun renderSelectedItemSection(selectedItem: HomeTab) {
        // First shows the outlet information screen and Second shows its section content.
        when (selectedItem) {
            First -> {
                OutletInfoScreen()
            }
            Second -> {
                SecondItemContent()
            }
        }
    }

    private fun isClickFlagSet(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    private fun setClickFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * Dismissal both collapses the dropdown in the view model, by sending processing false, and
     * records the event in clickFlag. Nothing here resets the flag to false.
     */
    private fun onClickAction(pageVM: RefundViewModel,clickFlag: MutableState<Boolean>) {
        pageVM.sendIntent(RefundIntent.SetProcessingIntent(false))
        setClickFlag(clickFlag, true)
    }

    private fun dispatchToggle(pageVM: RefundViewModel,value: Boolean) {
        pageVM.sendIntent(RefundIntent.SetProcessingIntent(value))
    }

    /**
     * The chosen item is sent as ReasonChanged. The dropdown then shows whatever uiState.reason
     * comes back as selectedText.
     */
    private fun dispatchSearch(pageVM: RefundViewModel,query: String?) {
        pageVM.sendIntent(RefundIntent.ReasonChanged(query))
    }
    /**
     * These two values are the tabs that renderSelectedItemSection switches on.
     */
    override fun getFirstItem(): HomeTab = First
    override fun getSecondItem(): HomeTab = Second
}
