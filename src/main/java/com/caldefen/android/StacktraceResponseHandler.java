/*
 * Acts as the network callback for one queued HttpRequest and removes that request from the
 * DatabaseHandler cache when a stacktrace response arrives. The handler is built with the request
 * it owns, and the response callbacks other than onStacktraceResponse do nothing, so only that
 * response type clears the entry.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.webservice.VTrackResponseHandler;

public final class StacktraceResponseHandler implements VTrackResponseHandler {
    private static long[] keys;
    /**
     * These fields share names with their types, so the code reaches them through this to avoid
     * reading the name as the class.
     */
    private DatabaseHandler DatabaseHandler;
    private HttpRequest HttpRequest;
    private ProcessHttpRequestIntentService httpService;

    static {
        StacktraceResponseHandler.keys = new long[6];
        StacktraceResponseHandler.keys[0] = 528433927;
        StacktraceResponseHandler.keys[1] = 613812653;
        StacktraceResponseHandler.keys[2] = 662449101;
        StacktraceResponseHandler.keys[3] = 1666730357;
        StacktraceResponseHandler.keys[4] = 2133314929;
        StacktraceResponseHandler.keys[5] = 1676013538;
    }

    /**
     * Binds this handler to one cache and one request. The request passed here is the one deleted
     * later, so each queued request needs its own handler.
     */
    public StacktraceResponseHandler(final ProcessHttpRequestIntentService httpService, final DatabaseHandler databaseHandler, final HttpRequest httpRequest) {
        super();
        this.httpService = httpService;
        this.DatabaseHandler = databaseHandler;
        this.HttpRequest = httpRequest;
    }

    @Override
    public final void onApplicationResponse(final String s) {
    }

    @Override
    public final void onFirmwareResponse(final String s) {
    }

    @Override
    public final void onProfileResponse(final String s) {
    }

    @Override
    public final void onSignatureResponse(final String s) {
    }

    @Override
    public final void onStacktraceResponse(final String s) {
        // Deletion ignores the response text s, so any stacktrace response, even an empty or null
        // one, removes the stored request.
        this.DatabaseHandler.deleteRequest(this.HttpRequest);
    }

    @Override
    public final void onThreatReportResponse(final String s) {
    }
}
