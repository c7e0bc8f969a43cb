/*
 * Inbox response with a session id, an unread count held as a string and notifications, plus error
 * fields handed to BaseBody.
 */
package com.lorsatix.lib.network.model

class GetInboxMessagesResp(
    errorCode: String? = null,
    errorDescription: String? = null,
    val loginLogId: String? = null,
    val unreadMsgCount: String? = null,
    val notificationsList: List<InboxNotification>? = null
) : BaseBody(errorCode, errorDescription)
