package com.lorsatix.lib.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * One transaction of the merchant: a payment received ("PAY") or a refund ("REFUND"). txnDate is
 * the time in epoch milliseconds; refundType is "PARTIAL" or "FULL" once a payment was refunded.
 */
@Parcelize
data class Txn(
    val txnId: String? = null,
    val txnRefNo: String? = null,
    val txnType: String? = null,
    val txnAmt: Double? = null,
    val txnStatus: String? = null,
    val txnDate: String? = null,
    val payerName: String? = null,
    val payerVpa: String? = null,
    val refundType: String? = null,
    val rrn: String? = null,
    val remarks: String? = null,
    val refundRemarks: String? = null,
) : Parcelable
