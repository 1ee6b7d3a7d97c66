/*
 * Checks that WebSocketManager tries again after a failed first connect. The test connects to a
 * closed local port, waits for onError and the CLOSED state, then reconnects and expects a second
 * error as proof of a new attempt.
 */
package com.norlerel.sdk.conn

import android.app.Application
import com.norlerel.sdk.account.ConsumerAccount
import com.norlerel.sdk.conn.listener.WebSocketConnListener
import java.lang.reflect.Proxy
import java.net.ServerSocket
import java.net.URI
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import org.java_websocket.enums.ReadyState
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WebSocketManagerTest {

    @Test
    fun reconnectAfterAFailedConnectTriesAgain() {
        val errors = LinkedBlockingQueue<Any>()
        // a[1] is the second argument of onError. Only errors are queued; other callbacks return
        // null and are ignored.
        val listener = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(WebSocketConnListener::class.java)) { _, m, a ->
            if (m.name == "onError") errors.add(a[1]); null
        } as WebSocketConnListener
        // Binds a free port and closes it at once, so nothing listens there and each connect
        // fails.
        val port = ServerSocket(0).use { it.localPort }
        val socket = WebSocketManager(URI("ws://127.0.0.1:$port"), listener, ConsumerAccount(), mapOf())
        socket.connectWebSocket()
        // Only waits up to 10 s for the first error; its value is not checked.
        errors.poll(10, TimeUnit.SECONDS)
        val until = System.currentTimeMillis() + 10000
        // Polls every 20 ms for up to 10 s until the socket is CLOSED, so the reconnect starts
        // from a closed socket.
        while (socket.readyState != ReadyState.CLOSED && System.currentTimeMillis() < until) Thread.sleep(20)

        socket.reconnectWebSocket()

        assertNotNull(errors.poll(10, TimeUnit.SECONDS))
    }
}
