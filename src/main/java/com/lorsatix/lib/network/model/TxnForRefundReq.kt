package com.lorsatix.lib.network.model

/** The payment to refund and how much of it. */
data class TxnForRefundReq(
    val amount: Double?,
    val payerVpa: String?,
    val refundReason: String?,
    val txnId: String?,
)
