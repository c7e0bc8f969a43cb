/*
 * Holds one threat entry whose fields Gson maps to and from the JSON keys named in the
 * annotations. The constructor fills defaults, so a record starts active, unsynchronised, with
 * remark 1 and index 0, and its string fields come from decode. buildThreatKey joins threatInfo
 * with the package to form a single key string.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class ThreatRecord {
    private static long[] keys = new long[3];

    static {
        keys[0] = 702473442L;
        keys[1] = 1671455776L;
        keys[2] = 584808867L;
    }

    @SerializedName("isActive")
    public boolean active;
    @SerializedName("accessibility_enabled")
    public Boolean accessibilityEnabled;
    @SerializedName("index")
    public int index;
    @SerializedName("install_source")
    public String installSource;
    @SerializedName("remark")
    public int remark;
    @SerializedName("synchronised")
    public boolean synced;
    @SerializedName("threatClass")
    public String threatClass;
    @SerializedName("threatHash")
    public String threatHash;
    @SerializedName("threatInfo")
    public String threatInfo;
    @SerializedName("threatName")
    public String threatName;
    @SerializedName("threatPackage")
    public String threatPackage;

    // XOR-based deobfuscation of embedded strings
    public static String decode(String str) {
        StringBuilder sb = new StringBuilder();
        char[] chars = str.toCharArray();
        for (int index = 0; index < chars.length; ++index) {
            // Every character is XORed with the same value derived from keys[2], so the output has
            // the same length as the input.
            sb.append((char) (chars[index] ^ ((int) keys[2] ^ 0x22dbddc8)));
        }

        return sb.toString();
    }

    public final String buildThreatKey() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.threatInfo);
        // threatPackage must be non-null here; the constructor sets it, but a later assignment of
        // null would make equals throw.
        builder.append(this.threatPackage.equals(decode("")) ? decode("") : this.threatPackage);
        return builder.toString();
    }

    public ThreatRecord() {
        super();
        this.synced = false;
        this.remark = 1;
        this.active = true;
        this.threatPackage = decode("");
        this.threatInfo = decode("");
        this.threatName = decode("");
        this.threatClass = decode("");
        this.threatHash = decode("");
        this.index = 0;
        this.installSource = null;
        this.accessibilityEnabled = false;
    }
}
