/*
 * Holds app update details as nullable strings: features, message, update code, type and URL.
 */
package com.lorsatix.lib.network.model

data class AppInfo(
        val features: String?,
        val message: String?,
        val updateCode: String?,
        val updateType: String?,
        val updateUrl: String?
)
