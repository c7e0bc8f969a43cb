/*
 * Models one expiry choice as a label resource id in code and parcels it as a single int. The
 * companion builds seven preset options, with the first as the default. Because this is not a data
 * class, a parcel round trip rebuilds an object with the same code that is not equal to the preset
 * it came from.
 */
package com.lorsatix.max.bus.india.ui.collect.model

import android.os.Parcel
import android.os.Parcelable
import app.resources.ResourceIds

class ExpirySelectionItemData(val code: Int): Parcelable {

    companion object {
        private val EXPIRY_OPTION_1 = ExpirySelectionItemData(ResourceIds.EXPIRY_LABEL_1)
        private val EXPIRY_OPTION_2 = ExpirySelectionItemData(ResourceIds.EXPIRY_LABEL_2)
        private val EXPIRY_OPTION_3 = ExpirySelectionItemData(ResourceIds.EXPIRY_LABEL_3)
        private val EXPIRY_OPTION_4 = ExpirySelectionItemData(ResourceIds.EXPIRY_LABEL_4)
        private val EXPIRY_OPTION_5 = ExpirySelectionItemData(ResourceIds.EXPIRY_LABEL_5)
        private val EXPIRY_OPTION_6 = ExpirySelectionItemData(ResourceIds.EXPIRY_LABEL_6)
        private val EXPIRY_OPTION_7 = ExpirySelectionItemData(ResourceIds.EXPIRY_LABEL_7)

        /**
         * Holds the seven presets in label order, from 1 to 7.
         */
        private val EXPIRY_OPTIONS = listOf(
            EXPIRY_OPTION_1,
            EXPIRY_OPTION_2,
            EXPIRY_OPTION_3,
            EXPIRY_OPTION_4,
            EXPIRY_OPTION_5,
            EXPIRY_OPTION_6,
            EXPIRY_OPTION_7,
        )

        /**
         * Returns the shared first preset instance, not a new object.
         */
        fun getDefault() = EXPIRY_OPTION_1

        @JvmField
        val CREATOR: Parcelable.Creator<ExpirySelectionItemData> = ExpirySelectionItemDataCreator()
    }

    class ExpirySelectionItemDataCreator : Parcelable.Creator<ExpirySelectionItemData> {

        /**
         * Reads back the single int that writeToParcel writes, so the two methods must stay in
         * step.
         */
        override fun createFromParcel(parcel: Parcel) = ExpirySelectionItemData(
            parcel.readInt()
        )

        /**
         * Returns an array of the given size with every slot null, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int) = arrayOfNulls<ExpirySelectionItemData>(size)
    }

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
    }
}
