/*
 * Request body that names a login log id and user info; both stay null unless given.
 */
package com.lorsatix.lib.network.model

data class NotifyInboxReq(
    val loginLogId: String? = null,
    val userInfo: UserInfoForReq? = null
)
