/*
 * Insights response listing insights; the session id and the list have no defaults, unlike the
 * error fields.
 */
package com.lorsatix.lib.network.model

class GetInsightsResp(
    errorCode: String? = null,
    errorDescription: String? = null,
    val loginLogId: String?,
    val insights: List<Insight>?
) : BaseBody(errorCode, errorDescription)
