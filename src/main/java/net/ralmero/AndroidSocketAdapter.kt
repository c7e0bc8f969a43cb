/*
 * Connects Android's platform TLS socket API to OkHttp's socket-adapter interface. It claims
 * sockets that SSLSockets supports, turns on session tickets and writes the ALPN protocol names
 * into the socket's parameters before the handshake, and then reads back the negotiated protocol.
 * The companion allows construction only on Android at API level 29 or higher and returns null
 * otherwise.
 */
package net.ralmero

import android.net.ssl.SSLSockets
import android.os.Build
import java.io.IOException
import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter

class AndroidSocketAdapter : SocketAdapter {
    override fun matchesSocket(sslSocket: SSLSocket) = SSLSockets.isSupportedSocket(sslSocket)

    override fun isSupported(): Boolean = Companion.isAvailable()

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        val protocol = sslSocket.applicationProtocol
        // An empty string means that no application protocol was negotiated, so it is mapped to
        // null just as a missing value is.
        return if (protocol == null || protocol == "") null else protocol
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        try {
            SSLSockets.setUseSessionTickets(sslSocket, true)
            // The parameters are read, changed and then assigned back, because edits to the object
            // returned by the getter take effect only once they are set on the socket.
            val sslParameters = sslSocket.sslParameters
            val names = Platform.alpnProtocolNames(protocols).toTypedArray()
            sslParameters.applicationProtocols = names
            sslSocket.sslParameters = sslParameters
        } catch (iae: IllegalArgumentException) {
            // Rethrown as an IOException so that callers' existing I/O error handling also covers
            // rejections from SSLSockets.
            throw IOException("Android internal error", iae)
        }
    }

    companion object {
        fun buildIfSupported(): SocketAdapter? = if (isAvailable()) AndroidSocketAdapter() else null

        /** True when running on Android with API level 29 or higher. */
        fun isAvailable(): Boolean = Platform.isAndroid && Build.VERSION.SDK_INT >= 29
    }
}
