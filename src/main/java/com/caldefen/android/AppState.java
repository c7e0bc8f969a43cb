package com.caldefen.android;

import android.content.Context;

import java.util.List;
import java.util.Map;

/** The SDK's shared state: its context, pinned certificates, network policy, keypad switch. */
public final class AppState {
    /** Host name (lower case) to the digests of certificates pinned for it. */
    public static volatile Map<String, List<String>> certificatePins;
    public static volatile boolean keyboardEnabled = true;
    public static volatile String troubleshootingId = "";
    /** Set while a threat's BLOCK_NETWORK policy is in force. */
    public static volatile boolean networkBlocked;
    private static volatile Context context;

    private AppState() {
    }

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public static boolean isConnectionBlocked() {
        return networkBlocked;
    }
}
