/*
 * Request value holding a password with its ngEncoding, ngEncrypted, passwordLength and random
 * strings; orgId, userId and email default to null.
 */
package com.lorsatix.lib.network.model

data class UserInfoReq(val ngEncoding: String?, val ngEncrypted: String?,
                       val orgId: String? = null,
                       val password: String?,
                       val passwordLength: String?,
                       val random: String?,
                       val userId: String? = null,
                       val email: String? = null
)
