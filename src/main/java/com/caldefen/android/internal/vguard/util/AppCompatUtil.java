/*
 * Declares a native check that takes an Android Context and returns a boolean result.
 */
package com.caldefen.android.internal.vguard.util;

import android.content.Context;

public class AppCompatUtil {

    private static long[] codes = {65522768,1346179338,546970549,};
    
    private native boolean drawingOverOtherAppsStatus(Context context);
}
