/*
 * Transaction details request; txnInfo is its only non-nullable field.
 */
package com.lorsatix.lib.network.model

data class GetTxnDetailsReq(
    val loginLogId: String?,
    val userInfo: UserInfoForReq?,
    val txnInfo: Txn
)
