/*
 * OTP send reply whose code and message go to BaseBody with null defaults; loginLogId, ssoToken
 * and userInfo have no defaults, so every caller must pass them, even as null.
 */
package com.lorsatix.lib.network.model

class SendOtpResp(code: String? = null, message: String? = null,
                  val loginLogId:String?,
                  val ssoToken:String?,
                  val userInfo: UserInfo?
                   ) : BaseBody(code,message)
