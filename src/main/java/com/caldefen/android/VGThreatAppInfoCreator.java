/*
 * Rebuilds VGThreatAppInfo objects from a Parcel through their Parcel constructor, and makes typed
 * arrays of them, as Parcelable.Creator requires.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.vguard.model.VGThreatAppInfo;

public final class VGThreatAppInfoCreator implements Parcelable.Creator<VGThreatAppInfo> {
    @Override
    public VGThreatAppInfo createFromParcel(Parcel parcel) {
        return new VGThreatAppInfo(parcel);
    }

    @Override
    public VGThreatAppInfo[] newArray(int size) {
        return new VGThreatAppInfo[size];
    }
}
