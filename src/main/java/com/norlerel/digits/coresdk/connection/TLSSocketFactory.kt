/*
 * Builds TLS sockets whose certificate checks go through PublicKeyHandler, and makes sure each SSL
 * socket it hands out has TLSv1.1 and TLSv1.2 enabled. Every createSocket overload delegates to a
 * factory from an SSLContext built once in init, then passes the result through enableTLSOnSocket.
 * Cipher-suite queries are forwarded unchanged.
 */
package com.norlerel.digits.coresdk.connection

import com.norlerel.digits.coresdk.SdkLog
import java.net.InetAddress
import java.net.Socket
import java.security.SecureRandom
import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.TrustManager

class TLSSocketFactory : SSLSocketFactory() {
    private val internalSSLSocketFactory: SSLSocketFactory

    companion object {
        private const val TAG = "TLSSocketFactory"
    }

    init {
        // The context gets no key managers, so no client certificate is offered. PublicKeyHandler
        // is its only trust manager, so every handshake through this factory runs that server
        // check.
        val context = SSLContext.getInstance("TLSv1.2")
        val trustManagers =
                arrayOf<TrustManager>(PublicKeyHandler())

        context.init(null, trustManagers, SecureRandom())
        internalSSLSocketFactory = context.socketFactory
    }

    override fun getDefaultCipherSuites(): Array<String> {
        return internalSSLSocketFactory.defaultCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String> {
        return internalSSLSocketFactory.supportedCipherSuites
    }

    /**
     * Layers TLS over an already connected socket; with autoClose true, closing the TLS socket
     * also closes s.
     */
    override fun createSocket(
            s: Socket,
            host: String,
            port: Int,
            autoClose: Boolean
    ): Socket {
        return enableTLSOnSocket(
                internalSSLSocketFactory.createSocket(s, host, port, autoClose)
        )
    }

    override fun createSocket(host: String, port: Int): Socket {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port))
    }

    override fun createSocket(
            host: String,
            port: Int,
            localHost: InetAddress,
            localPort: Int
    ): Socket {
        return enableTLSOnSocket(
                internalSSLSocketFactory.createSocket(host, port, localHost, localPort)
        )
    }

    override fun createSocket(host: InetAddress, port: Int): Socket {
        return enableTLSOnSocket(internalSSLSocketFactory.createSocket(host, port))
    }

    override fun createSocket(
            address: InetAddress,
            port: Int,
            localAddress: InetAddress,
            localPort: Int
    ): Socket {
        return enableTLSOnSocket(
                internalSSLSocketFactory.createSocket(address, port, localAddress, localPort)
        )
    }

    private fun enableTLSOnSocket(socket: Socket): Socket {
        // Non-SSL sockets are returned untouched; for SSL sockets the enabled list is widened
        // before any handshake starts.
        if (socket is SSLSocket) {
            SdkLog.v(TAG, "LocalFQDN/LocalIP:Port == ${socket.localSocketAddress} :: RemoteFQDN/RemoteIP:Port == ${socket.remoteSocketAddress}")
            socket.enabledProtocols = checkAndAddTLSv1dot1AndTLSv1dot2(socket.enabledProtocols)
        }
        return socket
    }

    /**
     * Keeps the current protocols in order and appends only the missing ones, so ["TLSv1",
     * "TLSv1.1"] becomes ["TLSv1", "TLSv1.1", "TLSv1.2"]; an input that already has both comes
     * back with the same contents.
     */
    private fun checkAndAddTLSv1dot1AndTLSv1dot2(currentProtocols: Array<String>): Array<String> {
        val requiredProtocols = currentProtocols.toMutableList()

        var tlsV11Presence: Boolean = false
        var tlsV12Presence: Boolean = false

        currentProtocols.forEach {
            if (it == "TLSv1.1") {
                tlsV11Presence = true
            }
            if (it == "TLSv1.2") {
                tlsV12Presence = true
            }
        }

        if (!tlsV11Presence) {
            requiredProtocols.add("TLSv1.1")
        }

        if (!tlsV12Presence) {
            requiredProtocols.add("TLSv1.2")
        }

        return requiredProtocols.toTypedArray()
    }
}
