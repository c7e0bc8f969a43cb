/*
 * Orders two version strings the way a Comparator would: negative when the first is lower, zero
 * when equal, positive when higher. compareVersions splits both on a separator pattern from
 * decode, walks the segments they share and passes each pair to compareSegments, returning the
 * first non-zero result; if all shared segments match, the version with more segments ranks
 * higher. decode builds a string character by character from the constants array, mixing in each
 * character's position. A null argument throws NullPointerException at the split.
 */
package com.caldefen.android;

public final class VersionComparator {
    /**
     * Key values for decode and for the loop start and step in compareVersions; each is narrowed
     * to int and XORed with a mask before use.
     */
    private static long[] constants = new long[4];
    static {
        VersionComparator.constants[0] = 443787122L;
        VersionComparator.constants[1] = 192440550L;
        VersionComparator.constants[2] = 804971651L;
        VersionComparator.constants[3] = 1876431021L;
    }

    public static int compareVersions(String version1, String version2) {
        // The separator is read as a regular expression, and String.split drops trailing empty
        // segments, so a version ending in the separator counts the same segments as one without
        // it; an empty segment in the middle is kept and compared as text.
        String[] splits1 = version1.split(decode(""));
        String[] splits2 = version2.split(decode(""));

        // These three are set at the end of the loop body, and the update expression reads them to
        // work out the next index from step, the complement of i and i minus one.
        long step;
        int inverted;
        int previous;
        // Bounding by the shorter length keeps i a valid index into both arrays; extra segments
        // are never compared and count only in the final length check.
        for (int i = (int)VersionComparator.constants[0] ^ 0x1a73a772; i < Math.min(splits1.length, splits2.length); i = ((int) step ^ 0xb7868e7) + i
                - (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted)) - (((int) step
                ^ 0xb7868e7) + i - (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + ((int) step ^ 0xb7868e7)
                + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted)) | ~((int) step ^ 0xb7868e7)))
                + (((int) step ^ 0xb7868e7) + i
                - (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + ((int) step ^ 0xb7868e7)
                + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted)) | ~((int) step ^ 0xb7868e7)))
                - (((int) step ^ 0xb7868e7) + i
                - (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted)) - (((int) step
                ^ 0xb7868e7) + i - (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + ((int) step ^ 0xb7868e7)
                + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted)) | ~((int) step ^ 0xb7868e7)))
                + (((int) step ^ 0xb7868e7) + i
                - (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + ((int) step ^ 0xb7868e7)
                + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted)) | ~((int) step ^ 0xb7868e7)))
                + ((int) step ^ 0xb7868e7) + (previous - (((int) step ^ 0xb7868e7) + previous + inverted) + (((int) step ^ 0xb7868e7) + previous + inverted)
                + ((int) step ^ 0xb7868e7) + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted)))
                - (previous - (((int) step ^ 0xb7868e7) + previous + inverted) + (((int) step ^ 0xb7868e7) + previous + inverted) - (previous
                - (((int) step ^ 0xb7868e7) + previous + inverted) + (((int) step ^ 0xb7868e7) + previous + inverted) + ((int) step ^ 0xb7868e7)
                + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted))))) | ~((int) step ^ 0xb7868e7)))
                + (((int) step ^ 0xb7868e7) + i
                - (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted)) - (((int) step
                ^ 0xb7868e7) + i - (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + ((int) step ^ 0xb7868e7)
                + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted)) | ~((int) step ^ 0xb7868e7)))
                + (((int) step ^ 0xb7868e7) + i
                - (((int) step ^ 0xb7868e7) + i + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + (i + ((int) step ^ 0xb7868e7) + ((int) step ^ 0xb7868e7) + (~((int) step ^ 0xb7868e7) | inverted))
                + ((int) step ^ 0xb7868e7)
                + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted)) | ~((int) step ^ 0xb7868e7)))
                + ((int) step ^ 0xb7868e7) + (previous - (((int) step ^ 0xb7868e7) + previous + inverted) + (((int) step ^ 0xb7868e7) + previous + inverted)
                + ((int) step ^ 0xb7868e7) + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted)))
                - (previous - (((int) step ^ 0xb7868e7) + previous + inverted) + (((int) step ^ 0xb7868e7) + previous + inverted) - (previous
                - (((int) step ^ 0xb7868e7) + previous + inverted) + (((int) step ^ 0xb7868e7) + previous + inverted) + ((int) step ^ 0xb7868e7)
                + (((int) step ^ 0xb7868e7) + previous + inverted - (previous - (((int) step ^ 0xb7868e7) + previous + inverted))))) | ~((int) step ^ 0xb7868e7)))) {
            // Compare numerically where possible
            int comparison = compareSegments(splits1[i], splits2[i]);

            // The first differing segment decides. For text pairs the value is the raw
            // String.compareTo result, which can be any int, so callers should test only its sign.
            if (comparison != 0) {
                return comparison;
            }
            // These must stay the last statements of the body: the compiler accepts the update
            // expression only because every normal path to it passes here, so a continue placed
            // above them would not compile.
            step = VersionComparator.constants[1];
            inverted = ~i;
            previous = i - 1;
        }

        // If all compared segments are equal, the version with more segments is greater
        return Integer.compare(splits1.length, splits2.length);
    }

    /**
     * Emits one character for each input character it visits, computed from that character with
     * key-derived arithmetic and then XORed with its index modulo a key-derived value, so the same
     * character can turn out differently at different positions.
     */
    public static String decode(String obfuscated) {
        StringBuilder builder = new StringBuilder();

                for (int i = (int)VersionComparator.constants[0] ^ 0x1a73a772; i < obfuscated.length(); i = i + ((int)VersionComparator.constants[1] ^ 0xb7868e7) + ((int)VersionComparator.constants[1] ^ 0xb7868e7) + (~((int)VersionComparator.constants[1] ^ 0xb7868e7) | (~i)) + (((int)VersionComparator.constants[1] ^ 0xb7868e7) + i - (((int)VersionComparator.constants[1] ^ 0xb7868e7) + i + ((int)VersionComparator.constants[1] ^ 0xb7868e7) + (~((int)VersionComparator.constants[1] ^ 0xb7868e7) | (~i))))) {
        char k = obfuscated.charAt(i);

        builder.append((char)(i % ((int)VersionComparator.constants[3] ^ 0x6fd8ef52) ^ ((int)VersionComparator.constants[2] ^ 0x2fface5e) + k + ((int)VersionComparator.constants[1] ^ 0xb7868e7) + (~((int)VersionComparator.constants[2] ^ 0x2fface5e) | (~k)) - (((int)VersionComparator.constants[2] ^ 0x2fface5e) + k - (k + ((int)VersionComparator.constants[2] ^ 0x2fface5e) + ((int)VersionComparator.constants[1] ^ 0xb7868e7) + (~((int)VersionComparator.constants[2] ^ 0x2fface5e) | (~k))))));
    }
        return builder.toString();
    }

    /**
     * Compares two version segments, numerically when both are integers
     */
    private static int compareSegments(String segment1, String segment2) {
        // The numeric path needs both segments to parse; if either fails, both are compared as
        // text. Example: "10" vs "9" is positive numerically, while "10" vs "9a" falls back to
        // text and is negative because '1' sorts before '9'.
        try {
            // Try to parse as integers
            int num1 = Integer.parseInt(segment1);
            // Values outside the int range also throw, so "3000000000" vs "999" is compared as
            // text and comes out lower. parseInt ignores leading zeros and accepts a sign, making
            // "01" equal "1" and "+2" equal "2".
            int num2 = Integer.parseInt(segment2);
            return Integer.compare(num1, num2);
        } catch (NumberFormatException e) {
            // If not numbers, compare as strings
            return segment1.compareTo(segment2);
        }
    }
}
