/*
 * Adds key exponents, moduli and a random value to the shared code and message body; every field
 * defaults to null.
 */
package com.lorsatix.lib.network.model

class PreLoginResp(
    code: String? = null,
    message: String? = null,
    val ngExponent: String? = null,
    val ngModulus: String? = null,
    val otrcPublicKey: String? = null,
    val random: String? = null,
    val otrcExponent: String? = null
) : BaseBody(code, message)
