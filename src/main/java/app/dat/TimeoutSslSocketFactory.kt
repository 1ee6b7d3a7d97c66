/*
 * Each overload given a destination connects with timeoutMillis, which the standard destination
 * overloads have no way to pass. The no-argument overload returns an unconnected socket and leaves
 * connecting, and its timeout, to the caller.
 */
package app.dat

import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Socket
import javax.net.SocketFactory
import javax.net.ssl.SSLSocketFactory

// Creates SSL sockets from the default SSL factory and applies a connect timeout to those it connects.
class TimeoutSslSocketFactory(private val timeoutMillis: Int) : SocketFactory() {
    /**
     * Defaults to 9 * 1000 ms, that is nine seconds.
     */
    constructor() : this(9 * 1000)

    private val sslSocketFactory = SSLSocketFactory.getDefault() as SSLSocketFactory

    override fun createSocket(): Socket =
            sslSocketFactory.createSocket()

    override fun createSocket(host: String, port: Int): Socket =
            sslSocketFactory.createSocket().apply { connect(InetSocketAddress(host, port), timeoutMillis) }

    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket =
            sslSocketFactory.createSocket().apply {
                // Binding the local address has to come before connect, since a connected socket
                // can't be rebound.
                bind(InetSocketAddress(localHost, localPort))
                connect(InetSocketAddress(host, port), timeoutMillis)
            }

    override fun createSocket(host: InetAddress, port: Int): Socket =
            sslSocketFactory.createSocket().apply { connect(InetSocketAddress(host, port), timeoutMillis) }

    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket =
            sslSocketFactory.createSocket().apply {
                // Same bind-then-connect order as the host-name overload above.
                bind(InetSocketAddress(localAddress, localPort))
                connect(InetSocketAddress(address, port), timeoutMillis)
            }
}
