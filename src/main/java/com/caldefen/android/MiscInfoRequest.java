/*
 * Carries a free-form misc_info string together with the customer and device identifiers as a Gson
 * model. Each field is written under its annotation key.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class MiscInfoRequest {
    private static long[] keys;

    static {
        MiscInfoRequest.keys = new long[3];
        MiscInfoRequest.keys[0] = 1091021707;
        MiscInfoRequest.keys[1] = 752521972;
        MiscInfoRequest.keys[2] = 648758596;
    }

    @SerializedName("misc_info")
    public String miscInfo;
    @SerializedName("customer_id")
    public String customerId;
    @SerializedName("device_id")
    public String deviceId;
}
