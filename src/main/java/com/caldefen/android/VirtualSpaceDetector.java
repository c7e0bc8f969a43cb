/*
 * Classifies whether this app runs inside a virtual space and reports at most one ThreatEntry for
 * it. getThreatEntries gathers this app's uid, files directory path, effective uid, process uid
 * prefix and a data-directory pattern test, then picks APP_BASED, SYSTEM_BASED or NONE. If the
 * result is NONE, it also searches launchable packages for another app sharing this app's uid. The
 * chosen entry is stored in a static field that getCurrentSpaces returns until the next scan. All
 * literal text passes through decode, which XORs each character with a 16-bit LFSR keystream
 * restarted from the same seed on every call.
 */
package com.caldefen.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.vguard.model.VGVirtualSpaceType;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VirtualSpaceDetector implements ThreatEntryProvider {
    private static final String emptyText = "";
    /**
     * The application context is kept, so the detector does not keep an Activity alive.
     */
    private final Context context;

    private static long[] xorKeys = {
            1261506167L,
            2003045803L,
            1744106601L,
            988147551L,
            2119263998L,
            1865160481L
    };


    // Current detected space
    private static ThreatEntry currentSpace;

    public VirtualSpaceDetector(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 尝试通过 UID 查找所属 App（跳过自身包名）。
     */
    private ApplicationInfo findAppByUid(int uid, PackageManager pm, List<String> packages) {
        // This app is skipped because its own uid would always match; only another package sharing
        // the uid counts.
        String ownName = context.getPackageName();
        for (String pkg : packages) {
            if (pkg.equals(ownName)) {
                continue;
            }
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(pkg, (int) xorKeys[0] ^ 0x4b310e77);
                if (appInfo.uid == uid) {
                    new StringBuilder(decode(""));
                    return appInfo;
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that cannot be resolved is ignored and the search continues.
                e.getMessage();
            }
        }
        return null;
    }

    /**
     * Matches this app's data directory against a decoded pattern; if the package lookup fails,
     * dataDir keeps its initial value, the package name, and that is matched instead.
     */
    private static Boolean isSandboxed(Context ctx) {
        String pkgName = ctx.getPackageName();
        String dataDir = pkgName;
        try {
            dataDir = ctx.getPackageManager().getPackageInfo(pkgName, (int) xorKeys[0] ^ 0x4b310e77).applicationInfo.dataDir;
            new StringBuilder(decode(""));
            File filesDir = ctx.getFilesDir();
            new StringBuilder(decode(""));
            filesDir.toString();
        } catch (PackageManager.NameNotFoundException e) {

        }

        return dataDir.matches(decode(""));
    }
    /**
     * Scans running processes for the one whose pid equals this process's pid and formats its
     * name, pid and uid; any exception, including a null process list, leaves the decoded default.
     */
    private static String describeProcess(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(decode(""));
        String processInfo = decode("");
        try {
            for (ActivityManager.RunningAppProcessInfo procInfo : am.getRunningAppProcesses()) {
                new StringBuilder(decode(""));
                String processName = procInfo.processName;
                decode("");
                decode("");
                decode("");
                int pid = android.os.Process.myPid();

                if (procInfo.pid == pid) {
                    processInfo = procInfo.processName + decode("") + procInfo.pid +
                            decode("") + procInfo.uid +
                            decode("");
                }
            }
        } catch (Exception e) {
            e.getMessage();
        }
        return processInfo;
    }
    /**
     * The field is static, so every detector instance sees the result of the latest scan, and
     * before any scan or after one that found nothing the list is empty.
     */
    public static List<ThreatEntry> getCurrentSpaces() {
        if (currentSpace == null)  return Collections.emptyList();
        return Collections.singletonList(currentSpace);
    }

    // ========== 工具方法 ==========

    public static String decode(String s) {
        // 初始非零种子
        int state = (int) xorKeys[2] ^ 0x67f46d65;

        // Each call restarts the register from the same seed, so decoding an output again returns
        // the input.
        StringBuilder sb = new StringBuilder();
        for (int i = (int) xorKeys[0] ^ 0x4b310e77; i < s.length(); i++) {
            // 16 位 LFSR：抽头 0、2、3、5，右移一位后把反馈位放入最高位
            int one = (int) xorKeys[1] ^ 0x77640daa;
            int feedback = state >> ((int) xorKeys[0] ^ 0x4b310e77) ^ state >> ((int) xorKeys[3] ^ 0x3ae5ef5d)
                    ^ state >> ((int) xorKeys[4] ^ 0x7e5166fd) ^ state >> 5;
            // The char casts keep the register at 16 bits, and each output character is the input
            // XORed with the whole register value.
            state = (char) (state >> one | (char) (feedback & one) << ((int) xorKeys[5] ^ 0x6f2c172e));
            char c = s.charAt(i);

            // 与密钥流异或
            sb.append((char) (c ^ state));
        }

        return sb.toString();
    }


    @Override
    public final List<ThreatEntry> getThreatEntries() {
        List<ThreatEntry> entries = new ArrayList<>();
        // Cleared first so a scan that finds nothing does not leave an earlier result visible.
        currentSpace = null;

        ThreatEntry entry = null;
        PackageManager pm = context.getPackageManager();
        ApplicationInfo appInfo = null;
        try {
            // If this lookup fails, appInfo stays null and the uid checks below use -1.
            appInfo = pm.getApplicationInfo(context.getPackageName(), (int) xorKeys[0] ^ 0x4b310e77);
        } catch (PackageManager.NameNotFoundException e) {
            e.getMessage();
        }

        // getExternalFilesDir returns null when shared storage is unavailable; the internal files
        // directory is then used for the path check.
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
            new StringBuilder(decode(""));
            String mount = Environment.getExternalStorageState();
            decode("").equals(mount);

            new StringBuilder(decode(""));

            String state = Environment.getExternalStorageState();
            if (!decode("").equals(state) && !decode("").equals(state)) {
                long flag = xorKeys[0];
            } else {
                long flag = xorKeys[1];
            }

        }

        VGVirtualSpaceType spaceType = VGVirtualSpaceType.NONE;
        if (dir!=null) {
            String path = dir.getAbsolutePath();
            new StringBuilder(decode(""));
            // Both decoded prefixes must match for the path to count as external.
            boolean isExternal = path.startsWith(decode(""))
                    &&path.startsWith(decode(""));

            new StringBuilder(decode(""));
            describeProcess(context);
            new StringBuilder(decode(""));

            // With no appInfo, filesUid is -1, so uidMatch holds only if getEffectiveUID returns
            // that same text.
            int filesUid = appInfo != null ? appInfo.uid : -1;
            new StringBuilder(decode(""));
            String currentUid = Utility.getEffectiveUID();
            new StringBuilder(decode(""));

            boolean uidMatch = String.valueOf(filesUid).equals(currentUid);

            new StringBuilder(decode(""));
            boolean isSandboxed = isSandboxed(context);
            new StringBuilder(decode(""));
            String UID = Utility.getUID();
            new StringBuilder(decode(""));
            boolean matches = UID.startsWith(decode(""));
            new StringBuilder(decode(""));
            // Example: matches=true, isExternal=true, uidMatch=true, isSandboxed=false gives NONE,
            // while a failed prefix or path check gives SYSTEM_BASED regardless of the uid tests.
            if (matches&&isExternal) {
                spaceType = !uidMatch||isSandboxed ? VGVirtualSpaceType.APP_BASED : VGVirtualSpaceType.NONE;
            }else{
                spaceType = VGVirtualSpaceType.SYSTEM_BASED;
            }

        }

        // The second check gathers packages of activities answering a decoded action and category,
        // and reports APP_BASED when another of them has this app's uid.
        if (spaceType == VGVirtualSpaceType.NONE) {
            int appUid = (appInfo != null) ? appInfo.uid : -1;

            List<String> launchablePackages = new ArrayList<>();
            Intent cand = new Intent(decode(""), null);
            cand.addCategory(decode(""));
            for (ResolveInfo r : pm.queryIntentActivities(cand, (int) xorKeys[0] ^ 0x4b310e77)) {
                launchablePackages.add(r.activityInfo.packageName);
            }

            spaceType = findAppByUid(appUid,
                    pm, launchablePackages) != null ? VGVirtualSpaceType.APP_BASED : VGVirtualSpaceType.NONE;
        }

        if (spaceType == VGVirtualSpaceType.APP_BASED) {

            // The entry's text and its ThreatEntry.lookup result come from the decoded strings
            // passed in each branch.
            entry = new ThreatEntry(decode(""), decode(""), ThreatEntry.lookup(decode("")),
                    decode(""));
        } else if (spaceType == VGVirtualSpaceType.SYSTEM_BASED) {
            entry = new ThreatEntry(decode(""), decode(""), ThreatEntry.lookup(decode("")),
                    decode(""));
        }

        // The same entry object goes into the returned list and currentSpace.
        if (entry != null) {
            entries.add(entry);
            currentSpace = entry;
        }

        return entries;
    }
}
