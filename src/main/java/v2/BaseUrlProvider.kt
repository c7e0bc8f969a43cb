package v2

import network.SecureClient

/** Where the bank's backend is and how to reach it over TLS. */
interface BaseUrlProvider {
    fun getBaseUrl(): String

    fun createSslConfig(): SecureClient.SslConfig
}
