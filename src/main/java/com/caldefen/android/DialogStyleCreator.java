/*
 * Supplies the Parcelable.Creator that the Android framework calls to rebuild VKDialogStyle
 * objects from parcel data and to allocate arrays of them.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.internal.vguard.fullscreendialog.models.VKDialogStyle;

public final class DialogStyleCreator implements Parcelable.Creator<VKDialogStyle> {

    private static long[] keys = new long[]{
            2008949735L,
            1697501568L,
            1443335364L
    };
    @Override
    public final VKDialogStyle createFromParcel(Parcel source) {
        // The VKDialogStyle(Parcel) constructor does all field reading, so it must read values in
        // the order they were written.
        return new VKDialogStyle(source);
    }

    @Override
    public final VKDialogStyle[] newArray(int size) {
        return new VKDialogStyle[size];
    }
}
