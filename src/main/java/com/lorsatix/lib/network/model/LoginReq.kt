/*
 * Request body that pairs client info with user info for login; either may be null.
 */
package com.lorsatix.lib.network.model

data class LoginReq (
    val clientInfo: ClientInfo?,
    val userInfo: UserInfoReq?
)
