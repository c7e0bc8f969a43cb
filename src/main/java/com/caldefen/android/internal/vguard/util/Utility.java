package com.caldefen.android.internal.vguard.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Process;
import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Small helpers of the security SDK. */
public final class Utility {
    private Utility() {
    }

    /**
     * True once after each install or update of the app (its last-update time changed since the
     * previous call), when the SDK's bundled files must be refreshed.
     */
    public static boolean checkForUpdate(Context context) {
        try {
            long updated = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
            SharedPreferences prefs = context.getSharedPreferences("vguard", Context.MODE_PRIVATE);
            if (prefs.getLong("lastUpdateTime", -1L) == updated) return false;
            prefs.edit().putLong("lastUpdateTime", updated).apply();
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static String formatTime(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(millis));
    }

    /** A digest as text: Base64 without line breaks. */
    public static byte[] encode(byte[] digest) {
        return Base64.encode(digest, Base64.NO_WRAP);
    }

    /** The uid the process runs under. */
    public static String getEffectiveUID() {
        return String.valueOf(Process.myUid());
    }

    /** The uid of the app as the system names it. */
    public static String getUID() {
        return String.valueOf(Process.myUid());
    }
}
