/*
 * Adds one transaction's entries to a lazy list: a sticky date header when the transaction starts
 * a new day, then a clickable row with payer, reference number, date text, signed amount and an
 * optional status tag. The caller invokes it once per index, and grouping compares each entry only
 * with its immediate neighbours, so same-day transactions must sit next to each other in the list.
 * Dates arrive as strings of epoch milliseconds and are parsed into Calendars for DateUtils day
 * comparisons. Whether a divider follows the row depends on the next entry falling on the same
 * day.
 */
package app.history

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.Divider
import androidx.compose.material3.Text
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import app.components.StatusTag
import app.theme.AppTheme
import app.theme.ErrorRed
import app.theme.ItemBackground
import app.theme.PageBackground
import app.theme.PrimaryText
import app.theme.SectionHeaderText
import app.theme.StatusDefault
import app.theme.StatusPending
import app.theme.TextSecondary
import app.platform.LocalCurrencyToolsProvider
import app.resources.R
import app.compose.components.AmountRow
import app.util.CurrencyFormatter
import app.util.DateUtils
import com.lorsatix.lib.network.model.Txn
import java.util.Calendar
import java.util.Locale

/**
 * idx must be a valid index into historyList, and the entries at idx - 1 and idx + 1 are read to
 * decide the header and the divider; stickyHeader below needs the experimental opt-in.
 */
@OptIn(ExperimentalFoundationApi::class)
fun LazyListScope.addHistoryItems(
    idx: Int,
    historyList: List<Txn>,
    locale: Locale,
    onTransactionClick: (Txn) -> Unit,
) {
    val txnDateGroup = historyList[idx].txnDate
    // Stays false when txnDate is null, so an undated transaction gets neither a header nor a
    // divider.
    var isNotLastItemOfTheGroup = false
    // Captured by the item lambda for the "refunded on" and "paid on" text; a null or non-numeric
    // date leaves it at 0, which formats as the epoch.
    var txnDateMillis: Long = 0L
    if (txnDateGroup != null) {
        txnDateMillis = txnDateGroup.toLongOrNull() ?: 0L
        val currentTxnDate = Calendar.getInstance().apply { timeInMillis = txnDateMillis }
        // Null only for the first entry, which always opens a group and so always gets a header.
        val prevTxnDate = if (idx > 0) {
            Calendar.getInstance().apply {
                // A neighbour with a missing or non-numeric date resolves to 0 and counts as a
                // different day unless the current date also resolves to 0.
                timeInMillis = historyList[idx - 1].txnDate?.toLongOrNull() ?: 0L
            }
        } else null

        // Null for the last entry, so the final row of the whole list never gets a divider.
        val nextTxnDate = if (idx < historyList.size - 1) {
            Calendar.getInstance().apply {
                timeInMillis = historyList[idx + 1].txnDate?.toLongOrNull() ?: 0L
            }
        } else null

        // A date header opens every group of transactions made on the same day.
        if (prevTxnDate == null || with(DateUtils) { currentTxnDate.isNotSameDay(prevTxnDate) }) {
            stickyHeader {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(PageBackground)
                ) {
                    // Parses the same string as txnDateMillis, so it gives the same value.
                    val timeStamp = txnDateGroup.toLongOrNull() ?: 0L
                    val formattedDate = DateUtils.formatDate(
                        timeStamp,
                        stringResource(R.string.history_date_format),
                        locale
                    )
                    Text(
                        text = formattedDate,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 16.dp, vertical = 8.dp),
                        color = SectionHeaderText,
                        style = AppTheme.typography.header
                    )
                }
            }
        }
        // Example: entries 4, 5 and 6 share a day and entry 7 is later; 4 and 5 get dividers,
        // while 6 does not because its next neighbour is a different day.
        isNotLastItemOfTheGroup = nextTxnDate != null && with(DateUtils) { currentTxnDate.isSameDay(nextTxnDate) }
    }

    item {
        val currencyTools: CurrencyFormatter = LocalCurrencyToolsProvider.getCurrencyTools()
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(ItemBackground)
        ) {
            // The same Txn instance is shown and passed to onTransactionClick.
            val txn = historyList[idx]
            ConstraintLayout(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(16.dp)
                    .clickable { onTransactionClick(txn) }
            ) {
                // statusRef is used by the barrier even when no StatusTag is composed.
                val (payerRef, rrnRef, dateRef, amountRef, statusRef) = createRefs()
                // A missing amount is shown as zero.
                var amount = txn.txnAmt ?: 0.0
                var statusColor = StatusDefault
                val payerName: String
                val dateText: String
                val statusText: String
                // Only REFUND and PAY fill the labels; any other or null type leaves payer, date
                // and status blank, and only the amount is drawn.
                when (txn.txnType) {
                    "REFUND" -> {
                        payerName = txn.payerName ?: ""
                        dateText = stringResource(
                            R.string.refunded_on,
                            DateUtils.formatDate(txnDateMillis, stringResource(R.string.history_time_format), locale)
                        )
                        // Refunds are shown as negative amounts.
                        amount *= -1
                        // A case-insensitive substring match, so any status containing FAIL counts
                        // as failed; a null status falls through both checks to empty text.
                        if (txn.txnStatus?.contains("FAIL", ignoreCase = true) == true) {
                            statusText = stringResource(R.string.status_failed)
                        } else if (txn.txnStatus.equals("PENDING", ignoreCase = true)) {
                            statusText = stringResource(R.string.status_pending)
                            statusColor = StatusPending
                        } else {
                            // Empty status text means no StatusTag is drawn for this row.
                            statusText = ""
                        }
                    }

                    "PAY" -> {
                        payerName = txn.payerName ?: ""
                        dateText = stringResource(
                            R.string.paid_on,
                            DateUtils.formatDate(txnDateMillis, stringResource(R.string.history_time_format), locale)
                        )
                        // PARTIAL is checked before FULL, and the colour stays StatusDefault for
                        // both labels.
                        statusText = when {
                            txn.refundType.equals("PARTIAL", ignoreCase = true) ->
                                stringResource(R.string.partially_refunded)
                            txn.refundType.equals("FULL", ignoreCase = true) ->
                                stringResource(R.string.refunded)
                            else -> ""
                        }
                    }

                    else -> {
                        payerName = ""
                        dateText = ""
                        statusText = ""
                    }
                }

                Text(
                    text = payerName,
                    modifier = Modifier.constrainAs(payerRef) {
                        top.linkTo(parent.top)
                        start.linkTo(parent.start)
                    },
                    color = PrimaryText,
                    style = AppTheme.typography.body.copy(fontWeight = FontWeight.Medium)
                )
                // The barrier sits at the leftmost start edge of the amount and the status tag, so
                // the reference text stops 12dp short of whichever reaches further left.
                val amountBarrier = createStartBarrier(amountRef, statusRef)
                Text(
                    text = stringResource(R.string.reference_number, txn.rrn ?: ""),
                    modifier = Modifier.constrainAs(rrnRef) {
                        top.linkTo(payerRef.bottom)
                        start.linkTo(payerRef.start)
                        end.linkTo(amountBarrier, 12.dp)
                        // Width comes from the start and end constraints rather than the text's
                        // own length, keeping it clear of the right column.
                        width = Dimension.fillToConstraints
                    },
                    color = PrimaryText,
                    style = AppTheme.typography.body.copy(fontWeight = FontWeight.Medium)
                )
                Text(
                    text = dateText,
                    modifier = Modifier.constrainAs(dateRef) {
                        top.linkTo(rrnRef.bottom, 4.dp)
                        start.linkTo(payerRef.start)
                        // The date text is bounded only by the amount, not by the status tag.
                        end.linkTo(amountRef.start, 12.dp)
                        width = Dimension.fillToConstraints
                    },
                    color = TextSecondary,
                    style = AppTheme.typography.body
                )
                AmountRow(
                    modifier = Modifier.constrainAs(amountRef) {
                        top.linkTo(parent.top)
                        end.linkTo(parent.end)
                    },
                    currencyStyle = AppTheme.typography.body.copy(fontWeight = FontWeight.Medium),
                    text = currencyTools.formatAmount(amount.toDouble(), true),
                    amountStyle = AppTheme.typography.amount.copy(fontWeight = FontWeight.Bold),
                    color = if (amount >= 0.0F) PrimaryText else ErrorRed
                )
                // The tag is composed only when a branch above produced status text.
                if (statusText.isNotEmpty()) {
                    StatusTag(
                        modifier = Modifier.constrainAs(statusRef) {
                            end.linkTo(parent.end)
                            top.linkTo(amountRef.bottom, 8.dp)
                        },
                        text = statusText,
                        color = statusColor
                    )
                }
            }
            // Dividers separate rows only within a same-day group, never before the next header.
            if (isNotLastItemOfTheGroup) {
                Divider()
            }
        }
    }
}
