package com.lorsatix.max.common.model

/** The keys and random that preLogin issues for encrypting a password (PreLoginResp's fields). */
data class EncryptionParams(
    val ngExponent: String?,
    val ngModulus: String?,
    val otrcPublicKey: String?,
    val random: String?,
    val otrcExponent: String?,
)
