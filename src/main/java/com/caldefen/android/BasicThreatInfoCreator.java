/*
 * Lets Android rebuild BasicThreatInfo objects from a Parcel and allocate typed arrays of them,
 * with all field reading left to the BasicThreatInfo Parcel constructor.
 */
package com.caldefen.android;

import android.os.Parcel;
import android.os.Parcelable;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

public final class BasicThreatInfoCreator implements Parcelable.Creator {
   private static long[] keys;

   static {
      long[] values = new long[6];
      values[0] = 194299016L;
      values[1] = 1117335153L;
      values[2] = 444897241L;
      values[3] = 581328384L;
      values[4] = 75055907L;
      values[5] = 302246409L;
      keys = values;
   }

   @Override
   public final Object createFromParcel(Parcel parcel) {
      return new BasicThreatInfo(parcel);
   }

   @Override
   public final Object[] newArray(int size) {
      // The array is created as BasicThreatInfo[], not Object[], so callers can cast it to the
      // element type.
      return new BasicThreatInfo[size];
   }
}
