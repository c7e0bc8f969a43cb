/*
 * Holds an account's accountNo, bankName and ifsc as nullable strings, and can be passed between
 * Android components as a Parcelable.
 */
package com.lorsatix.lib.network.model

import android.os.Parcel
import android.os.Parcelable

data class AccountInfo(val accountNo: String?, val bankName:String?, val ifsc:String?): Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<AccountInfo> = object: Parcelable.Creator<AccountInfo> {

            override fun createFromParcel(source: Parcel): AccountInfo {
                // Reads the three strings in the order writeToParcel writes them, so changing one
                // order without the other puts values in the wrong fields.
                return AccountInfo(source.readString(), source.readString(), source.readString())
            }

            override fun newArray(size: Int): Array<AccountInfo?> {
                return arrayOfNulls(size)
            }
        }

    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(accountNo)
        dest.writeString(bankName)
        dest.writeString(ifsc)
    }
}
