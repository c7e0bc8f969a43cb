/*
 * Holds two nullable string settings, forgotpwdurl and safetynetflag, with no logic of its own.
 */
package com.lorsatix.lib.network.model

data class AppConfig(
        val forgotpwdurl: String?,
        val safetynetflag: String?
)
