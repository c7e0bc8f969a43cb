/*
 * Serves as a Gson model for three version strings, each written under its SerializedName key. The
 * fields are set only through the constructor, and no getters are shown.
 */
package com.caldefen.android;

import com.google.gson.annotations.SerializedName;

public final class VersionInfo {
    private static long[] keySeeds = new long[6];
    static {
        keySeeds[0] = 1955339707L;
        keySeeds[1] = 1938517811L;
        keySeeds[2] = 608354000L;
        keySeeds[3] = 1477689167L;
        keySeeds[4] = 1784901712L;
        keySeeds[5] = 894815452L;
    }
    @SerializedName("")
    private String version;
    @SerializedName("vos_processor_ver")
    private String vosProcessorVer;
    @SerializedName("tisf_ver")
    private String tisfVer;

    public VersionInfo(String version, String vosProcessorVer, String tisfVer) {
        this.version = version;
        this.vosProcessorVer = vosProcessorVer;
        this.tisfVer = tisfVer;
    }
}
