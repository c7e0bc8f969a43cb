/*
 * Converts a list of BasicThreatInfo into a JSONArray, keeping only threats whose class is in
 * ThreatEntry.whitelist. Each kept threat becomes a JSONObject holding its class, a package value,
 * its name and, when ThreatEntry.buildJsonPayload returns non-null, a payload. Every key is a
 * string produced by decode. The class extends JSONObject, but its own code uses only its static
 * members.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.engine.BasicThreatInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ThreatInfoJson extends JSONObject {
    private static long[] keys = new long[6];

    static {
        keys[0] = 2117388436;
        keys[1] = 371748430;
        keys[2] = 1326822069;
        keys[3] = 1334287434;
        keys[4] = 650434840;
        keys[5] = 2000634204;
    }

    // Decodes an obfuscated string literal with a shift-register key stream.
    public static String decode(String str) {
        int state = (int) keys[0] ^ 0x7e34674f;
        StringBuilder sb = new StringBuilder();
        long stepKey;
        int negatedIndex;
        for (int index = (int) keys[1] ^ 0x16286e4e; index < str.length(); index = index + ((int) stepKey ^ 0x26c4d919)
                + ((int) stepKey ^ 0x26c4d919) + (~((int) stepKey ^ 0x26c4d919) | negatedIndex) + (((int) stepKey ^ 0x26c4d919) + index
                - (((int) stepKey ^ 0x26c4d919) + index + ((int) stepKey ^ 0x26c4d919) + (~((int) stepKey ^ 0x26c4d919) | negatedIndex)))) {
            int feedback = state >> ((int) keys[1] ^ 0x16286e4e) ^ state >> ((int) keys[2] ^ 0x4f15b2b7) ^ state >> ((int) keys[3] ^ 0x4f879c49)
                    ^ state >> 5;
            long shiftKey = keys[4];
            state = (char) (state >> ((int) shiftKey ^ 0x26c4d919)
                    | (char) (feedback & ((int) shiftKey ^ 0x26c4d919)) << ((int) keys[5] ^ 0x773f4153));
            char ch = str.charAt(index);
            int sum = ch + state;
            long charKey = keys[4];
            int mask = ~ch | ~state;
            sb.append((char) (((int) charKey ^ 0x26c4d919) + sum + mask - (sum - (((int) charKey ^ 0x26c4d919) + sum + mask))));
            stepKey = keys[4];
            negatedIndex = ~index;
        }
        return sb.toString();
    }

    // Serializes the threats whose class is listed in ThreatEntry.whitelist.
    public static JSONArray toJsonArray(List<BasicThreatInfo> list) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // A null list throws NullPointerException at the loop, and an empty list returns an empty
        // array.
        for (BasicThreatInfo basicThreatInfo : list) {
            if (ThreatEntry.whitelist.contains(basicThreatInfo.getThreatClass())) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put(decode(""), basicThreatInfo.getThreatClass());
                String threatPackage = basicThreatInfo.getThreatPackage();
                // threatPackage keeps the original value for buildJsonPayload, even when the
                // reported value is replaced below.
                String reportedPackage = threatPackage;
                // When the package equals a decoded marker, ignoring case, the threat info string
                // is reported in its place; a null package would throw here.
                if (threatPackage.equalsIgnoreCase(decode(""))) {
                    reportedPackage = basicThreatInfo.getThreatInfo();
                }
                jsonObject.put(decode(""), reportedPackage);
                jsonObject.put(decode(""), basicThreatInfo.getThreatName());
                // The payload is built from the threat class, the original package, the install
                // source and the accessibility flag.
                String payload = ThreatEntry.buildJsonPayload(basicThreatInfo.getThreatClass(), threatPackage, basicThreatInfo.getInstallSource(), basicThreatInfo.isAccessibilityEnabled());
                // A null payload is left out entirely, since JSONObject.put with a null value
                // removes the key instead of storing one.
                if (payload != null) {
                    jsonObject.put(decode(""), payload);
                }
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }
}
