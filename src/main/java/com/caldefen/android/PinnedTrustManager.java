/*
 * Checks TLS server certificate chains in three stages: a connection-blocked gate in AppState, the
 * platform's default trust manager, and a match of certificate hashes against per-host pins from
 * AppState.certificatePins. Each server-check overload runs these stages in that order, so a
 * blocked connection fails before any chain validation. A static bypassed flag, changed only
 * through setBypassedAsync, is shared by all instances. When it is set, default-check failures are
 * rethrown without being reported, and the pin stage is skipped. The hostname passed to the
 * one-argument constructor selects which pin list applies.
 */
package com.caldefen.android;

import android.content.Context;

import com.caldefen.android.internal.vguard.util.Utility;

import java.net.Socket;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509ExtendedTrustManager;
import javax.net.ssl.X509TrustManager;

import vkey.android.vos.VosWrapper;

public final class PinnedTrustManager extends X509ExtendedTrustManager {
    // Masked values: XORed with fixed literals they yield 0, 1 and the string key.
    private static long[] keys = {1737894971, 1710566249, 825716170};
    /**
     * Static, so one setting covers every instance and every host; written only by setBypassed.
     */
    private static boolean bypassed;
    /**
     * Stays null if the factory lookup throws, and then the server checks go straight from
     * validateChain to pinning.
     */
    private X509ExtendedTrustManager defaultTrustManager;
    private String hostname;
    /**
     * Holds the same map object as AppState.certificatePins at construction, so later changes to
     * that map's contents are seen here.
     */
    private final Map<String, List<String>> pinnedHashes;

    public PinnedTrustManager() {
        try {
            // A null KeyStore makes the factory use the platform's default trusted CAs. The index
            // mask works out to 0, so only the first manager is kept, and only when the array is
            // non-empty.
            TrustManagerFactory instance = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            instance.init((KeyStore) null);
            TrustManager[] trustManagers = instance.getTrustManagers();
            if (trustManagers.length > (((int) keys[0]) ^ 1737894971)) {
                this.defaultTrustManager = (X509ExtendedTrustManager) trustManagers[(((int) keys[0]) ^ 1737894971)];
            }
        } catch (KeyStoreException | NoSuchAlgorithmException e) {
            new StringBuilder(decode(""));
            e.getMessage();
        }
        this.pinnedHashes = AppState.certificatePins;
    }

    public PinnedTrustManager(String str) {
        // Runs the no-argument constructor first, so the default manager and pin map are set
        // before the hostname.
        this();
        this.hostname = str;
    }

    /** Decodes an obfuscated string by XORing every character with the masked key. */
    public static String decode(String str) {
        // XOR with one fixed key is its own inverse, so the output has the input's length, and
        // decoding twice returns the input.
        StringBuilder sb = new StringBuilder();
        for (int i = ((int) keys[0]) ^ 1737894971; i < str.length(); i++) {
            char charAt = str.charAt(i);
            sb.append((char) (charAt ^ (((int) keys[2]) ^ 825698294)));
        }
        return sb.toString();
    }

    /**
     * Rejects a null or zero-length chain with IllegalArgumentException rather than
     * CertificateException. A valid chain still fails while AppState reports the connection as
     * blocked.
     */
    private void validateChain(X509Certificate[] x509CertificateArr) throws CertificateException {
        if (x509CertificateArr == null) {
            throw new IllegalArgumentException(decode(""));
        } else if (x509CertificateArr.length == (((int) keys[0]) ^ 1737894971)) {
            throw new IllegalArgumentException(decode(""));
        } else {
            new StringBuilder(decode(""));
            AppState.isConnectionBlocked();
            new StringBuilder(decode(""));
            if (AppState.isConnectionBlocked()) {
                throw new CertificateException(decode(""));
            }
        }
    }

    private static void setBypassed(boolean z) {
        bypassed = z;
    }

    /**
     * Digests the DER bytes and converts the digest to a String through Utility.encode. Any
     * failure yields null instead of an exception.
     */
    private static String hashCertificate(byte[] bArr) {
        try {
            MessageDigest instance = MessageDigest.getInstance(decode(""));
            instance.reset();
            return new String(Utility.encode(instance.digest(bArr)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The flag i starts at 0 and becomes 1 on the first matching certificate at any position in
     * the chain. For example, in a three-certificate chain whose intermediate at index 1 is
     * pinned, the loop breaks at i2 = 1 and the check passes. A hostname with no map entry skips
     * pinning, but an entry whose list is null or empty leaves i at 0 and fails.
     */
    private void checkPinning(X509Certificate[] x509CertificateArr) throws CertificateException {
        int i = ((int) keys[0]) ^ 1737894971;
        if (this.pinnedHashes != null) {
            this.hostname = this.hostname.toLowerCase(Locale.ENGLISH);
            if (this.pinnedHashes.containsKey(this.hostname)) {
                List<String> list = this.pinnedHashes.get(this.hostname);
                if (list != null && !list.isEmpty()) {
                    int length = x509CertificateArr.length;
                    for (int i2 = ((int) keys[0]) ^ 1737894971; i2 < length; i2++) {
                        String hash = hashCertificate(x509CertificateArr[i2].getEncoded());
                        new StringBuilder(decode(""));
                        decode("");
                        if (list.contains(hash)) {
                            i = ((int) keys[1]) ^ 1710566248;
                            decode("");
                            break;
                        }
                    }
                }
                // The error is reported before it is thrown, so the reporter sees every pin
                // mismatch.
                if (i == 0) {
                    decode("");
                    CertificateException pinException = new CertificateException(decode(""));
                    CertificateErrorReporter.report(pinException);
                    throw pinException;
                }
            } else {
                decode("");
            }
        }
    }

    /**
     * Does nothing when AppState has no Context. Otherwise the flag changes later, on the
     * VosWrapper executor, not before this method returns.
     */
    public static void setBypassedAsync(boolean z) {
        Context context = AppState.getContext();
        if (context != null) {
            VosWrapper.getInstance(context).execute(() -> setBypassed(z));
        }
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        this.defaultTrustManager.checkClientTrusted(x509CertificateArr, str);
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509CertificateArr, String str, Socket socket) {
    }

    @Override
    public final void checkClientTrusted(X509Certificate[] x509CertificateArr, String str, SSLEngine sSLEngine) {
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String str) throws CertificateException {
        // The blocked check runs before the default manager, so a blocked connection never reaches
        // chain validation or pinning.
        validateChain(x509CertificateArr);
        X509TrustManager x509TrustManager = this.defaultTrustManager;
        if (x509TrustManager != null) {
            try {
                x509TrustManager.checkServerTrusted(x509CertificateArr, str);
            } catch (CertificateException e) {
                // Reporting is suppressed while bypassed, but the exception is always rethrown, so
                // bypass never turns a default-trust failure into success.
                if (!bypassed) {
                    CertificateErrorReporter.report(e);
                }
                throw e;
            }
        }
        if (!bypassed) {
            checkPinning(x509CertificateArr);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String str, Socket socket) throws CertificateException {
        new StringBuilder(decode(""));
        Objects.toString(socket);
        validateChain(x509CertificateArr);
        X509ExtendedTrustManager x509ExtendedTrustManager = this.defaultTrustManager;
        if (x509ExtendedTrustManager != null) {
            try {
                // Passing the socket lets the default manager apply its socket-aware overload
                // instead of the two-argument one.
                x509ExtendedTrustManager.checkServerTrusted(x509CertificateArr, str, socket);
            } catch (CertificateException e) {
                if (!bypassed) {
                    CertificateErrorReporter.report(e);
                }
                throw e;
            }
        }
        if (!bypassed) {
            checkPinning(x509CertificateArr);
        }
    }

    @Override
    public final void checkServerTrusted(X509Certificate[] x509CertificateArr, String str, SSLEngine sSLEngine) throws CertificateException {
        new StringBuilder(decode(""));
        Objects.toString(sSLEngine);
        validateChain(x509CertificateArr);
        X509ExtendedTrustManager x509ExtendedTrustManager = this.defaultTrustManager;
        if (x509ExtendedTrustManager != null) {
            try {
                // Passes the engine on in the same way as the socket overload passes the socket.
                x509ExtendedTrustManager.checkServerTrusted(x509CertificateArr, str, sSLEngine);
            } catch (CertificateException e) {
                if (!bypassed) {
                    CertificateErrorReporter.report(e);
                }
                throw e;
            }
        }
        if (!bypassed) {
            checkPinning(x509CertificateArr);
        }
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        // The mask yields 0, so an empty array is returned and no issuers are advertised.
        return new X509Certificate[(((int) keys[0]) ^ 1737894971)];
    }
}
