/*
 * Implements Android's Parcelable.Creator so that the framework can rebuild DataSyncCheckRespond
 * objects from a Parcel. Reading the fields is left to that class's Parcel constructor, so this
 * creator holds no logic of its own.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.secure.net.DataSyncCheckRespond;

public final class DataSyncCheckRespondCreator implements Parcelable.Creator {
    private static long[] keys;

    static {
        DataSyncCheckRespondCreator.keys = new long[4];
        DataSyncCheckRespondCreator.keys[0] = 1589189065;
        DataSyncCheckRespondCreator.keys[1] = 1190457926;
        DataSyncCheckRespondCreator.keys[2] = 598495367;
        DataSyncCheckRespondCreator.keys[3] = 1432368102;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // Reading starts at the parcel's current position, so the read order inside
        // DataSyncCheckRespond must match the order in which the object was written.
        return new DataSyncCheckRespond(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        // Returns n empty slots typed as DataSyncCheckRespond, which the framework fills when it
        // reads typed arrays.
        return new DataSyncCheckRespond[n];
    }
}
