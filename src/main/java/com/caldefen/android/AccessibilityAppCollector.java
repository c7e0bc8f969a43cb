/*
 * Collects threat entries for the accessibility services installed on the device and skips
 * packages that the whitelist check accepts. Each entry records whether the service's package
 * appears in the secure setting that lists enabled services. The entries are then written to a
 * JSON array, which is sent as a local broadcast when it is non-empty, and the same entries are
 * returned. Every string constant passes through decryptString before use.
 */
package com.caldefen.android;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityManager;

import com.caldefen.android.internal.vguard.util.WhitelistAppValidation;
import com.caldefen.android.vguard.LocalBroadcastManager;
import com.caldefen.vos.vslogger.LogLevel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AccessibilityAppCollector implements ThreatEntryProvider {

    // XOR key applied to every character of an encoded string literal
    private static final int STRING_KEY = 0x441C;

    /**
     * Used for the system service, the content resolver, the whitelist instance and the broadcast
     * manager.
     */
    private final Context context;

    public AccessibilityAppCollector(Context context) {
        this.context = context;
    }

    @Override
    public final List<ThreatEntry> getThreatEntries() {
        Context context = this.context;
        // Keyed by package name, so a package with several accessibility services yields one
        // entry; the first service seen wins because later ones fail the containsKey check.
        Map<String, ThreatEntry> hashMap = new HashMap<>();
        WhitelistAppValidation validation = WhitelistAppValidation.getInstance(context);
        List<AccessibilityServiceInfo> installedAccessibilityServiceList = ((AccessibilityManager) context.getSystemService(decryptString("")))
                .getInstalledAccessibilityServiceList();
        // Holds packages with at least one enabled service; it stays empty when the setting is
        // null, so every entry is then marked inactive.
        Set<String> set = new HashSet<>();
        String string = Settings.Secure.getString(context.getContentResolver(), decryptString(""));
        if (string != null) {
            String s = decryptString("");
            String s2 = decryptString("");
            VLog.log(LogLevel.LOG_LEVEL_INFO, (short) 3, decryptString(""), s2, s, string, new Object[0]);

            // Enabled services are stored as colon-separated flattened component names
            TextUtils.SimpleStringSplitter simpleStringSplitter = new TextUtils.SimpleStringSplitter(':');
            simpleStringSplitter.setString(string);
            while (simpleStringSplitter.hasNext()) {
                // Malformed tokens, such as the empty segment in "a::b", unflatten to null and are
                // dropped; "com.x/.Svc:com.y/.Other" yields {com.x, com.y}.
                ComponentName unflattenFromString = ComponentName.unflattenFromString(simpleStringSplitter.next());
                if (unflattenFromString != null) {
                    set.add(unflattenFromString.getPackageName());
                }
            }
        }
        new StringBuilder(decryptString(""));
        set.toString();
        for (AccessibilityServiceInfo next : installedAccessibilityServiceList) {
            String str = next.getResolveInfo().serviceInfo.packageName;
            if (!hashMap.containsKey(str)) {
                // Fetched before the whitelist check but only used when an entry is built.
                String installSource = validation.getInstallSource(str);
                if (validation.isWhitelisted(str, WhitelistAppValidation.WhitelistTarget.SIDELOADED)) {
                    new StringBuilder(decryptString(""));
                    decryptString("");
                } else {
                    // The final argument marks whether this package has an enabled service.
                    ThreatEntry threadEntry = new ThreatEntry(decryptString(""), decryptString(""), ThreatEntry.lookup(decryptString("")), str, installSource, Boolean.valueOf(set.contains(str)));
                    new StringBuilder(decryptString(""));
                    decryptString("");
                    hashMap.put(str, threadEntry);
                }
            }
        }
        // Values come from a HashMap, so list order is unspecified and may differ between calls.
        List<ThreatEntry> arrayList = new ArrayList<>(hashMap.values());
        Context context2 = this.context;
        JSONArray jSONArray = new JSONArray();
        for (ThreatEntry threadEntry2 : arrayList) {
            // A JSONException drops only the entry being built; the remaining entries are still
            // added.
            try {
                JSONObject jSONObject = new JSONObject();
                jSONObject.put(decryptString(""), threadEntry2.label);
                jSONObject.put(decryptString(""), threadEntry2.extra);
                jSONObject.put(decryptString(""), threadEntry2.active);
                jSONArray.put(jSONObject);
            } catch (JSONException e) {
            }
        }
        // Nothing is broadcast when there are no entries, but the empty list is still returned.
        if (jSONArray.length() > 0) {
            Intent intent = new Intent(decryptString(""));
            intent.putExtra(decryptString(""), jSONArray.toString());
            LocalBroadcastManager.getInstance(context2).sendBroadcast(intent);
        }
        return arrayList;
    }

    /**
     * Each character is XORed with STRING_KEY, so the output has the input's length and applying
     * the method twice returns the input; for example 'A' (0x41) becomes 0x445D.
     */
    public static String decryptString(String str) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            sb.append((char) (str.charAt(i) ^ STRING_KEY));
        }
        return sb.toString();
    }
}
