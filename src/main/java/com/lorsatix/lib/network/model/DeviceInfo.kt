/*
 * Device description model: os and appId must be passed, and the other fields default to empty
 * strings.
 */
package com.lorsatix.lib.network.model

data class DeviceInfo(
    val geoCode: String? = "",
    val imei: String? = "",
    val capability: String? = "",
    val os: String?,
    val appId: String?,
    val location: String? = "",
    val gcmId: String? = ""
)
