/*
 * Message header model holding a message id, a timestamp and a country, each nullable.
 */
package com.lorsatix.lib.network.model

data class EchoHeader(
    val msgId: String?,
    val timestamp: String?,
    val country: String?
)
