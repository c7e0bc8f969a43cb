/*
 * Describes a device as a Gson model: OS name and version, architecture, type, model, location and
 * id. It is nested inside DeviceRegistrationRequest under device_info.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class DeviceInfo3 {
    private static long[] keys;

    static {
        DeviceInfo3.keys = new long[4];
        DeviceInfo3.keys[0] = 198266097;
        DeviceInfo3.keys[1] = 1107108083;
        DeviceInfo3.keys[2] = 969169913;
        DeviceInfo3.keys[3] = 231183375;
    }

    @SerializedName("architecture")
    public String architecture;
    /**
     * The JSON key os_ver differs from the field name osVersion, so search by the annotation when
     * matching server fields.
     */
    @SerializedName("os_ver")
    public String osVersion;
    @SerializedName("device_location")
    public String deviceLocation;
    @SerializedName("device_id")
    public String deviceId;
    @SerializedName("os")
    public String os;
    @SerializedName("type")
    public String type;
    @SerializedName("model")
    public String model;
}
