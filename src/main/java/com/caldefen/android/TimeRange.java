/*
 * Mutable holder for a public start value, end value and label, all set directly by callers.
 */
package com.caldefen.android;

public final class TimeRange {
    public long rangeStart;

    public long rangeEnd;

    public String label;

    private static long[] xorKeys = new long[3];

    static {
        xorKeys[0] = 683579328;
        xorKeys[1] = 1645350487;
        xorKeys[2] = 78514695;
    }
}
