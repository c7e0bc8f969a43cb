package com.caldefen.android.internal.vguard.webservice;

/** Told of the threat-report server's answer to each kind of report. */
public interface VTrackResponseHandler {
    void onApplicationResponse(String response);

    void onProfileResponse(String response);

    void onFirmwareResponse(String response);

    void onSignatureResponse(String response);

    void onThreatReportResponse(String response);

    void onStacktraceResponse(String response);
}
