/*
 * Forwards two calls unchanged to androidx's ContextCompat. One returns the app's external files
 * directories for a type; the other returns a permission's grant status as a PackageManager
 * constant.
 */
package com.caldefen.android.support.content;

import android.content.Context;

import java.io.File;

/** The SDK's name for androidx ContextCompat's helpers. */
public final class ContextCompat {
    private ContextCompat() {
    }

    public static File[] getExternalFilesDirs(Context context, String type) {
        return androidx.core.content.ContextCompat.getExternalFilesDirs(context, type);
    }

    public static int checkSelfPermission(Context context, String permission) {
        return androidx.core.content.ContextCompat.checkSelfPermission(context, permission);
    }
}
