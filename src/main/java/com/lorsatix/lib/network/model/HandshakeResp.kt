/*
 * Handshake response: BaseBody code and message plus nullable config, announcements and app info.
 */
package com.lorsatix.lib.network.model

class HandshakeResp(
    code: String? = null,
    message: String? = null,
    val appConfig: AppConfig?,
    val announcements: List<Announcement>?,
    val appInfo: AppInfo?,
) : BaseBody(code, message)
