/*
 * Holds four public strings about a reported package and renders them as text in toString. The
 * text starts with a decoded prefix, each later field is preceded by a decoded label, and each
 * field is followed by a separator char. The final field is followed by a different closing char.
 * decode uses the same shift-register scheme as CryptoUtil, but with its own keys values.
 */
package com.caldefen.android;

public final class ReportEntry {
    private static long[] keys = new long[8];

    public String packageName;
    public String os;
    public String sum;
    public String signature;

    static {
        keys[0] = 1567210494;
        keys[1] = 1680979960;
        keys[2] = 1565168548;
        keys[3] = 123606380;
        keys[4] = 162785709;
        keys[5] = 1017892281;
        keys[6] = 290218264;
        keys[7] = 1921162272;
    }

    @Override
    public final String toString() {
        StringBuilder builder = new StringBuilder(decode(""));
        // A null field appears as the text null, because StringBuilder.append(String) writes that
        // for null.
        builder.append(this.packageName);
        // The separator and closing chars are keys expressions cast to char; the first three
        // appends use keys[0] and the last uses keys[1].
        builder.append((char) (((int) keys[0]) ^ 0x5d69bbd9));
        builder.append(decode(""));
        builder.append(this.os);
        builder.append((char) (((int) keys[0]) ^ 0x5d69bbd9));
        builder.append(decode(""));
        builder.append(this.sum);
        builder.append((char) (((int) keys[0]) ^ 0x5d69bbd9));
        builder.append(decode(""));
        builder.append(this.signature);
        builder.append((char) (((int) keys[1]) ^ 0x6431b785));
        return builder.toString();
    }

    // Decodes an obfuscated string literal with a shift-register key stream.
    public static String decode(String str) {
        // Here the register seed, the start index and the shift positions come from different keys
        // slots than in CryptoUtil, so the same input decodes differently.
        int state = (int) keys[2] ^ 0x5d4a888e;
        StringBuilder sb = new StringBuilder();
        long stepKey;
        int negatedIndex;
        for (int index = (int) keys[3] ^ 0x75e156c; index < str.length(); index = index + ((int) stepKey ^ 0x114c6119)
                + ((int) stepKey ^ 0x114c6119) + (~((int) stepKey ^ 0x114c6119) | negatedIndex) + (((int) stepKey ^ 0x114c6119) + index
                - (((int) stepKey ^ 0x114c6119) + index + ((int) stepKey ^ 0x114c6119) + (~((int) stepKey ^ 0x114c6119) | negatedIndex)))) {
            int feedback = state >> ((int) keys[3] ^ 0x75e156c) ^ state >> ((int) keys[4] ^ 0x9b3e9af) ^ state >> ((int) keys[5] ^ 0x3cabcdba)
                    ^ state >> 5;
            long shiftKey = keys[6];
            // The char cast limits the register to 16 bits after each shift and feedback
            // insertion.
            state = (char) (state >> ((int) shiftKey ^ 0x114c6119)
                    | (char) (feedback & ((int) shiftKey ^ 0x114c6119)) << ((int) keys[7] ^ 0x72829c2f));
            char ch = str.charAt(index);
            int sum = ch + state;
            long charKey = keys[6];
            int mask = ~ch | ~state;
            sb.append((char) (((int) charKey ^ 0x114c6119) + sum + mask - (sum - (((int) charKey ^ 0x114c6119) + sum + mask))));
            stepKey = keys[6];
            negatedIndex = ~index;
        }
        return sb.toString();
    }
}
