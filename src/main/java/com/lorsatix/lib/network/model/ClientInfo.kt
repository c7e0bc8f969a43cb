/*
 * Describes the calling client with its app id, name and version, device id and type, ip,
 * location, os, rootBeerCount and skipUpdate; every field is nullable.
 */
package com.lorsatix.lib.network.model

data class ClientInfo(val appId: String?,
                      val appName: String?,
                      val appVersion: Int?,
                      val deviceId: String?,
                      val deviceType: String?,
                      val ip: String?,
                      val location: String?,
                      val os: String?,
                      val rootBeerCount: Int?,
                      val skipUpdate: Boolean?)
