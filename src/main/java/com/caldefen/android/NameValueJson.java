/*
 * Holds a public name and value and serializes them as a two-entry JSON object whose keys come
 * from decodeString.
 */
package com.caldefen.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class NameValueJson {
    public String name;

    public String value;

    private static long[] xorKeys = new long[6];

    static {
        xorKeys[0] = 742001880;
        xorKeys[1] = 264132489;
        xorKeys[2] = 240656447;
        xorKeys[3] = 1025227262;
        xorKeys[4] = 1110622793;
        xorKeys[5] = 1901528331;
    }

    /**
     * Builds a fresh JSONObject on each call. A JSONException is printed, and the object built so
     * far is still returned as text.
     */
    public final String toJson() {
        final JSONObject ret = new JSONObject();
        try {
            ret.put(decodeString(""), name);
            ret.put(decodeString(""), value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret.toString();
    }

    // Decodes an obfuscated string constant with a 16-bit shift register key stream.
    public static String decodeString(String s) {
        // The register is seeded from entry 0. Each character first advances it, with bits 0, 2, 3
        // and 5 XORed into bit 15, then is XORed with the new state. The stream restarts on every
        // call, so equal inputs give equal outputs.
        int keyInt = (int) xorKeys[0] ^ 0x2c3aca97;
        StringBuilder instring = new StringBuilder();

        for (int i = 0; i < s.length(); i++) {
            int kl = keyInt ^ (keyInt >> 2) ^ (keyInt >> 3) ^ (keyInt >> 5);
            keyInt = (char) ((keyInt >> 1) | ((kl & 1) << 15));
            instring.append((char) (s.charAt(i) ^ keyInt));
        }
        return instring.toString();
    }
}
