/*
 * Carries an announcement's id, subject, message and start and end dates, all nullable.
 */
package com.lorsatix.lib.network.model

data class Announcement(
    val endDate: String?,
    val id: Int?,
    val message: String?,
    val startDate: String?,
    val subject: String?
)
