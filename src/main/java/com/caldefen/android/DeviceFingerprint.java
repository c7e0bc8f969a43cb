/*
 * Builds a device string once, when the class initializes, from Build.FINGERPRINT and one more
 * Build field read by reflection. init has an empty body; calling it serves only to trigger that
 * initialization, as CryptoUtil does before generating random bytes. decode maps each char through
 * fixed arithmetic over keys.
 */
package com.caldefen.android;

import android.os.Build;

import java.nio.charset.StandardCharsets;

public final class DeviceFingerprint {
    /**
     * The static block fills these before calling readBuildField, because decode reads keys[0] to
     * keys[2]; if they were assigned later, decode would run with zeros.
     */
    private static long[] keys = new long[3];

    static {
        keys[0] = 2079333365;
        keys[1] = 437916747;
        keys[2] = 2097475085;
        StringBuilder sb = new StringBuilder();
        String fingerprint = Build.FINGERPRINT;
        // Null values are skipped, so a missing value adds nothing instead of the text null that
        // StringBuilder.append writes for a null String.
        if (fingerprint != null) {
            sb.append(fingerprint);
        }
        String buildField = readBuildField();
        if (buildField != null) {
            sb.append(buildField);
        }
        sb.toString().getBytes(StandardCharsets.UTF_8);
    }

    public static void init() {
    }

    // Reads a Build field by reflection; null when it is missing or inaccessible.
    private static String readBuildField() {
        try {
            // get(null) only works for a static field; any failure, including a ClassCastException
            // from a non-String value, is caught and yields null.
            return (String) Build.class.getField(decode("")).get(null);
        } catch (Exception e) {
            return null;
        }
    }

    // Decodes an obfuscated string literal with a fixed key.
    public static String decode(String str) {
        StringBuilder sb = new StringBuilder();
        long stepKey;
        int negatedIndex;
        for (int index = (int) keys[0] ^ 0x7bf01bf5; index < str.length(); index = index + ((int) stepKey ^ 0x7d04ee0c)
                + ((int) stepKey ^ 0x7d04ee0c) + (~((int) stepKey ^ 0x7d04ee0c) | negatedIndex) + (((int) stepKey ^ 0x7d04ee0c) + index
                - (((int) stepKey ^ 0x7d04ee0c) + index + ((int) stepKey ^ 0x7d04ee0c) + (~((int) stepKey ^ 0x7d04ee0c) | negatedIndex)))) {
            char ch = str.charAt(index);
            long offsetKey = keys[1];
            long unitKey = keys[2];
            int inverted = ~ch;
            // Each output char depends only on the input char and the keys constants, not on its
            // position in the string.
            sb.append((char) (((int) offsetKey ^ 0x1a1a3230) + ch + ((int) unitKey ^ 0x7d04ee0c)
                    + (~((int) offsetKey ^ 0x1a1a3230) | inverted) - (((int) offsetKey ^ 0x1a1a3230) + ch
                    - (ch + ((int) offsetKey ^ 0x1a1a3230) + ((int) unitKey ^ 0x7d04ee0c) + (inverted | ~((int) offsetKey ^ 0x1a1a3230))))));
            stepKey = keys[2];
            negatedIndex = ~index;
        }
        return sb.toString();
    }
}
