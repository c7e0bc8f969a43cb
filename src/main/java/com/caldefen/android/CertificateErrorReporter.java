package com.caldefen.android;

import com.caldefen.android.internal.vguard.webservice.VTrackWebService;

import java.security.cert.CertificateException;

/** Sends a failed certificate check to the threat-report server. */
public final class CertificateErrorReporter {
    private CertificateErrorReporter() {
    }

    public static void report(CertificateException e) {
        VTrackWebService.reportUncaughtException(Thread.currentThread(), e, VGuardEnvironment.current());
    }
}
