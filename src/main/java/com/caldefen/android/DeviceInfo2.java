/*
 * Collects a snapshot of the device when constructed and stores it in fields that Gson serializes
 * under the annotated names. It reads the model and ABI from Build, total RAM from
 * ActivityManager, and internal and secondary storage from StatFs. It also reads screen size and
 * resolution from the default display, and counts the non-system apps whose activities match a
 * query intent. All work happens in the constructor, which calls the private helpers in turn, so
 * every value reflects the moment of construction. Byte counts go through formatBytes, and every
 * text constant is produced at run time by decodeString from the static key table.
 */
package com.caldefen.android;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import com.caldefen.android.support.content.ContextCompat;

import java.io.File;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class DeviceInfo2 {
    @SerializedName("deviceModel")
    private String deviceModel;

    @SerializedName("deviceType")
    private String deviceType;

    @SerializedName("deviceArchitecture")
    private String deviceArchitecture;

    @SerializedName("deviceProcessor")
    private String deviceProcessor;

    @SerializedName("deviceRAM")
    private String deviceRam;

    @SerializedName("deviceInternalStorageTotalSpace")
    private String internalStorageTotal;

    @SerializedName("deviceInternalStorageUsedSpace")
    private String internalStorageUsed;

    @SerializedName("deviceInternalStorageAvailableSpace")
    private String internalStorageAvailable;

    @SerializedName("deviceExternalStorageTotalSpace")
    private String externalStorageTotal;

    @SerializedName("deviceExternalStorageAvailableSpace")
    private String externalStorageAvailable;

    @SerializedName("deviceExternalStorageUsedSpace")
    private String externalStorageUsed;

    @SerializedName("deviceScreenSize")
    private String screenSize;

    @SerializedName("deviceScreenResolution")
    private String[] screenResolution;

    @SerializedName("numberOfInstalledApps")
    private int installedAppCount;

    @SerializedName("frequencyOfAppUsage")
    private String appUsageFrequency;

    public static DeviceInfo2 instance;

    /**
     * decodeString derives its XOR key from entry 5 and its repeat period from entry 6 of this
     * table.
     */
    private static long[] xorKeys = new long[7];

    static {
        xorKeys[0] = 1028774239;
        xorKeys[1] = 861548715;
        xorKeys[2] = 1139262329;
        xorKeys[3] = 1530428897;
        xorKeys[4] = 1286744304;
        xorKeys[5] = 486810449;
        xorKeys[6] = 111168533;
    }

    /**
     * Reads each source once. A null ActivityManager leaves MemoryInfo at its defaults, so RAM is
     * formatted from zero. A null WindowManager leaves both resolution entries null.
     */
    public DeviceInfo2(Context context) {
        this.deviceModel = Build.MODEL;
        this.deviceType = decodeString("");
        this.deviceArchitecture = Build.CPU_ABI;
        this.deviceProcessor = decodeString("");

        ActivityManager activityManager = (ActivityManager) context.getSystemService(decodeString(""));
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        if (activityManager != null) {
            activityManager.getMemoryInfo(memoryInfo);
        }
        // When totalMem is zero, formatBytes returns its initial default without formatting.
        this.deviceRam = formatBytes(memoryInfo.totalMem);

        File internalPath = Environment.getDataDirectory();
        StatFs internalSatFs = new StatFs(internalPath.getPath());
        long internalBlockSize;
        long internalBlocks;
        long internalAvailableBlocks;
        long internalTotalSpace;
        long internalAvailableSpace;
        long internalUsedSpace;
        // Sizes are block counts times block size in long arithmetic. For example, 1,000,000
        // blocks of 4096 bytes with 250,000 available give 4,096,000,000 total, 1,024,000,000
        // available and 3,072,000,000 used bytes.
        internalBlockSize = internalSatFs.getBlockSizeLong();
        internalBlocks = internalSatFs.getBlockCountLong();
        internalTotalSpace = internalBlocks * internalBlockSize;

        internalAvailableBlocks = internalSatFs.getAvailableBlocksLong();
        internalAvailableSpace = internalAvailableBlocks * internalBlockSize;

        // Used space is every block not available to apps, so reserved blocks that are free but
        // unavailable are counted as used.
        internalUsedSpace = internalBlocks - internalAvailableBlocks;
        internalUsedSpace = internalUsedSpace * internalBlockSize;

        this.internalStorageTotal = formatBytes(internalTotalSpace);
        this.internalStorageUsed = formatBytes(internalUsedSpace);
        this.internalStorageAvailable = formatBytes(internalAvailableSpace);

        String[] externalStorage = getExternalStorageInfo(context);
        // Positions 0, 1 and 2 hold total, available and used, in the order getExternalStorageInfo
        // builds them.
        if (externalStorage.length == 3) {
            this.externalStorageTotal = externalStorage[0];
            this.externalStorageAvailable = externalStorage[1];
            this.externalStorageUsed = externalStorage[2];
        } else {
            this.externalStorageTotal = decodeString("");
            this.externalStorageUsed = decodeString("");
            this.externalStorageAvailable = decodeString("");
        }

        this.screenSize = getScreenDiagonal(context);

        String[] screenResolution = new String[2];
        WindowManager windowManager = (WindowManager) context.getSystemService(decodeString(""));
        if (windowManager != null) {
            Display display = windowManager.getDefaultDisplay();
            Point size = new Point();
            // getRealSize reports the full panel, including areas taken by system decorations.
            display.getRealSize(size);
            int x = size.x;
            int y = size.y;
            // shorter side first, longer side second
            if (y > x) {
                x = y;
                y = size.x;
            }
            // For a 2400 by 1080 panel in either orientation, entry 0 gets the 1080 side and entry
            // 1 the 2400 side, each concatenated with a decodeString result.
            screenResolution[0] = y + decodeString("");
            screenResolution[1] = x + decodeString("");
        }
        this.screenResolution = screenResolution;

        List<String> userAppPackages = getUserAppPackages(context);
        // Counts list entries, so a package with several matching activities is counted once per
        // activity.
        this.installedAppCount = userAppPackages.size();

        this.appUsageFrequency = decodeString("");
    }

    /**
     * Builds an intent from decoded action and category strings and asks PackageManager for
     * matching activities. It keeps the package name of each match whose app lacks FLAG_SYSTEM.
     * Any exception stops the scan and returns what was collected so far, possibly an empty list.
     */
    private List<String> getUserAppPackages(Context context) {
        List<String> appPackagesList = new ArrayList<>();
        try {
            final Intent mainIntent = new Intent(decodeString(""), null);
            mainIntent.addCategory(decodeString(""));
            mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

            List<ResolveInfo> resolveInfoList = context.getPackageManager().queryIntentActivities(mainIntent, 0);

            for (ResolveInfo resolveInfo : resolveInfoList) {
                final ApplicationInfo appInfo = resolveInfo.activityInfo.applicationInfo;
                boolean isSystemApp = (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;

                if (!isSystemApp) {
                    appPackagesList.add(appInfo.packageName);
                }
            }
        } catch (Exception e) {
        }

        return appPackagesList;
    }

    /**
     * Reports the second directory from getExternalFilesDirs, the secondary storage, only when
     * exactly two come back and the second exists. A null second entry throws on exists() and
     * falls through, as does any other exception. Those cases return the three decoded defaults in
     * the same total, available, used order.
     */
    private String[] getExternalStorageInfo(Context context) {
        String total = decodeString("");
        String available = decodeString("");
        String used = decodeString("");
        try {
            File[] paths = ContextCompat.getExternalFilesDirs(context, null);
            if (paths.length == 2){
                File sdCard = paths[1];

                if (sdCard.exists()) {
                    StatFs stats = new StatFs(sdCard.getPath());

                    long blockSize;
                    long blockCount;
                    long availableBlocks;

                    blockSize = stats.getBlockSizeLong();
                    blockCount = stats.getBlockCountLong();
                    availableBlocks = stats.getAvailableBlocksLong();

                    return new String[]{
                            formatBytes(blockCount * blockSize),
                            formatBytes(availableBlocks * blockSize),
                            formatBytes((blockCount - availableBlocks) * blockSize)};
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return new String[]{total, available, used};
    }

    /**
     * Computes the diagonal in inches as the hypotenuse of width over xdpi and height over ydpi.
     * For example, 1080 by 2400 at 400 dpi on both axes gives sqrt(2.7*2.7 + 6*6) = sqrt(43.29),
     * about 6.58, formatted with a decoded pattern.
     */
    private static String getScreenDiagonal(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(decodeString(""));
        if (windowManager == null) {
            return decodeString("");
        }

        Display display = windowManager.getDefaultDisplay();

        //obtain display metrics
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Reflectively calls a Display method that fills a Point, replacing the metrics size. If
        // the lookup or invocation fails, the getMetrics values are kept.
        try {
            Point point = new Point();
            Method getRawHeightMethod = Display.class.getMethod(decodeString(""), Point.class);
            getRawHeightMethod.invoke(display, point);
            width = point.x;
            height = point.y;
        } catch (Exception e) {
        }

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);
        // An int divided by a float dpi is a float division, so the pixel-to-inch ratio is not
        // truncated.
        double x = Math.pow(width / dm.xdpi, 2);
        double y = Math.pow(height / dm.ydpi, 2);
        return String.format(decodeString(""), Math.sqrt(x + y));
    }

    /**
     * Divides by 1024 per step and picks the largest unit whose value is strictly above 1,
     * formatting it with a decoded DecimalFormat pattern and a decoded unit suffix. For
     * 4,096,000,000 bytes the terabyte value is about 0.0037 and the gigabyte value about 3.81, so
     * the gigabyte branch runs. Exactly 1024 bytes gives a kilobyte value of 1.0, which is not
     * above 1, so it lands in the byte branch.
     */
    private static String formatBytes(long bytes) {
        String result = decodeString("");

        if (bytes == 0) {
            return result;
        }

        double kilobyte = (double) bytes / 1024;
        double megabyte = kilobyte / 1024;
        double gigabyte = megabyte / 1024;
        double terabyte = gigabyte / 1024;

        DecimalFormat decimalFormat = new DecimalFormat(decodeString(""));

        if (terabyte > 1) {
            result = decimalFormat.format(terabyte) + decodeString("");
        } else if (gigabyte > 1) {
            result = decimalFormat.format(gigabyte) + decodeString("");
        } else if (megabyte > 1) {
            result = decimalFormat.format(megabyte) + decodeString("");
        } else if (kilobyte > 1) {
            result = decimalFormat.format(kilobyte) + decodeString("");
        } else {
            result = decimalFormat.format((double) bytes) + decodeString("");
        }

        return result;

    }

    // Decodes an obfuscated string constant.
    public static String decodeString(String s) {
        // Each output char is the input char XOR the key XOR its index modulo the period. The
        // output has the input's length, and applying the method twice returns the original
        // string.
        StringBuilder instring = new StringBuilder();
        int key = (int) xorKeys[5] ^ 0x1d0431d5;
        int period = (int) xorKeys[6] ^ 0x6a0b3ea;

        for (int i = 0; i < s.length(); i++) {
            instring.append((char) (i % period ^ key ^ s.charAt(i)));
        }
        return instring.toString();
    }
}
