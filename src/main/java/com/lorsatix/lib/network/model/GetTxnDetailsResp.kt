/*
 * Transaction details response with payer, amount, refund flag and transaction list, plus error
 * fields passed to BaseBody.
 */
package com.lorsatix.lib.network.model

class GetTxnDetailsResp(
    errorCode: String? = null,
    errorDescription: String? = null,
    val netCollectedAmount: String?,
    val payerName: String?,
    val payerVpa: String?,
    val isRefundAllowed: Boolean?,
    val txnInfo: List<Txn>?
) : BaseBody(errorCode, errorDescription) {
    /**
     * Rebuilds the response with every other value kept, including the inherited error fields, and
     * puts in the given transaction list, which may be null.
     */
    fun copy(txnList: List<Txn>?): GetTxnDetailsResp {
        return GetTxnDetailsResp(
            this.errorCode, this.errorDescription,
            this.netCollectedAmount, this.payerName,
            this.payerVpa, this.isRefundAllowed, txnList
        )
    }
}
