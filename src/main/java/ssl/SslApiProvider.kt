/*
 * Builds the bank API service on demand. Each createApiService call asks the Koin-injected
 * SslConfigProvider for its TLS setup and base URL. It then builds an OkHttp client with that
 * socket factory, BotBypassInterceptor and a body-level HttpLoggingInterceptor, and wraps the
 * client in a Retrofit instance with a Gson converter.
 */
package ssl

import android.content.Context
import app.api.service.BankApiService
import app.network.interceptors.BotBypassInterceptor
import app.network.interceptors.HttpLogger
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import provider.ServiceProvider
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The Retrofit service over OkHttp, with the base URL and TLS setup of the SslConfigProvider that
 * Koin holds.
 */
class SslApiProvider(private val context: Context) : ServiceProvider, KoinComponent {
    /**
     * Koin resolves this lazily on first use, so it must hold an SslConfigProvider before
     * createApiService runs.
     */
    private val config: SslConfigProvider by inject()

    override fun createApiService(): BankApiService {
        val ssl = config.createSslConfig()
        val client = OkHttpClient.Builder()
            .sslSocketFactory(ssl.socketFactory, ssl.trustManager)
            .addInterceptor(BotBypassInterceptor())
            .addInterceptor(HttpLoggingInterceptor(HttpLogger()).setLevel(HttpLoggingInterceptor.Level.BODY))
            .build()
        return Retrofit.Builder()
            .baseUrl(config.getBaseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(BankApiService::class.java)
    }
}
