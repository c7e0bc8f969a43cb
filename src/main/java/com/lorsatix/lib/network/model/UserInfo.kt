package com.lorsatix.lib.network.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** The signed-in merchant user as the backend returns it; maskedOpaques is the masked mobile number. */
@Parcelize
data class UserInfo(
    val orgId: String? = null,
    val userId: String? = null,
    val email: String? = null,
    val mobileNo: String? = null,
    val maskedOpaques: String? = null,
) : Parcelable
