/*
 * Holds the app's identity and component version strings as a plain Gson model. Each public field
 * is written under the JSON key in its SerializedName annotation, so renaming a Java field leaves
 * the wire format unchanged but editing an annotation does not.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public class AppInfo2 {
    private static long[] keys;

    static {
        AppInfo2.keys = new long[3];
        keys[0] = 1084947423;
        keys[1] = 622050831;
        keys[2] = 913286868;
    }

    @SerializedName("app_signatory_hash")
    public String appSignatoryHash;
    @SerializedName("additional_info")
    public String additionalInfo;
    @SerializedName("app_bundle_id")
    public String appBundleId;
    @SerializedName("ta_otp_ver")
    public String taOtpVer;
    @SerializedName("ta_pki_ver")
    public String taPkiVer;
    @SerializedName("vg_ver")
    public String vgVer;
    @SerializedName("vtap_ver")
    public String vtapVer;
}
