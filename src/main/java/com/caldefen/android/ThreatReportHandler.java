/*
 * Receives web-service callbacks through VTrackResponseHandler for one cached HTTP request, which
 * is fixed at construction. Only the threat report callback does anything: it deletes that request
 * from the DatabaseHandler. Every other callback ignores its argument, so each instance serves
 * exactly one request.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.webservice.VTrackResponseHandler;

public final class ThreatReportHandler implements VTrackResponseHandler {
    private static long[] keys = new long[6];

    private DatabaseHandler databaseHandler;
    private HttpRequest httpRequest;
    private ProcessHttpRequestIntentService processService;

    /**
     * The references are stored as passed, with no null check; a null databaseHandler only fails
     * once onThreatReportResponse runs.
     */
    public ThreatReportHandler(ProcessHttpRequestIntentService processService, DatabaseHandler databaseHandler, HttpRequest httpRequest) {
        this.processService = processService;
        this.databaseHandler = databaseHandler;
        this.httpRequest = httpRequest;
    }

    @Override
    public final void onApplicationResponse(String str) {
    }

    @Override
    public final void onFirmwareResponse(String str) {
    }

    @Override
    public final void onProfileResponse(String str) {
    }

    @Override
    public final void onSignatureResponse(String str) {
    }

    @Override
    public final void onStacktraceResponse(String str) {
    }

    // Once the threat report has been answered, the cached request is removed.
    @Override
    public final void onThreatReportResponse(String str) {
        // The response body str is never inspected, so any reply removes the request.
        this.databaseHandler.deleteRequest(this.httpRequest);
    }

    static {
        keys[0] = 1053670989;
        keys[1] = 1599831892;
        keys[2] = 1774501900;
        keys[3] = 987269123;
        keys[4] = 466982144;
        keys[5] = 662747611;
    }
}
