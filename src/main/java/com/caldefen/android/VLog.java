package com.caldefen.android;

import android.util.Log;

import com.caldefen.vos.vslogger.LogLevel;

/** The SDK's log: a level, a module id, a tag and message parts. */
public final class VLog {
    private VLog() {
    }

    public static void log(LogLevel level, short module, String tag, String first, String second, String third, Object... args) {
        if (level == LogLevel.LOG_LEVEL_INFO) {
            Log.i(tag.isEmpty() ? Logger.TAG : tag, "[" + module + "] " + first + second + third + (args.length > 0 ? " " + java.util.Arrays.toString(args) : ""));
        }
    }
}
