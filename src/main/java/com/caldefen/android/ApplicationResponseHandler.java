/*
 * Handles the web-service responses for one cached HTTP request. An application response removes
 * that request from the database cache, and every other response callback does nothing.
 */
package com.caldefen.android;

import com.caldefen.android.internal.vguard.cache.DatabaseHandler;
import com.caldefen.android.internal.vguard.cache.HttpRequest;
import com.caldefen.android.internal.vguard.cache.ProcessHttpRequestIntentService;
import com.caldefen.android.internal.vguard.webservice.VTrackResponseHandler;

public final class ApplicationResponseHandler implements VTrackResponseHandler {
    private DatabaseHandler databaseHandler;
    private HttpRequest httpRequest;
    private ProcessHttpRequestIntentService service;

    public ApplicationResponseHandler(ProcessHttpRequestIntentService httpRequestIntentService, DatabaseHandler databaseHandler, HttpRequest httpRequest) {
        this.service = httpRequestIntentService;
        this.databaseHandler = databaseHandler;
        this.httpRequest = httpRequest;
    }

    /**
     * The response text is ignored. Only the arrival of the response matters, and it deletes the
     * stored request that was passed to the constructor.
     */
    public final void onApplicationResponse(String str) {
        this.databaseHandler.deleteRequest(this.httpRequest);
    }

    /**
     * Profile, firmware, signature, threat report and stack trace responses all leave the cached
     * request in the database.
     */
    public final void onProfileResponse(String str) {
    }

    public final void onFirmwareResponse(String str) {
    }

    public final void onSignatureResponse(String str) {
    }

    public final void onThreatReportResponse(String str) {
    }

    public final void onStacktraceResponse(String str) {
    }
}
