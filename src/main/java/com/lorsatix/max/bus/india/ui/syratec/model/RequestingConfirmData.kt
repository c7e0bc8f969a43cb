/*
 * Holds what a request confirmation needs: VPA, amount, optional expiry, submit time and notes. It
 * is parcelled by hand. writeToParcel and createFromParcel must keep the same field order and the
 * presence marker before the nested expiry. The reader applies !! to each string, which works
 * because the non-null properties always write non-null strings.
 */
package com.lorsatix.max.bus.india.ui.syratec.model

import android.os.Parcel
import android.os.Parcelable
import com.lorsatix.max.bus.india.ui.collect.model.ExpirySelectionItemData

/**
 * Every property has a default, so RequestingConfirmData() builds an empty instance with no expiry
 * and a zero timestamp.
 */
data class RequestingConfirmData(
    val vpa: String = "",
    val transactionAmount: String = "",
    val expire: ExpirySelectionItemData? = null,
    val submitTimestamp: Long = 0L,
    val notes: String = "",
): Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(vpa)
        parcel.writeString(transactionAmount)
        // A marker int comes first: 0 means no expiry, and 1 means the expiry's own int code
        // follows, so a present expiry writes 1 and then its code.
        if (expire == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The expiry is written directly instead of through writeParcelable, so no class name
            // goes into the parcel and the reader must call ExpirySelectionItemData.CREATOR
            // itself.
            expire.writeToParcel(parcel, flags)
        }
        parcel.writeLong(submitTimestamp)
        parcel.writeString(notes)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * expire prints through the default Object toString, because ExpirySelectionItemData does not
     * override it.
     */
    override fun toString(): String {
        return "RequestingConfirmData(vpa=$vpa, transactionAmount=$transactionAmount, expire=$expire, submitTimestamp=$submitTimestamp, notes=$notes)"
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable lookup
     * needs.
     */
    companion object CREATOR : Parcelable.Creator<RequestingConfirmData> {
        override fun createFromParcel(parcel: Parcel): RequestingConfirmData = RequestingConfirmData(
            vpa = parcel.readString()!!,
            transactionAmount = parcel.readString()!!,
            expire = if (parcel.readInt() == 0) {
                 null
            } else {
                // This branch only runs when the marker was 1, so the next int in the parcel is
                // the expiry code.
                ExpirySelectionItemData.CREATOR.createFromParcel(parcel)
            },
            submitTimestamp = parcel.readLong(),
            notes = parcel.readString()!!,
        )

        override fun newArray(size: Int): Array<RequestingConfirmData?> {
            return arrayOfNulls(size)
        }
    }
}
