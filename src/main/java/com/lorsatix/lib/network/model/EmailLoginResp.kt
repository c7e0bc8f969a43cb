/*
 * Login response that adds session id, token, user and user-list fields to the error fields passed
 * to BaseBody.
 */
package com.lorsatix.lib.network.model

class EmailLoginResp(
    errorCode: String? = null,
    errorDescription: String? = null,
    val loginLogId: String? = null,
    val ssoToken: String? = null,
    val userInfo: UserInfo? = null,
    val marsUserList: List<MarsUser>? = null
) : BaseBody(errorCode, errorDescription)
