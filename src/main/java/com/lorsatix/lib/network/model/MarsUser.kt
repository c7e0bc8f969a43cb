/*
 * Groups an org id and name, a user id and name, a masked mobile number, a masked email and outlet
 * info; every field defaults to null.
 */
package com.lorsatix.lib.network.model

data class MarsUser(
    val marsOrgId: String? = null,
    val marsOrgName: String? = null,
    val marsUserId: String? = null,
    val marsUserName: String? = null,
    val maskedMobNo: String? = null,
    val maskedEmail: String? = null,
    val outletInfo: OutletInfo? = null
)
