/*
 * Builds the TLS socket factory and trust manager for the secure client from a trust store bundled
 * as a raw resource. createSslConfig loads the store using the type from keyStoreType and the
 * resource from certificateRawResId. It then sets up a trust manager factory with the store and
 * initialises a TLSv1.2 context with those trust managers.
 */
package ssl

import android.app.Application
import android.content.res.Resources
import app.config.BaseUrlConfig
import network.SecureClient
import java.security.KeyStore
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager

open class SslConfigProvider(application: Application) : BaseUrlConfig(application) {
    /**
     * Resources are taken from the application once, when the object is constructed.
     */
    private val resources: Resources = application.resources

    fun certificateRawResId(): Int = R.raw.truststore

    fun keyStoreType(): String = "BKS"

    override fun createSslConfig(): SecureClient.SslConfig {
        val sslContext = SSLContext.getInstance("TLSv1.2")
        val tmf = TrustManagerFactory.getInstance("X509")
        try {
            val trustStore = KeyStore.getInstance(keyStoreType())
            // The use block closes the resource stream even when loading fails.
            resources.openRawResource(certificateRawResId()).use { stream ->
                trustStore.load(stream, "KEYSTORE_PASSWORD".toCharArray())
            }
            tmf.init(trustStore)
            // Passing null key managers means no client certificate is presented.
            sslContext.init(null, tmf.trustManagers, SecureRandom())
        } catch (e: Exception) {
            // Errors while loading the bundled trust store are raised with their cause
            throw IllegalStateException("Unable to load the bundled trust store", e)
        }
        val socketFactory = sslContext.socketFactory
        // Only the first trust manager is returned, and it is cast to X509TrustManager for the
        // config.
        val trust = tmf.trustManagers[0] as X509TrustManager
        return SecureClient.SslConfig(socketFactory, trust)
    }
}
