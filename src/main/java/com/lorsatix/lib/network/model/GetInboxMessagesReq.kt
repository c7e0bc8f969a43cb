/*
 * Inbox request carrying a session id and a user, both defaulting to null.
 */
package com.lorsatix.lib.network.model

data class GetInboxMessagesReq(
    val loginLogId: String? = null,
    val userInfo: UserInfoForReq? = null
)
