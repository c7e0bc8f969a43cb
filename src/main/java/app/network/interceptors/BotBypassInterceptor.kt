/*
 * Adds a BotManagerBypassUATOnly header with an empty value to each request sent through the
 * OkHttp chain.
 */
package app.network.interceptors

import okhttp3.Interceptor
import okhttp3.Response

// bypass the bot manager (UAT only)
class BotBypassInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any existing value of that name instead of adding another.
        val newRequest = chain.request()
            .newBuilder()
            .header("BotManagerBypassUATOnly", "")
            .build()
        return chain.proceed(newRequest)
    }
}
