/*
 * Holds up to eight optional strings about a user and outlet and makes them Parcelable, writing
 * and reading them in one fixed order.
 */
package com.lorsatix.lib.network.model

import android.os.Parcel
import android.os.Parcelable

data class UserInfoForReq(val orgId: String? = null , val outletId:String? = null, val userId:String? = null, val email: String? = null,
                          val vpa:String? = null, val fcmToken: String?=null, val notifyId:String? = null, val isRead:String? = null) : Parcelable {

    /**
     * Zero, because no field is a file descriptor.
     */
    override fun describeContents() = 0

    /**
     * createFromParcel reads by position, so any field added or moved here must be matched there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
        writeString(orgId)
        writeString(outletId)
        writeString(userId)
        writeString(email)
        writeString(vpa)
        writeString(fcmToken)
        writeString(notifyId)
        writeString(isRead)
    }

    companion object CREATOR : Parcelable.Creator<UserInfoForReq> {
        override fun createFromParcel(parcel: Parcel): UserInfoForReq = parcel.run {
            // Reads are positional: the first string becomes orgId and the eighth becomes isRead.
            UserInfoForReq(readString(), readString(), readString(), readString(), readString(),
                    readString(), readString(), readString()
            )
        }
        override fun newArray(size: Int) = arrayOfNulls<UserInfoForReq>(size)
    }
}
