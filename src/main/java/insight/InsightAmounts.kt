/*
 * Picks the figure to show for an insight, either the net collected amount or the transaction
 * count.
 */
package insight

import com.lorsatix.lib.network.model.Insight

fun Insight.amount(displayMode: DisplayMode): Double {
    return if (displayMode == DisplayMode.AmountMode) {
        // Missing refunds count as zero, and a missing collection amount gives 0.0.
        totCollectionAmt?.let { it - (totRefundAmt ?: 0.0) } ?: 0.0
    } else {
        (totCollectTxns ?: 0).toDouble()
    }
}
