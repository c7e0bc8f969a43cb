/*
 * Login request pairing optional client details with user details.
 */
package com.lorsatix.lib.network.model

data class EmailLoginReq(
    val clientInfo: ClientInfo?,
    val userInfo: UserInfoReq?
)
