/*
 * Implements Android's Parcelable.Creator for SendThreatInfoRespondModel. createFromParcel hands
 * the whole Parcel to that class's Parcel constructor, which reads the fields. newArray supplies
 * typed arrays for the framework's array reads.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.secure.net.SendThreatInfoRespondModel;

public final class SendThreatInfoRespondModelCreator implements Parcelable.Creator {
    private static long[] keys;

    static {
        SendThreatInfoRespondModelCreator.keys = new long[6];
        SendThreatInfoRespondModelCreator.keys[0] = 193661269;
        SendThreatInfoRespondModelCreator.keys[1] = 974373102;
        SendThreatInfoRespondModelCreator.keys[2] = 249501955;
        SendThreatInfoRespondModelCreator.keys[3] = 1358092711;
        SendThreatInfoRespondModelCreator.keys[4] = 863185894;
        SendThreatInfoRespondModelCreator.keys[5] = 434956517;
    }

    @Override
    public final Object createFromParcel(final Parcel parcel) {
        // The constructor reads from the parcel's current position, so its read order has to match
        // the order the model was written in.
        return new SendThreatInfoRespondModel(parcel);
    }

    @Override
    public final Object[] newArray(final int n) {
        // The array holds n null references until the framework fills each slot.
        return new SendThreatInfoRespondModel[n];
    }
}
