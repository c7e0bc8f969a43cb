/*
 * Builds a request header from one time value, so the message id and the formatted timestamp
 * agree, and sets the country to a fixed "IN".
 */
@file:JvmName("EchoHeaderKt")

package com.lorsatix.lib.network.model

import com.lorsatix.lib.network.utils.formatTimestamp
import java.security.SecureRandom
import java.util.Locale
import java.util.UUID

fun generateEchoHeader(currentTimeInMillis: Long = System.currentTimeMillis()) = EchoHeader(
    generateMsgId(currentTimeInMillis),
    formatTimestamp(currentTimeInMillis),
    "IN"
)

/**
 * Joins the millis, one digit from 0 to 8 and the 32-character uppercase UUID without dashes, then
 * keeps the first 30 characters. With a 13-digit time, only 16 UUID characters remain.
 */
private fun generateMsgId(currentTimeInMillis: Long): String {
    val uuid = UUID.randomUUID()
    val random = SecureRandom()
    val randNoInRange = random.nextInt(9)

    // Epoch timestamp + 1 random digit + UUID without dashes
    var msgId =
        currentTimeInMillis.toString() + randNoInRange + uuid.toString()
            .replace("-", "").uppercase(Locale.getDefault())
    // Substring it from 0 to 30 means 30 characters
    msgId = msgId.substring(0, Math.min(30, msgId.length))
    return msgId
}
