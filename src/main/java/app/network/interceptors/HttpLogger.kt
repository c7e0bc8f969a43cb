/*
 * Receives each line from OkHttp's HttpLoggingInterceptor and forwards it to Logger2 under the
 * HttpLog tag.
 */
package app.network.interceptors

import com.lorsatix.lib.network.utils.Logger2
import okhttp3.logging.HttpLoggingInterceptor

class HttpLogger : HttpLoggingInterceptor.Logger {
    companion object {
        private const val TAG = "HttpLog"
    }

    override fun log(message: String) {
        // Every message is logged here once. Lines starting with "{", and response lines starting
        // with "<-- " and ending in "ms)", are then logged a second time.
        Logger2.log(TAG, "http all message:$message")
        if (message.isNotEmpty() && message.startsWith("{")) {
            if (message.contains("code")) {
                Logger2.log(TAG, "message:$message")
            } else {
                Logger2.log(TAG, message)
            }
        } else if (message.startsWith("<-- ") && message.endsWith("ms)")) {
            Logger2.log(TAG, "message:$message")
        }
    }
}
