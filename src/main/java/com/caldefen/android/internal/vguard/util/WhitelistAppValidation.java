/*
 * Decides whether an installed package counts as whitelisted. System apps pass; any other app
 * passes only when the package that installed it is in a fixed set of store names. One instance
 * per process is kept, holding the application context. The installer is looked up with the API
 * the device's Android version offers. Any failure or unknown installer gives an empty string,
 * which is not in the store set.
 */
package com.caldefen.android.internal.vguard.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** Which installed apps the SDK trusts: system apps and apps installed from an app store. */
public final class WhitelistAppValidation {
    public enum WhitelistTarget {
        SIDELOADED
    }

    private static final Set<String> STORES = new HashSet<>(Arrays.asList(
            "com.android.vending", "com.google.android.feedback", "com.amazon.venezia",
            "com.sec.android.app.samsungapps", "com.huawei.appmarket", "com.xiaomi.market"));
    private static WhitelistAppValidation instance;
    private final Context context;

    private WhitelistAppValidation(Context context) {
        // Holding the application context keeps the long-lived instance from retaining the
        // caller's Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized WhitelistAppValidation getInstance(Context context) {
        // The first caller's context is the one kept; contexts passed by later callers are
        // ignored.
        if (instance == null) instance = new WhitelistAppValidation(context);
        return instance;
    }

    /** The package that installed pkg, or "" when unknown. */
    @SuppressWarnings("deprecation")
    public String getInstallSource(String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            // API level 30 and higher use getInstallSourceInfo; older versions use
            // getInstallerPackageName.
            String source = Build.VERSION.SDK_INT >= 30
                    ? pm.getInstallSourceInfo(pkg).getInstallingPackageName()
                    : pm.getInstallerPackageName(pkg);
            return source == null ? "" : source;
        } catch (Exception e) {
            return "";
        }
    }

    /** For SIDELOADED: true for system apps and apps from a known store. */
    public boolean isWhitelisted(String pkg, WhitelistTarget target) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(pkg, 0);
            // A system app passes before any installer lookup. A package that cannot be found is
            // not whitelisted.
            if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        // An app installed by "com.android.vending" passes. A sideloaded app with no recorded
        // installer gives an empty string and fails.
        return STORES.contains(getInstallSource(pkg));
    }
}
