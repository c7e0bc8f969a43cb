/*
 * Builds a snapshot of one device's build, display and identity facts, each written under the JSON
 * key in its annotation. collectDeviceInfo is the entry point: it reads Build constants, a
 * Settings.Secure value, the display density and the real screen size, then fills serialNo last
 * through readSerial. readSerial tries several reflective property lookups before it falls back to
 * the Build serial APIs. The setting name, the service name, the reflected class and method names
 * and the resolution text pieces all come from decrypt, which reads the key table set in the
 * static block.
 */
package com.caldefen.android;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.provider.Settings;
import android.view.Display;
import android.view.WindowManager;

import com.google.gson.annotations.SerializedName;
import com.caldefen.android.internal.vguard.util.Utility;
import com.caldefen.android.support.content.ContextCompat;

import java.lang.reflect.Method;

public final class DeviceInfoCollector {
    /**
     * readSerial takes this as its flag for the getSerial path. It is public and mutable, so a
     * caller can change it before collectDeviceInfo runs.
     */
    public static boolean canReadSerial;
    private static long[] keys;

    static {
        DeviceInfoCollector.keys = new long[4];
        DeviceInfoCollector.keys[0] = 1751841529;
        DeviceInfoCollector.keys[1] = 1533583911;
        DeviceInfoCollector.keys[2] = 2122229470;
        DeviceInfoCollector.keys[3] = 2114830344;
        // The default comes from a key entry XORed with a constant rather than from a boolean
        // literal, so changing keys[1] also changes this default.
        DeviceInfoCollector.canReadSerial = ((int) 1533583911L ^ 0x5B68A227) != 0;
    }

    @SerializedName("boot_loader")
    private String bootLoader;
    @SerializedName("serial_no")
    private String serialNo;
    @SerializedName("api_level")
    private String apiLevel;
    @SerializedName("hardware")
    private String hardware;
    @SerializedName("board")
    private String board;
    @SerializedName("finger_print")
    private String fingerPrint;
    @SerializedName("host")
    private String host;
    @SerializedName("build_id")
    private String buildId;
    @SerializedName("brand")
    private String brand;
    @SerializedName("user")
    private String user;
    @SerializedName("android_id")
    private String androidId;
    @SerializedName("screen_density")
    private String screenDensity;
    @SerializedName("build_time")
    private String buildTime;
    @SerializedName("model")
    private String model;
    @SerializedName("manufacturer_of_device")
    private String manufacturer;
    @SerializedName("screen_resolution")
    private String screenResolution;

    public static DeviceInfoCollector collectDeviceInfo(final Context context) {
        // Settings.Secure.getString returns null when the setting is absent, so androidId can be
        // null in the output.
        final String string = Settings.Secure.getString(context.getContentResolver(), decrypt(""));
        final DeviceInfoCollector deviceInfoCollector = new DeviceInfoCollector();
        deviceInfoCollector.model = Build.MODEL;
        deviceInfoCollector.board = Build.BOARD;
        deviceInfoCollector.bootLoader = Build.BOOTLOADER;
        deviceInfoCollector.brand = Build.BRAND;
        deviceInfoCollector.androidId = string;
        deviceInfoCollector.hardware = Build.HARDWARE;
        deviceInfoCollector.fingerPrint = Build.FINGERPRINT;
        deviceInfoCollector.manufacturer = Build.MANUFACTURER;
        deviceInfoCollector.host = Build.HOST;
        deviceInfoCollector.user = Build.USER;
        deviceInfoCollector.buildId = Build.ID;
        deviceInfoCollector.buildTime = Utility.formatTime(Build.TIME);
        // density is a scale factor, for example 2.0 on a 320 dpi screen, which String.valueOf
        // turns into "2.0".
        deviceInfoCollector.screenDensity = String.valueOf(context.getResources().getDisplayMetrics().density);
        // getSystemService returns Object. The cast throws ClassCastException if the decoded name
        // selects a service that is not a WindowManager.
        final Display defaultDisplay = ((WindowManager)context.getSystemService(decrypt(""))).getDefaultDisplay();
        final Point point = new Point();
        // getRealSize reports the full panel size without subtracting system bars.
        defaultDisplay.getRealSize(point);
        int n = point.y;
        int x = point.x;
        // Puts the shorter side in n and the longer in x so that the text does not depend on
        // rotation. Portrait x=1080, y=2400 swaps to n=1080, x=2400, the same as landscape, which
        // needs no swap.
        if (n > x) {
            final int n2 = x;
            x = n;
            n = n2;
        }
        // Joins three decoded pieces around the shorter side and then the longer side.
        deviceInfoCollector.screenResolution = new StringBuilder(decrypt("")).append(n).append(decrypt("")).append(x).append(decrypt("")).toString();
        deviceInfoCollector.apiLevel = String.valueOf(Build.VERSION.SDK_INT);
        // Runs last, so a failure inside readSerial cannot leave the other fields unset.
        // readSerial catches its own exceptions.
        deviceInfoCollector.serialNo = readSerial(context, DeviceInfoCollector.canReadSerial);
        return deviceInfoCollector;
    }

    /**
     * Tries four reflective lookups in order and keeps the first result that is non-null and
     * differs from the decoded sentinel. Only after all four fail does it turn to the Build serial
     * APIs.
     */
    private static String readSerial(final Context context, final Boolean b) {
        // This is the value returned if Class.forName or getMethod throws before any lookup
        // succeeds.
        String s = decrypt("");
        try {
            final Class<?> forName = Class.forName(decrypt(""));
            final String decrypt = decrypt("");
            // The parameter-type array's length and the slot that holds String.class both come
            // from key entries, so the method signature looked up depends on those values.
            final Class[] array = new Class[(int)(DeviceInfoCollector.keys[0] ^ 0x686AFAF8)];
            array[(int)(DeviceInfoCollector.keys[1] ^ 0x5B68A227)] = String.class;
            final Method method = forName.getMethod(decrypt, array);
            // Method.invoke ignores the receiver when the method is static. The String cast throws
            // ClassCastException for any other return type, and the catch below handles it.
            s = (String)method.invoke(forName, decrypt(""));
            if (s == null || s.equals(decrypt(""))) {
                s = (String)method.invoke(forName, decrypt(""));
            }
            if (s == null || s.equals(decrypt(""))) {
                s = (String)method.invoke(forName, decrypt(""));
            }
            if (s == null || s.equals(decrypt(""))) {
                s = (String)method.invoke(forName, decrypt(""));
            }
            if (s == null || s.equals(decrypt(""))) {
                // If the SDK check passes while b is null, unboxing throws here and the catch
                // returns s unchanged.
                if (Build.VERSION.SDK_INT >= (int)(DeviceInfoCollector.keys[2] ^ 0x7E7EA6C4) && b) {
                    // getSerial runs only when checkSelfPermission returns 0. Any other result
                    // substitutes a decoded placeholder.
                    if (ContextCompat.checkSelfPermission(context, decrypt("")) != 0) {
                        s = decrypt("");
                    } else {
                        s = Build.getSerial();
                    }
                } else {
                    s = Build.SERIAL;
                }
            }
        }
        catch (Exception ex) {
            // Any reflection, cast or security failure is printed and swallowed. The method then
            // returns whatever s last held: the default, a rejected lookup result, or null.
            ex.printStackTrace();
        }
        return s;
    }

    // Decodes an obfuscated string character by character.
    public static String decrypt(final String s) {
        final StringBuilder sb = new StringBuilder();
        // Reading starts at a keys[1]-derived index. A null s throws NullPointerException at
        // s.length().
        int n = (int) DeviceInfoCollector.keys[1] ^ 0x5B68A227;
        while (n < s.length()) {
            final char char1 = s.charAt(n);
            final long n2 = DeviceInfoCollector.keys[3];
            final long n3 = DeviceInfoCollector.keys[0];
            final int notChar = ~char1;
            // The expression reduces to (c XOR a) + 2b - 2, truncated to a char, where c is the
            // input char, a is the keys[3]-derived value and b is the keys[0]-derived value. The
            // reduction holds because ~a | ~c equals -(a & c) - 1.
            sb.append((char)(((int) n2 ^ 0x7E0DA313) + char1 + ((int) n3 ^ 0x686AFAF8)
                    + (~((int) n2 ^ 0x7E0DA313) | notChar) - (((int) n2 ^ 0x7E0DA313) + char1
                    - (char1 + ((int) n2 ^ 0x7E0DA313) + ((int) n3 ^ 0x686AFAF8) + (notChar | ~((int) n2 ^ 0x7E0DA313))))));
            final long step = DeviceInfoCollector.keys[0];
            final int notIndex = ~n;
            // The update reduces to n plus the keys[0]-derived value, which is the stride between
            // characters read. The loop ends only if that stride is positive.
            n = n + ((int) step ^ 0x686AFAF8) + ((int) step ^ 0x686AFAF8) + (~((int) step ^ 0x686AFAF8) | notIndex)
                    + (((int) step ^ 0x686AFAF8) + n - (((int) step ^ 0x686AFAF8) + n + ((int) step ^ 0x686AFAF8)
                    + (~((int) step ^ 0x686AFAF8) | notIndex)));
        }
        return sb.toString();
    }
}
