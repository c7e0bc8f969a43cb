/*
 * Carries the body of an app registration call as a Gson model: customer and device identifiers, a
 * hash, and the nested AppInfo2 object. The annotation keys, not the field names, decide the JSON.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class AppRegistrationRequest {
    private static long[] keys;

    static {
        AppRegistrationRequest.keys = new long[4];
        AppRegistrationRequest.keys[0] = 573706885;
        AppRegistrationRequest.keys[1] = 1806939873;
        AppRegistrationRequest.keys[2] = 487114108;
        AppRegistrationRequest.keys[3] = 182086586;
    }

    @SerializedName("customer_id")
    public String customerId;
    @SerializedName("ad_hash")
    public String adHash;
    @SerializedName("device_id")
    public String deviceId;
    /**
     * Serialized as a nested JSON object under app_info, built from AppInfo2's own annotated
     * fields.
     */
    @SerializedName("app_info")
    public AppInfo2 appInfo;
}
