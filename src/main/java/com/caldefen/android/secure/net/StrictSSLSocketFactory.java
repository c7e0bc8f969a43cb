package com.caldefen.android.secure.net;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyStore;

/** The TLS socket factory of the legacy SecureHttpClient: the platform's trusted certificates. */
public class StrictSSLSocketFactory extends SSLSocketFactory {
    public StrictSSLSocketFactory() throws Exception {
        super((KeyStore) null);
    }
}
