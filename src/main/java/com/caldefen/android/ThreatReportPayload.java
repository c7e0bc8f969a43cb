/*
 * Copies the fields of a ThreatRecord into a shape Gson can serialize, writing each field under
 * the JSON name given in its SerializedName annotation. A null record leaves every field at its
 * default of zero, false or null.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class ThreatReportPayload {
    private static long[] keys = new long[3];

    @SerializedName("remark")
    private int remarkCode;

    @SerializedName("status")
    private boolean detected;

    @SerializedName("threatPackage")
    private String threatPackage;

    @SerializedName("threatInfo")
    private String threatInfo;

    @SerializedName("threatName")
    private String threatName;

    @SerializedName("threatClass")
    private String threatClass;

    static {
        keys[0] = 702646417;
        keys[1] = 909839307;
        keys[2] = 81943787;
    }

    public ThreatReportPayload(ThreatRecord threatRecord) {
        if (threatRecord == null) {
            return;
        }
        // remark maps to remarkCode and active maps to detected; the other four fields keep the
        // same names.
        this.remarkCode = threatRecord.remark;
        this.detected = threatRecord.active;
        this.threatPackage = threatRecord.threatPackage;
        this.threatInfo = threatRecord.threatInfo;
        this.threatName = threatRecord.threatName;
        this.threatClass = threatRecord.threatClass;
    }
}
