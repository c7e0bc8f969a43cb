package com.caldefen.android.internal.vguard.cache;

/** A report waiting to be sent to the threat-report server: its endpoint and JSON body. */
public final class HttpRequest {
    public final String endpoint;
    public final String body;

    public HttpRequest(String endpoint, String body) {
        this.endpoint = endpoint;
        this.body = body;
    }
}
