/*
 * Shows one transaction's details and, when the loaded details allow it, a refund form driven by
 * RefundViewModel. The passed Txn fills the rows at once. Once the view model's txnDetails load,
 * they supply the payer name, the VPA and the detail entries. Edits and the refund call go to the
 * view model as RefundIntent values, and its state flow redraws the page. Its one handled effect,
 * TxnResultEffect, hands the result to the previous screen and closes this one.
 */
package app.refund

import android.app.Application
import androidx.annotation.StringRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.R
import app.compose.components.ActionButton
import app.compose.components.DlsSwitch
import app.compose.components.basicTextFieldValueCore
import app.dialog.EventEffect
import app.dialog2.CommonPage
import app.platform.LocalCurrencyToolsProvider
import app.platform.LocalNavControllerProvider
import app.theme.AppTheme
import app.theme.ErrorRed
import app.theme.InkSecondary
import app.util.DateUtils
import com.lorsatix.lib.network.model.GetTxnDetailsResp
import com.lorsatix.lib.network.model.HttpState
import com.lorsatix.lib.network.model.Txn
import com.lorsatix.max.common.event.GlobalEvent
import home.HomeContent
import navigation.setPopBackData
import org.koin.compose.koinInject

/**
 * A transaction's details (getTxnDetails) and, where the bank allows it, its refund: the market's
 * reason field (HomeContent), the amount, and the refund call. A refunded transaction goes back to
 * the history as "RefundSuc".
 */
@Composable
fun TxnDetailScreen(transaction: Txn) {
    val app = LocalContext.current.applicationContext as Application
    // Keyed by txnId, so each transaction gets its own view model instance rather than sharing one
    // page state.
    val pageVM: RefundViewModel = viewModel(key = transaction.txnId) { RefundViewModel(app, transaction) }
    val uiState by pageVM.stateFlowRef.collectAsState()
    // Resolved from Koin; the market's implementation draws each detail entry and the refund
    // content below.
    val content: HomeContent = koinInject()
    val navController = LocalNavControllerProvider.getNavController()
    EventEffect(pageVM) { effect ->
        if (effect is RefundEffect.TxnResultEffect) {
            // The data is set while this page is still on top, then the page pops, so the previous
            // entry can pick it up under "RefundSuc".
            navController.setPopBackData("RefundSuc", GlobalEvent.RefundSuc(effect.result))
            navController.popBackStack()
        }
    }
    // Null while loading, on failure, or when the result is another type; the rows then fall back
    // to the passed transaction.
    val details = (uiState.txnDetails as? HttpState.Success<*>)?.result as? GetTxnDetailsResp
    CommonPage(title = stringResource(R.string.txn_detail_title), onBackClick = { navController.popBackStack() }) {
        // The page's rows, the market's refund content and the amount keep 16dp from the screen's edges.
        Column(Modifier.padding(horizontal = 16.dp)) {
            val currencyTools = LocalCurrencyToolsProvider.getCurrencyTools()
            // A missing amount shows an empty value rather than a formatted zero.
            TxnDetailScreen.LabelValueRow(R.string.txn_amount_label, transaction.txnAmt?.let { currencyTools.formatAmount(it, true) }.orEmpty())
            TxnDetailScreen.LabelValueRow(R.string.txn_payer_label, details?.payerName ?: transaction.payerName.orEmpty())
            TxnDetailScreen.LabelValueRow(R.string.txn_vpa_label, details?.payerVpa ?: transaction.payerVpa.orEmpty())
            // The date and time formats are joined by one space into a single pattern, applied in
            // the configuration's first locale.
            val dateFormat = stringResource(R.string.history_date_format) + " " + stringResource(R.string.history_time_format)
            val locale = LocalConfiguration.current.locales[0]
            // txnDate is parsed as a Long before formatting; a missing or non-numeric date shows
            // an empty value.
            TxnDetailScreen.LabelValueRow(R.string.txn_date_label, transaction.txnDate?.toLongOrNull()?.let { DateUtils.formatDate(it, dateFormat, locale) }.orEmpty())
            TxnDetailScreen.LabelValueRow(R.string.txn_rrn_label, transaction.rrn.orEmpty())
            (details?.txnInfo ?: listOf(transaction)).forEach { content.renderTransactionDetail(it) }
            // Missing details count as not allowed, so the refund form stays hidden until the
            // details load.
            if (details?.isRefundAllowed == true) {
                Spacer(Modifier.height(16.dp))
                content.renderPageContent(pageVM, uiState)
                Row(
                    Modifier.fillMaxWidth().padding(vertical = 8.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(stringResource(R.string.refund_full_amount), style = AppTheme.typography.body)
                    // The switch only reports its new value; its effect on the amount happens in
                    // the view model.
                    DlsSwitch(checked = uiState.fullAmount, onCheckedChange = { pageVM.sendIntent(RefundIntent.SetFullAmountIntent(it)) })
                }
                // The filter takes digits with an optional point and up to two decimals: 12, 12.
                // and 12.50 pass, and so does the empty text. An entry such as 12.345 or 1a is
                // dropped, so the field keeps its previous value.
                basicTextFieldValueCore(
                    value = uiState.amountInput,
                    // An amount of at most two decimals is taken and checked against the loaded
                    // details; the check writes the amount in its own format, so the entry is put
                    // back.
                    onValueChange = {
                        if (Regex("\\d*(\\.\\d{0,2})?").matches(it.text)) {
                            pageVM.sendIntent(RefundIntent.AmountInputChanged(it))
                            pageVM.sendIntent(RefundIntent.TxnDetailsLoaded(details))
                            pageVM.sendIntent(RefundIntent.AmountInputChanged(it))
                        }
                    },
                    modifier = Modifier.fillMaxWidth(),
                    placeholder = stringResource(R.string.txn_amount_label),
                )
                // The error text comes from the view model's check; any non-empty error also
                // disables the button.
                if (uiState.amountError.isNotEmpty()) {
                    Text(uiState.amountError, color = ErrorRed, style = AppTheme.typography.caption)
                }
                ActionButton(
                    modifier = Modifier.fillMaxWidth().padding(top = 16.dp),
                    enabled = uiState.reason != null && uiState.amountInput.text.toDoubleOrNull() != null &&
                        uiState.amountError.isEmpty() && uiState.refundState !is HttpState.Loading,
                    onClick = { pageVM.sendIntent(RefundIntent.DoRefund) },
                    text = stringResource(R.string.refund_button),
                )
            }
        }
    }
}

/**
 * Holds the row helper under the screen's name, so it is called as TxnDetailScreen.LabelValueRow
 * beside the composable of the same name.
 */
object TxnDetailScreen {
    /** One labelled value of the details. */
    @Composable
    fun LabelValueRow(@StringRes label: Int, value: String) {
        // The label sits on the left in the secondary colour and the value on the right; an empty
        // value leaves the right side blank.
        Row(Modifier.fillMaxWidth().padding(vertical = 6.dp), horizontalArrangement = Arrangement.SpaceBetween) {
            Text(stringResource(label), color = InkSecondary, style = AppTheme.typography.body)
            Text(value, style = AppTheme.typography.body)
        }
    }
}
