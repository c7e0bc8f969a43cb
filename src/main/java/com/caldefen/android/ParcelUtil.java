/*
 * Reads a Parcelable with the target class's own loader and returns it typed as that class.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

/** Reads back what Parcel.writeParcelable wrote. */
public final class ParcelUtil {
    private ParcelUtil() {
    }

    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T readParcelable(Parcel in, Class<T> type) {
        // A value of some other class throws a ClassCastException. A null read from the parcel is
        // returned as null.
        return type.cast(in.readParcelable(type.getClassLoader()));
    }
}
