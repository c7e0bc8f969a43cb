/*
 * Bundles login, user, client, transaction, GST and device details into one refund request.
 */
package com.lorsatix.lib.network.model

/**
 * Only gstinfo has a default, so callers may leave it out and it stays null.
 */
data class RefundReq(val loginLogId: String?, val userInfo: UserInfoForReq?, val clientInfo: ClientInfo?,
                     val txnInfo: TxnForRefundReq?,
                     val gstinfo: GstInfo? = null,
                     val deviceInfo: DeviceInfo?)
