/*
 * Holds an outlet's collection total, refund total and transaction count over a from-to range;
 * every field defaults to null.
 */
package com.lorsatix.lib.network.model

data class Insight(
    val outletId: String? = null,
    val totCollectionAmt: Double? = null,
    val totRefundAmt: Double? = null,
    val totCollectTxns: Int? = null,
    val fromDate: Long? = null,
    val toDate: Long? = null
)
