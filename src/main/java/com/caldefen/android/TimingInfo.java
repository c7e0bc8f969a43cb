/*
 * Plain holder of three public long fields, createdAt, expiresAt and updatedAt, each zero until a
 * caller assigns it.
 */
package com.caldefen.android;

public final class TimingInfo {
    private static long[] keys = new long[6];
    public long createdAt;
    public long expiresAt;
    public long updatedAt;

    static {
        keys[0] = 1299753313;
        keys[1] = 556982904;
        keys[2] = 36757379;
        keys[3] = 238893373;
        keys[4] = 1201441989;
        keys[5] = 633856485;
    }
}
