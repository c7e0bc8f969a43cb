/*
 * Wraps a request body of any type with a header; if no header is passed, generateEchoHeader() is
 * called again for each new instance.
 */
package com.lorsatix.lib.network.model

data class CommonReq<T>(val header: EchoHeader = generateEchoHeader(), val body: T)
