/*
 * Logout request that carries the login log id, SSO token and user info; each may be null.
 */
package com.lorsatix.lib.network.model

data class LogoutReq(
    val loginLogId: String?,
    val ssoToken: String?,
    val userInfo: UserInfoForReq?
)
