package com.caldefen.android;

/** The tag of the SDK's log lines. */
public final class Logger {
    public static final String TAG = "VGuard";

    private Logger() {
    }
}
