/*
 * Inbox notification with read flag, subject, message, id and date, all nullable strings.
 */
package com.lorsatix.lib.network.model

data class InboxNotification(
    val isRead: String?,
    val message: String?,
    val notifyId: String?,
    val subject: String?,
    val notifyDate: String?
)
