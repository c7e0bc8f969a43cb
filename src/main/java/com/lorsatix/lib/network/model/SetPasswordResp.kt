/*
 * Passes status and message, both defaulting to null, to BaseBody and adds outlet info.
 */
package com.lorsatix.lib.network.model

class SetPasswordResp(
    status: String? = null,
    message: String? = null,
    val outletInfo: OutletInfo?
) : BaseBody(status, message)
