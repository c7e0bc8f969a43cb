/*
 * Checks TLS server chains with the platform's default X509 trust manager and then, for hosts
 * listed in AppState.certificatePins, requires a certificate in the chain whose digest is pinned
 * for that host. A static flag set through setPinningDisabled skips the pin step and the report on
 * default-check failures. AppState.isConnectionBlocked rejects every chain before either check,
 * and client checks go straight to the default manager.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.util.Utility;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import vkey.android.vos.VosWrapper;

public final class PinningTrustManager implements X509TrustManager {
    private static boolean pinningDisabled = false;
    private X509TrustManager defaultTrustManager;
    private final Map<String, List<String>> pinnedCertificates;
    private String host;

    public PinningTrustManager() {
        try {
            // A null KeyStore selects the platform's default trust store; only the first manager
            // is kept, and on failure defaultTrustManager stays null.
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            factory.init(((KeyStore) null));
            TrustManager[] trustManagers = factory.getTrustManagers();
            if (trustManagers.length > 0) {
                defaultTrustManager = ((X509TrustManager) trustManagers[0]);
            }
        } catch (KeyStoreException | NoSuchAlgorithmException exception) {
            new StringBuilder(decode(""));
            exception.getMessage();
        }
        // Lookups use the lower-cased host, so only lower-case keys in this map can match.
        pinnedCertificates = AppState.certificatePins;
    }

    // XOR-based deobfuscation of embedded strings
    public static String decode(String str) {
        StringBuilder sb = new StringBuilder();
        char[] charArray = str.toCharArray();
        for (int index = 0; index < charArray.length; index++) {
            // Each character is XORed with its index modulo 65535 and a fixed constant.
            sb.append((char) (index % 65535 ^ (20529 ^ charArray[index])));
        }
        return sb.toString();
    }

    /**
     * Pinning needs this constructor: the no-arg one leaves host null, and checkServerTrusted
     * lower-cases host whenever pinning is on and a pin map is present.
     */
    public PinningTrustManager(String host) {
        this();
        this.host = host;
    }

    private static String digestHex(byte[] bytes) {
        try {
            MessageDigest instance = MessageDigest.getInstance(decode(""));
            // Any failure, such as an unknown algorithm name, returns null instead of throwing.
            instance.reset();
            return new String(Utility.encode(instance.digest(bytes)));
        } catch (Exception ignored) {
            return null;
        }
    }

    public static void setPinningDisabled(final boolean disabled) {
        Context context = AppState.getContext();
        // Without a context the request is dropped; otherwise the flag changes only when
        // VosWrapper runs the task.
        if (context != null) {
            VosWrapper instance = VosWrapper.getInstance(context);
            Runnable runnable = () -> PinningTrustManager.applyPinningDisabled(disabled);
            instance.execute(runnable);
        }
    }

    private static void applyPinningDisabled(boolean disabled) {
        PinningTrustManager.pinningDisabled = disabled;
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] certificates, String authType) throws CertificateException {
        defaultTrustManager.checkClientTrusted(certificates, authType);
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // A null or empty chain raises IllegalArgumentException rather than CertificateException.
        if (certs == null) {
            throw new IllegalArgumentException(decode(""));
        } else if (certs.length == 0) {
            throw new IllegalArgumentException(decode(""));
        } else {
            new StringBuilder(decode(""));
            AppState.isConnectionBlocked();
            new StringBuilder(decode(""));
            // While a connection block is active, every chain is rejected unchecked.
            if (AppState.isConnectionBlocked()) {
                throw new CertificateException(decode(""));
            } else {
                X509TrustManager trustManager = defaultTrustManager;
                // If no default manager was obtained, chain validation is skipped and only pins
                // can reject the certificate.
                if (trustManager != null) {
                    try {
                        trustManager.checkServerTrusted(certs, authType);
                    } catch (CertificateException e) {
                        // Reported only while pinning is enabled, but rethrown either way.
                        if (!PinningTrustManager.pinningDisabled) CertificateErrorReporter.report(e);
                        throw e;
                    }
                }
                if (!PinningTrustManager.pinningDisabled && pinnedCertificates != null) {
                    // Locale.ENGLISH keeps case mapping independent of the device locale; the
                    // lowered value replaces the stored host.
                    host = host.toLowerCase(Locale.ENGLISH);
                    if (pinnedCertificates.containsKey(host)) {
                        List<String> certList = pinnedCertificates.get(host);
                        boolean matched = false;
                        // A host with a null or empty pin list can never match, so its connections
                        // always fail below.
                        if (certList != null && !certList.isEmpty()) {
                            // any certificate in the chain matching a pinned digest is accepted
                            for (X509Certificate cert : certs) {
                                String digest = digestHex(cert.getEncoded());
                                new StringBuilder(decode(""));
                                decode("");
                                // Example: a chain of leaf, intermediate and root passes if only
                                // the root's digest is listed, since the loop stops at the first
                                // hit.
                                if (certList.contains(digest)) {
                                    matched = true;
                                    decode("");
                                    break;
                                }
                            }
                        }
                        if (!matched) {
                            decode("");
                            CertificateException mismatch = new CertificateException(decode(""));
                            CertificateErrorReporter.report(mismatch);
                            throw mismatch;
                        }
                        // A pinned host that matched returns here; hosts without an entry fall
                        // through and are accepted after the default check.
                        return;
                    }
                    decode("");
                }
            }
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
