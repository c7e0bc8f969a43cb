package net.ralmero

import javax.net.ssl.SSLSocket
import okhttp3.Protocol
import okhttp3.internal.platform.android.SocketAdapter

/** A socket adapter that delegates to another socket adapter depending on the socket's type.  */
class DelegatingSocketAdapter
/** Constructs a delegating socket adapter using the provided socket adapter factory.  */
(private val socketAdapterFactory: DelegatingSocketAdapter.SocketAdapterFactory) : SocketAdapter {
    /** The delegate socket adapter to which calls are delegated.  */
    private var delegate: SocketAdapter? = null

    // Always reports support. Whether calls do anything depends on a delegate being created for a
    // matching socket.
    override fun isSupported(): Boolean = true

    // The delegate is created once, from the first socket the factory accepts. It is then reused
    // for every later socket, even ones that would not match. Synchronized so concurrent first
    // calls create only one delegate.
    @Synchronized private fun findDelegate(sslSocket: SSLSocket): SocketAdapter? {
        if (delegate == null && socketAdapterFactory.matchesSocket(sslSocket)) {
            delegate = socketAdapterFactory.create(sslSocket)
        }
        return delegate
    }

    override fun matchesSocket(sslSocket: SSLSocket): Boolean {
        return socketAdapterFactory.matchesSocket(sslSocket)
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        // Null until some socket has matched and a delegate exists.
        return findDelegate(sslSocket)?.getSelectedProtocol(sslSocket)

    }

    override fun configureTlsExtensions(sslSocket: SSLSocket, hostname: String?, protocols: List<Protocol>) {
        findDelegate(sslSocket)?.configureTlsExtensions(sslSocket, hostname, protocols)
    }

    /** Factory to create the delegate socket adapter if the socket matches.  */
    interface SocketAdapterFactory {
        /** Returns true if this socket adapter can be used with the provided socket.  */
        fun matchesSocket(socket: SSLSocket): Boolean

        /** Creates a new instance of the socket interface and returns it.  */
        fun create(socket: SSLSocket): SocketAdapter
    }
}
