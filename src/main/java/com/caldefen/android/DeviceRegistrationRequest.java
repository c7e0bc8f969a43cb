/*
 * Carries a device registration body as a Gson model. It joins the customer id and a hash with a
 * nested DeviceInfo3 that is written as an object under device_info.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceRegistrationRequest {
    private static long[] keys;

    static {
        DeviceRegistrationRequest.keys = new long[4];
        DeviceRegistrationRequest.keys[0] = 1011010633;
        DeviceRegistrationRequest.keys[1] = 1342222914;
        DeviceRegistrationRequest.keys[2] = 986980970;
        DeviceRegistrationRequest.keys[3] = 1751414483;
    }

    @SerializedName("customer_id")
    public String customerId;
    @SerializedName("dd_hash")
    public String ddHash;
    @SerializedName("device_info")
    public DeviceInfo3 deviceInfo;
}
