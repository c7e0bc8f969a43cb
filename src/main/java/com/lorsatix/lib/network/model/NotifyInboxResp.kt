/*
 * Response that passes code and message to BaseBody and adds a login log id and an unread message
 * count, which is held as a String.
 */
package com.lorsatix.lib.network.model

class NotifyInboxResp (
    code: String? = null,
    message: String? = null,
    val loginLogId: String? = null,
    val unreadMsgCount: String? = null
) : BaseBody(code, message)
