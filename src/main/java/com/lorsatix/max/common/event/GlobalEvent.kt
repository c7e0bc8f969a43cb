/*
 * Groups event types as nested classes. RefundSuc carries a refunded Txn across parcels by
 * wrapping it with writeParcelable.
 */
package com.lorsatix.max.common.event

import android.os.Parcel
import android.os.Parcelable
import com.lorsatix.lib.network.model.Txn

class GlobalEvent {

    class RefundSuc(val txn: Txn) : Parcelable {
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            // writeParcelable records Txn's class name before its content, so the reader needs a
            // class loader that can load Txn.
            parcel.writeParcelable(txn, flags)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<RefundSuc> {
            /**
             * RefundSuc's class loader is used to resolve Txn; !! throws if the parcel held a
             * null.
             */
            override fun createFromParcel(parcel: Parcel): RefundSuc {
                return RefundSuc(
                    parcel.readParcelable(RefundSuc::class.java.classLoader)!!
                )
            }

            override fun newArray(size: Int): Array<RefundSuc?> {
                return arrayOfNulls(size)
            }
        }
    }
}
