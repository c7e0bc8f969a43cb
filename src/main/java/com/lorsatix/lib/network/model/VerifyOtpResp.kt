/*
 * Response passing code and message to BaseBody; loginLogId and ssoToken have no defaults.
 */
package com.lorsatix.lib.network.model

class VerifyOtpResp(code: String? = null,
                    message: String? = null,
                    val loginLogId: String?,
                    val ssoToken: String?
) : BaseBody(code, message)
