/*
 * Response that passes code and message up to BaseBody and adds its own nullable status.
 */
package com.lorsatix.lib.network.model

class LogoutResp (
    code: String? = null,
    message: String? = null,
    val status: String?
) : BaseBody(code, message)
