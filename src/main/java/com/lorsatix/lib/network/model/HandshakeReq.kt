/*
 * Handshake request that wraps a single nullable ClientInfo.
 */
package com.lorsatix.lib.network.model

data class HandshakeReq(
    val clientInfo: ClientInfo?
)
