/*
 * Fits Conscrypt sockets to OkHttp's SocketAdapter contract. It turns on session tickets and ALPN
 * for them and reads the negotiated protocol back. The companion factory lets
 * DelegatingSocketAdapter create one lazily for the first matching socket.
 */
package net.ralmero

import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import okhttp3.internal.platform.android.SocketAdapter
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

/** A SocketAdapter that delegates calls to Conscrypt.  */
class ConscryptSocketAdapter

/** Constructs a new ConscryptSocketAdapter.  */
(
) : SocketAdapter {

    override fun isSupported(): Boolean = ConscryptPlatform.isSupported

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return Conscrypt.isConscrypt(sslSocket)
    }

    // A non-Conscrypt socket yields null, meaning this adapter reports no negotiated protocol for
    // it.
    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        return if (!matchesSocket(sslSocket)) {
            null
        } else Conscrypt.getApplicationProtocol(sslSocket)

    }

    // Only Conscrypt sockets are configured; any other socket is left unchanged.
    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        if (matchesSocket(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            // ALPN takes the protocol names as a string array, kept in the given order.
            val array = Platform.alpnProtocolNames(protocols).toTypedArray()
            Conscrypt.setApplicationProtocols(sslSocket, array)
        }
    }

    companion object {

        /** Returns a `SocketAdapterFactory` that constructs a `ConscryptSocketAdapter`.  */
        val factory: DelegatingSocketAdapter.SocketAdapterFactory = object : DelegatingSocketAdapter.SocketAdapterFactory {

            // Also requires platform support, so no adapter is created where Conscrypt is
            // unavailable.
            override fun matchesSocket(socket: SSLSocket): Boolean {
                return ConscryptPlatform.isSupported && Conscrypt.isConscrypt(socket)
            }

            override fun create(socket: SSLSocket): SocketAdapter {
                return ConscryptSocketAdapter()
            }
        }
    }
}
