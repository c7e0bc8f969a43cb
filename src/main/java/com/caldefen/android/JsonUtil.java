/*
 * Serializes objects to JSON through one shared Gson instance that is configured for
 * pretty-printed, indented output.
 */
package com.caldefen.android;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public final class JsonUtil {
    private static long[] keys = new long[6];
    private static final Gson GSON;

    /**
     * GSON is built in the static block, which class initialization runs before the first call.
     */
    public static <T> String toJson(T t) {
        return GSON.toJson(t);
    }

    static {
        keys[0] = 515322417;
        keys[1] = 1506675323;
        keys[2] = 1812507707;
        keys[3] = 73037957;
        keys[4] = 1159641105;
        keys[5] = 52421393;
        GSON = new GsonBuilder().setPrettyPrinting().create();
    }
}
