/*
 * Request with four nullable fields, each given explicitly because none has a default.
 */
package com.lorsatix.lib.network.model

data class VerifyOtpReq(val emailSmsFlag: String? ,  val loginLogId: String? ,
                        val otp: String? , val ssoToken: String?)
