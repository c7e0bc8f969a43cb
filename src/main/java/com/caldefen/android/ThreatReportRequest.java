/*
 * Forms a threat report body: identifiers, two hash strings, the nested ThreatList, and a
 * full_list integer. Every field carries Expose, so a Gson instance that excludes unexposed fields
 * still writes all of them.
 */
package com.caldefen.android;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ThreatReportRequest {
    private static long[] keys;

    static {
        ThreatReportRequest.keys = new long[4];
        ThreatReportRequest.keys[0] = 174381148;
        ThreatReportRequest.keys[1] = 121233474;
        ThreatReportRequest.keys[2] = 1509551882;
        ThreatReportRequest.keys[3] = 335891599;
    }

    /**
     * customerId is an int here, while the other request models carry it as a String, so the JSON
     * value type differs between the two.
     */
    @Expose
    @SerializedName("customer_id")
    public int customerId;
    @Expose
    @SerializedName("device_id")
    public String deviceId;
    @Expose
    @SerializedName("c_hash")
    public String cHash;
    @Expose
    @SerializedName("threat_info")
    public ThreatList threatInfo;
    /**
     * The value is written as a JSON number, not a boolean.
     */
    @Expose
    @SerializedName("full_list")
    public int fullList;
    @Expose
    @SerializedName("p_hash")
    public String pHash;
}
