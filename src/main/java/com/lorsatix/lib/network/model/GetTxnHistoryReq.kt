/*
 * Transaction history request carrying a login log id and user info.
 */
package com.lorsatix.lib.network.model

data class GetTxnHistoryReq(
    val loginLogId: String?,
    val userInfo: UserInfoForReq?,
)
