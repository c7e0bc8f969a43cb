/*
 * Fills the same adapter role for Bouncy Castle JSSE sockets. It matches BCSSLSocket instances,
 * writes the ALPN names into their Bouncy Castle parameters and reads the selected application
 * protocol. The companion offers a factory for DelegatingSocketAdapter that accepts a socket only
 * when BouncyCastlePlatform reports support and the socket is a BCSSLSocket, and it creates a new
 * adapter on each call.
 */
package net.ralmero

import okhttp3.Protocol
import okhttp3.internal.platform.BouncyCastlePlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter
import javax.net.ssl.SSLSocket
import org.bouncycastle.jsse.BCSSLSocket

class BouncyCastleSocketAdapter : SocketAdapter  {
    override fun matchesSocket(sslSocket: SSLSocket) = sslSocket is BCSSLSocket

    override fun isSupported() = BouncyCastlePlatform.isSupported

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // The cast relies on matchesSocket having been true; any other socket type throws
        // ClassCastException here.
        val protocol = (sslSocket as BCSSLSocket).applicationProtocol
        return if (protocol == null || protocol == "") null else protocol
    }

    override fun configureTlsExtensions(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>,
    ) {
        // A socket that is not from Bouncy Castle is left unconfigured without an error, which
        // avoids the cast below.
        if (!matchesSocket(sslSocket)) {
            return
        }

        val bcSocket = (sslSocket as BCSSLSocket)
        // The parameters are copied out, updated with the protocol names and set back on the
        // socket so that the change applies.
        val parameters = bcSocket.parameters
        val names = Platform.alpnProtocolNames(protocols).toTypedArray()
        parameters.applicationProtocols = names
        bcSocket.parameters = parameters
    }

    companion object {
        val factory: DelegatingSocketAdapter.SocketAdapterFactory =
            object : DelegatingSocketAdapter.SocketAdapterFactory {
                // Unlike the adapter's own matchesSocket, this also requires platform support
                // before it accepts a socket.
                override fun matchesSocket(sslSocket: SSLSocket) =
                    BouncyCastlePlatform.isSupported && sslSocket is BCSSLSocket

                override fun create(sslSocket: SSLSocket) =
                    BouncyCastleSocketAdapter()
            }
    }
}
