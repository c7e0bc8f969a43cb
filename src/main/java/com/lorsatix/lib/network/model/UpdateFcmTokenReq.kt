package com.lorsatix.lib.network.model

/** Registers the device's push token (userInfo.fcmToken) for the signed-in user. */
data class UpdateFcmTokenReq(
    val loginLogId: String?,
    val userInfo: UserInfoForReq?,
)

class UpdateFCMTokenResp(code: String? = null, message: String? = null) : BaseBody(code, message)
