/*
 * Plain holder pairing a public string value with a public int count, which default to null and
 * zero.
 */
package com.caldefen.android;

public final class StringIntPair {
    private static long[] keys = new long[4];
    public String value;
    public int count;

    static {
        keys[0] = 618855308;
        keys[1] = 675233880;
        keys[2] = 1109356892;
        keys[3] = 1864098839;
    }
}
