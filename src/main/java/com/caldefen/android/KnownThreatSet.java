/*
 * Exposes a set built by SetFactory.setOf from three strings that are decoded when the class
 * initializes. Unlike the per-char mapping in DeviceFingerprint, decode also XORs in the char's
 * index modulo a keys value, so equal input chars at different positions can decode differently.
 */
package com.caldefen.android;

import java.util.Set;

public final class KnownThreatSet {
    private static long[] keys = new long[4];
    public static final Set<String> ALLOWED_PACKAGES;

    static {
        keys[0] = 1268744184;
        keys[1] = 1178326659;
        keys[2] = 1752205950;
        keys[3] = 246960769;
        // keys must already be filled here because decode reads them; whether the set can be
        // modified depends on what SetFactory.setOf returns.
        ALLOWED_PACKAGES = SetFactory.setOf(decode(""), decode(""), decode(""));
    }

    // Decodes an obfuscated string literal with a position-dependent key.
    public static String decode(String str) {
        StringBuilder sb = new StringBuilder();
        long stepKey;
        int negatedIndex;
        for (int index = (int) keys[0] ^ 0x4b9f7ff8; index < str.length(); index = index + ((int) stepKey ^ 0x68708a7f)
                + ((int) stepKey ^ 0x68708a7f) + (~((int) stepKey ^ 0x68708a7f) | negatedIndex) + (((int) stepKey ^ 0x68708a7f) + index
                - (((int) stepKey ^ 0x68708a7f) + index + ((int) stepKey ^ 0x68708a7f) + (~((int) stepKey ^ 0x68708a7f) | negatedIndex)))) {
            char ch = str.charAt(index);
            long offsetKey = keys[1];
            long unitKey = keys[2];
            int inverted = ~ch;
            // Precedence makes this (index % keys-derived value) XOR the whole sum that follows,
            // because % binds tighter than + and + binds tighter than ^.
            sb.append((char) (index % ((int) keys[3] ^ 0xeb8ad7e) ^ ((int) offsetKey ^ 0x463b725a) + ch
                    + ((int) unitKey ^ 0x68708a7f) + (~((int) offsetKey ^ 0x463b725a) | inverted) - (((int) offsetKey ^ 0x463b725a) + ch
                    - (ch + ((int) offsetKey ^ 0x463b725a) + ((int) unitKey ^ 0x68708a7f) + (~((int) offsetKey ^ 0x463b725a) | inverted)))));
            stepKey = keys[2];
            negatedIndex = ~index;
        }
        return sb.toString();
    }
}
