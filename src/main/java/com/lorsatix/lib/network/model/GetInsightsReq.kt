/*
 * Insights request with a date range, an insight type, a session id and a user.
 */
package com.lorsatix.lib.network.model

data class GetInsightsReq(
    val loginLogId: String?,
    val fromDate: String?,
    val toDate: String?,
    val insightType: String?,
    val userInfo: UserInfoForReq?
)
