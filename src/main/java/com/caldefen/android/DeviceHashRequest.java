/*
 * Carries a device hash submission as a Gson model. It pairs the customer and device identifiers
 * with three hash strings, and each field is written under the snake_case key in its annotation.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceHashRequest {
    private static long[] keys;

    static {
        DeviceHashRequest.keys = new long[4];
        DeviceHashRequest.keys[0] = 1042446195;
        DeviceHashRequest.keys[1] = 1045540511;
        DeviceHashRequest.keys[2] = 1694829841;
        DeviceHashRequest.keys[3] = 84316449;
    }

    @SerializedName("ad_hash")
    public String adHash;
    @SerializedName("customer_id")
    public String customerId;
    /**
     * td_hash and dd_hash are separate keys, so swapping these annotations would silently swap the
     * values the server receives.
     */
    @SerializedName("td_hash")
    public String tdHash;
    @SerializedName("dd_hash")
    public String ddHash;
    @SerializedName("device_id")
    public String deviceId;
}
