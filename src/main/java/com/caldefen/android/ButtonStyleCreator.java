/*
 * Supplies the Parcelable.Creator that the Android framework calls to turn parcel data back into
 * ButtonStyle objects and to allocate arrays of them.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.internal.vguard.fullscreendialog.models.ButtonStyle;

public final class ButtonStyleCreator implements Parcelable.Creator<ButtonStyle> {

    private static long[] keys = new long[]{
            119766219L,
            1701629551L,
            1512693776L,
            591205179L
    };
    @Override
    public final ButtonStyle createFromParcel(Parcel source) {
        // All field reading is left to the ButtonStyle(Parcel) constructor, and this creator keeps
        // no per-call state.
        return new ButtonStyle(source);
    }

    @Override
    public final ButtonStyle[] newArray(int size) {
        // Every slot of the returned array starts as null.
        return new ButtonStyle[size];
    }
}
