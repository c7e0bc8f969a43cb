/*
 * Carries one Android Context in a public final field that the constructor sets once and nothing
 * reassigns.
 */
package com.caldefen.android;

import android.content.Context;

public final class ContextHolder {
   private static long[] keys;
   public final Context context;

   static {
      long[] values = new long[4];
      values[0] = 365003609L;
      values[1] = 712268484L;
      values[2] = 522308279L;
      values[3] = 2029011478L;
      keys = values;
   }

   public ContextHolder(Context context) {
      this.context = context;
   }
}
