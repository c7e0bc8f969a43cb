/*
 * Wraps the list of ThreatInfo entries so that it is written as a JSON array under the threats
 * key. ThreatReportRequest nests this object as its threat_info value.
 */
package com.caldefen.android;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class ThreatList {
    private static long[] keys;

    static {
        ThreatList.keys = new long[3];
        ThreatList.keys[0] = 1073097948;
        ThreatList.keys[1] = 1161764267;
        ThreatList.keys[2] = 1654550003;
    }

    /**
     * Expose takes effect only with a Gson instance built to exclude unexposed fields, and there
     * this field would otherwise be dropped.
     */
    @Expose
    @SerializedName("threats")
    public List<ThreatInfo> threats;
}
