package com.caldefen.android.internal.vguard.cache;

import java.util.ArrayList;
import java.util.List;

/** The reports not yet answered by the server; one is removed once its answer arrives. */
public final class DatabaseHandler {
    private static final DatabaseHandler INSTANCE = new DatabaseHandler();
    private final List<HttpRequest> pending = new ArrayList<>();

    public static DatabaseHandler getInstance() {
        return INSTANCE;
    }

    public synchronized void addRequest(HttpRequest request) {
        pending.add(request);
    }

    public synchronized void deleteRequest(HttpRequest request) {
        pending.remove(request);
    }

    public synchronized List<HttpRequest> getPendingRequests() {
        return new ArrayList<>(pending);
    }
}
