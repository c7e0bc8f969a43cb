package network

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

/** The TLS setup that the HTTP client uses for the backend. */
object SecureClient {
    class SslConfig(val socketFactory: SSLSocketFactory, val trustManager: X509TrustManager)
}
