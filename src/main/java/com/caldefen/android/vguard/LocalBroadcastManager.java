/*
 * Delivers intents within the process to receivers that registered with filters. sendBroadcast
 * matches an intent against every receiver's filters while holding the receivers lock, queues one
 * delivery and posts a single message to a handler on the main looper. That handler's call drains
 * the queue in batches and calls onReceive outside the lock. One instance exists per process,
 * built from the application context.
 */
package com.caldefen.android.vguard;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.caldefen.android.BroadcastHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Broadcasts inside the process: registered receivers get the intents that match their filters,
 * on the main thread, after sendBroadcast returns.
 */
public final class LocalBroadcastManager {
    private static final int EXECUTE_PENDING = 1;
    /**
     * Created lazily while holding the class lock.
     */
    private static LocalBroadcastManager instance;

    private final Context appContext;
    private final Handler handler;
    /**
     * This map also serves as the lock for pending; every read or change of either one
     * synchronizes on it.
     */
    private final HashMap<BroadcastReceiver, List<IntentFilter>> receivers = new HashMap<>();
    /**
     * Deliveries that sendBroadcast has queued but that have not yet run.
     */
    private final List<Delivery> pending = new ArrayList<>();

    private static final class Delivery {
        final Intent intent;
        final List<BroadcastReceiver> receivers;

        Delivery(Intent intent, List<BroadcastReceiver> receivers) {
            this.intent = intent;
            this.receivers = receivers;
        }
    }

    private LocalBroadcastManager(Context context) {
        appContext = context;
        handler = new BroadcastHandler(this, context.getMainLooper());
    }

    public static LocalBroadcastManager getInstance(Context context) {
        synchronized (LocalBroadcastManager.class) {
            // The instance keeps the application context, so it retains no Activity. Contexts
            // passed by later callers are not used.
            if (instance == null) instance = new LocalBroadcastManager(context.getApplicationContext());
            return instance;
        }
    }

    public void registerReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        synchronized (receivers) {
            List<IntentFilter> filters = receivers.get(receiver);
            // A receiver registered twice keeps both filters. It still gets one delivery per
            // matching broadcast, because matching stops at its first filter that matches.
            if (filters == null) receivers.put(receiver, filters = new ArrayList<>());
            filters.add(filter);
        }
    }

    public void unregisterReceiver(BroadcastReceiver receiver) {
        synchronized (receivers) {
            // Removes all of the receiver's filters at once. Deliveries already queued skip it,
            // because delivery checks registration again.
            receivers.remove(receiver);
        }
    }

    /** True when some receiver matches; delivery follows on the main thread. */
    public boolean sendBroadcast(Intent intent) {
        List<BroadcastReceiver> matched = new ArrayList<>();
        synchronized (receivers) {
            for (java.util.Map.Entry<BroadcastReceiver, List<IntentFilter>> entry : receivers.entrySet()) {
                for (IntentFilter filter : entry.getValue()) {
                    // IntentFilter.match returns a negative code when there is no match. The data
                    // type is resolved through the content resolver.
                    if (filter.match(intent.getAction(), intent.resolveTypeIfNeeded(appContext.getContentResolver()),
                            intent.getScheme(), intent.getData(), intent.getCategories(), "LocalBroadcastManager") >= 0) {
                        matched.add(entry.getKey());
                        break;
                    }
                }
            }
            // With no match, nothing is queued and the caller gets false.
            if (matched.isEmpty()) return false;
            pending.add(new Delivery(intent, matched));
            // Only one drain message is outstanding at a time, so several broadcasts sent before
            // it runs share one drain.
            if (!handler.hasMessages(EXECUTE_PENDING)) handler.sendEmptyMessage(EXECUTE_PENDING);
        }
        // True means the intent was queued, not delivered; onReceive runs later on the main
        // thread.
        return true;
    }

    /** Delivers the pending broadcasts (BroadcastHandler calls this on the main thread). */
    public static void deliverPendingBroadcasts(LocalBroadcastManager manager) {
        manager.executePendingBroadcasts();
    }

    private void executePendingBroadcasts() {
        // Loops because receivers may broadcast again while a batch runs. Those intents land in
        // pending and are picked up on the next pass.
        while (true) {
            List<Delivery> batch;
            synchronized (receivers) {
                if (pending.isEmpty()) return;
                // Copying and clearing under the lock, then delivering without it, lets onReceive
                // register, unregister or send without waiting on this lock.
                batch = new ArrayList<>(pending);
                pending.clear();
            }
            for (Delivery delivery : batch) {
                for (BroadcastReceiver receiver : delivery.receivers) {
                    boolean stillRegistered;
                    synchronized (receivers) {
                        stillRegistered = receivers.containsKey(receiver);
                    }
                    // A receiver that matched when the intent was sent but was unregistered before
                    // delivery is skipped.
                    if (stillRegistered) receiver.onReceive(appContext, delivery.intent);
                }
            }
        }
    }
}
