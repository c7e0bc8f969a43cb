/*
 * Runs on the given Looper and, for one message code, has the stored LocalBroadcastManager deliver
 * its pending broadcasts; other messages fall to Handler's default handling.
 */
package com.caldefen.android;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.caldefen.android.vguard.LocalBroadcastManager;

public final class BroadcastHandler extends Handler {
    private static long[] keys = new long[1];
    private LocalBroadcastManager localBroadcastManager;

    static {
        keys[0] = 93550597L;
    }

    public BroadcastHandler(LocalBroadcastManager localBroadcastManager, Looper looper) {
        super(looper);
        this.localBroadcastManager = localBroadcastManager;
    }

    @Override
    public final void handleMessage(Message msg) {
        // The expected code is computed from keys[0], which the static block sets before any
        // instance exists.
        if (msg.what == ((int) keys[0] ^ 0x5937804)) {
            LocalBroadcastManager.deliverPendingBroadcasts(localBroadcastManager);
        } else {
            super.handleMessage(msg);
        }
    }
}
