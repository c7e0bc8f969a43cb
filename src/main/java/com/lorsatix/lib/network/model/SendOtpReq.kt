/*
 * Holds the login log id, SSO token and email-or-SMS flag for an OTP send request.
 */
package com.lorsatix.lib.network.model

data class SendOtpReq(val loginLogId: String?,
                      val ssoToken: String?,
                      val emailSmsFlag: String?)
