/*
 * Response passing code and message to BaseBody, plus an optional Txn list.
 */
package com.lorsatix.lib.network.model

class GetTxnHistoryResp(
    code: String? = null,
    message: String? = null,
    val txnInfo: List<Txn>?
) : BaseBody(code, message)
