/*
 * Login validation response: code and message go to BaseBody, and each added field, such as
 * ssoToken or unreadMsgCount, defaults to null.
 */
package com.lorsatix.lib.network.model

class ValidateLoginResp(code: String? = null,
                        message: String? = null,
                        val loginLogId: String? = null,
                        val ssoToken: String? = null,
                        val userType: String? = null,
                        val userInfo: UserInfo? = null,
                        val outletInfo: OutletInfo? = null,
                        val unreadMsgCount: String? = null) : BaseBody(code, message)
