package com.norlerel.digits.coresdk.notificationManager

import android.app.Application
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.WebSocketStatus
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus.WebSocketStatusBroadcast
import com.norlerel.digits.coresdk.eventbus.impl.CoreEventManager
import com.norlerel.digits.coresdk.notificationManager.notifications.calls.SessionStatusNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.messaging.ChatMessageNotification
import com.norlerel.digits.coresdk.notificationManager.notifications.registration.LineGrantOrRevokedAction
import com.norlerel.digits.coresdk.notificationManager.webSocket.WebSocketWrapper
import java.net.InetSocketAddress
import java.net.URI
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import java.util.zip.Deflater
import kotlinx.coroutines.runBlocking
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The notification channel end to end: a loopback WebSocket server pushes nsMsg frames to
 * NotificationManager (unit-test timing: a PING every second, 500 ms for the PONG), and the parsed
 * events are read from the core event bus.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class NotificationFrameTest {

    /**
     * Port 0 lets the OS choose a free port, which is read back through port. With answerPings
     * false, the server leaves PINGs unanswered so the client's own PONG timeout has to close the
     * socket.
     */
    private class Server(private val answerPings: Boolean) : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
        /**
         * Every text frame from the client, PINGs included, in arrival order; nextAck skips the
         * PINGs.
         */
        val fromClient = LinkedBlockingQueue<String>()
        val started = CountDownLatch(1)
        val connected = CountDownLatch(1)
        /**
         * Set in onOpen, so push and raw client.send calls are only valid once connected has
         * counted down.
         */
        lateinit var client: WebSocket

        override fun onStart() = started.countDown()
        override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
            client = conn
            connected.countDown()
        }
        override fun onMessage(conn: WebSocket, message: String) {
            // The PONG repeats whatever followed "PING " in the client's frame.
            if (answerPings && message.startsWith("PING ")) conn.send("PONG " + message.removePrefix("PING "))
            fromClient += message
        }
        override fun onClose(conn: WebSocket, code: Int, reason: String, remote: Boolean) {}
        override fun onError(conn: WebSocket?, ex: Exception) {}

        /**
         * content is put in as a string field, so the notification arrives as JSON text nested
         * inside the JSON frame.
         */
        fun push(msgId: Int, content: String) =
            client.send(JSONObject().put("nsMsg", JSONObject().put("msgId", msgId).put("content", content)).toString())

        fun nextAck(): String? {
            while (true) {
                // Gives up after 5 s with no frame and returns null, which fails the caller's
                // assertEquals instead of blocking the test.
                val frame = fromClient.poll(5, TimeUnit.SECONDS) ?: return null
                if (!frame.startsWith("PING ")) return frame
            }
        }
    }

    /**
     * Subscribed when the test instance is built, so every core event of the test is recorded;
     * tests take the current count as a mark so they only look at later events.
     */
    private val events = CoreEventManager.observeEvents().test()
    private var server: Server? = null

    private fun connect(answerPings: Boolean = true): Server {
        val s = Server(answerPings).also { server = it }
        // Allows the server to bind while a socket from an earlier test may still be closing.
        s.isReuseAddr = true
        s.start()
        assertTrue(s.started.await(5, TimeUnit.SECONDS))
        // The mark is taken before connecting, so an OPENED event from an earlier connection
        // cannot satisfy the wait below.
        val mark = events.values().size
        NotificationManager.createWebSocketConnection(URI("ws://127.0.0.1:${s.port}/notifications"), isUnitTest = true)
        assertTrue(s.connected.await(5, TimeUnit.SECONDS))
        awaitEvent<WebSocketStatusBroadcast>(mark) { it.webSocketStatus == WebSocketStatus.OPENED }
        return s
    }

    /** The first event of type T posted after the first [from] events that match [ok]. */
    private inline fun <reified T> awaitEvent(from: Int = 0, ok: (T) -> Boolean = { true }): T {
        val deadline = System.currentTimeMillis() + 5000
        while (System.currentTimeMillis() < deadline) {
            // drop(from) skips the first from recorded events of any type; the rest are then
            // filtered by type and ok. Polling every 20 ms, it gives up after 5 s and lists every
            // recorded event in the error.
            events.values().drop(from).filterIsInstance<T>().firstOrNull(ok)?.let { return it }
            Thread.sleep(20)
        }
        throw AssertionError("no ${T::class.java.simpleName} among ${events.values()}")
    }

    @After
    fun tearDown() {
        // Closed only if still connected, because some tests close the socket themselves.
        if (NotificationManager.isWebSocketConnected) NotificationManager.closeWebSocketConnection()
        server?.stop(1000)
        events.dispose()
    }

    @Test
    fun callAndMessageFramesAreAckedAndPostedAsEvents() {
        val s = connect()
        s.push(7, """{"sessionStatusNotification":{"receiverAddress":"tel:+12125551234","receiverName":"Ann",
            "callObjectRef":"http://127.0.0.1/sessions/n1","serverCorrelator":"c1","status":"Connected","sdp":"v=0",
            "responseCode":"200","notification-reference":{"epochTime":5,"notificationId":6,"sequenceNumber":2},
            "epochTime":5,"sdpNegotiationSerializationAckRequired":"false"}}""")
        // The ack carries only the msgId of the pushed frame.
        assertEquals("""{"nsAck":{"msgId":7}}""", s.nextAck())
        val call = awaitEvent<SessionStatusNotification>()
        assertEquals("Connected", call.status)
        assertEquals("200", call.responseCode)
        // sequenceNumber is read from the nested notification-reference object, as a Long.
        assertEquals(2L, call.notification_reference?.sequenceNumber)

        s.push(8, """{"chatMessageNotification":{"callbackData":"12345","senderAddress":"tel:+12125550000",
            "dateTime":"2024-01-02T03:04:05-08:00","link":[{"rel":"ChatSessionInformation","href":"http://127.0.0.1/s1"}],
            "chatMessage":{"reportRequest":["Delivered"],"resourceURL":"http://127.0.0.1/1/s1/messages/imdn1","text":"hi"}}}""")
        assertEquals("""{"nsAck":{"msgId":8}}""", s.nextAck())
        val chat = awaitEvent<ChatMessageNotification>()
        assertEquals("hi", chat.chatMessage?.text)
        assertEquals("tel:+12125550000", chat.senderAddress)
        // This message came over the socket and not through a push, so receivedInPns is false.
        assertFalse(chat.receivedInPns)
    }

    @Test
    fun framesThatAreNotNotificationsAreNeitherAckedNorPosted() {
        val s = connect()
        val before = events.values().size
        // Four inputs follow: text that is not JSON, an nsMsg with no msgId, an unrequested PONG,
        // and a notification of an unknown type. Only the last one has a msgId, so it is the only
        // frame acked.
        s.client.send("not json")
        s.client.send("""{"nsMsg":{"content":"{}"}}""")
        s.client.send("PONG unasked")
        s.push(9, """{"unknownNotification":{}}""")
        assertEquals("""{"nsAck":{"msgId":9}}""", s.nextAck())
        // Gives the client time to post any event before the counts are compared.
        Thread.sleep(200)
        assertEquals(before, events.values().size)
    }

    @Test
    fun answeredPingsKeepTheSocketOpenAndAMissingPongClosesIt() {
        val answered = connect(answerPings = true)
        // About 2.6 s at the one-second PING interval, so at least two PINGs are sent and answered
        // while the socket stays open.
        Thread.sleep(2600)
        assertTrue(NotificationManager.isWebSocketConnected)
        assertTrue(answered.fromClient.count { it.startsWith("PING ") } >= 2)
        NotificationManager.closeWebSocketConnection()
        // Closing on purpose posts NOT_OPENED; the test waits for it before stopping the server.
        awaitEvent<WebSocketStatusBroadcast> { it.webSocketStatus == WebSocketStatus.NOT_OPENED }
        answered.stop(1000)

        val mark = events.values().size
        // No PONG comes back, so the client closes itself once the PONG wait runs out, with no
        // close call from the test.
        connect(answerPings = false)
        awaitEvent<WebSocketStatusBroadcast>(mark) { it.webSocketStatus == WebSocketStatus.NOT_OPENED }
        assertFalse(NotificationManager.isWebSocketConnected)
    }

    @Test
    fun aWrapperWhoseConnectionClosedReconnects() {
        val s = Server(answerPings = true).also { server = it }
        s.start()
        assertTrue(s.started.await(5, TimeUnit.SECONDS))
        // Built directly with NotificationManager passed in, so this test drives the wrapper
        // without createWebSocketConnection.
        val wrapper = WebSocketWrapper(URI("ws://127.0.0.1:${s.port}/notifications"), NotificationManager, isUnitTest = true)
        wrapper.connectWebSocket()
        awaitEvent<WebSocketStatusBroadcast> { it.webSocketStatus == WebSocketStatus.OPENED }
        val first = s.client
        wrapper.closeWebSocket()
        // Waits up to 250 × 20 ms = 5 s for the server to see the first connection close, so the
        // reconnect has to open a new one.
        repeat(250) { if (!first.isClosed) Thread.sleep(20) }
        val mark = events.values().size
        wrapper.reconnectWebSocket()
        awaitEvent<WebSocketStatusBroadcast>(mark) { it.webSocketStatus == WebSocketStatus.OPENED }
        // s.client is replaced in onOpen, so a different object proves the server saw a second
        // connection.
        assertTrue(wrapper.isConnected() && s.client !== first)
        wrapper.closeWebSocket()
    }

    @Test
    fun compressedLineRevokePushPostsTheRevokedLine() {
        val payload = """{"permission":{"change-type":"REVOKE","account":"2125551234"}}""".toByteArray()
        // Deflater's default output is zlib-wrapped deflate, written into a 256-byte buffer;
        // deflate returns the number of bytes written, and copyOf trims the buffer to that length.
        // The short payload fits in one call.
        val deflated = ByteArray(256).let { out -> out.copyOf(Deflater().run { setInput(payload); finish(); deflate(out) }) }
        val push = JSONObject()
            .put("pns-type", "IAM").put("pns-subtype", "Permission").put("pns-time", "2024-01-02 03:04:05")
            .put("recipients", org.json.JSONArray().put(JSONObject().put("uri", "tel:+12125551234")))
            .put("message", JSONObject().put("Content-Transfer-Encoding", "base64").put("Content-Encoding", "gzip")
                .put("Encoded-Data", Base64.getEncoder().encodeToString(deflated)))

        // handlePns is a suspend function, so it runs inside runBlocking on the test thread.
        runBlocking { NotificationManager.handlePns(push.toString()) }

        // The account in the expected action is the account from the inflated payload.
        assertEquals(LineGrantOrRevokedAction("12125551234", true, true), awaitEvent<LineGrantOrRevokedAction>())
    }

    @Test
    fun compressedPushLongerThanOneInflateBufferIsReadWhole() {
        // The revoke names the account's 600 lines; inflated it is well over 8192 bytes.
        val lines = (0 until 600).joinToString(",") { "\"tel:+1212555%04d\"".format(it) }
        // Each entry such as "tel:+12125550000" takes 19 bytes with its quotes and comma, so 600
        // entries come to about 11,400 bytes, more than 8192.
        val payload = """{"permission":{"change-type":"REVOKE","account":"2125551234","lines":[$lines]}}""".toByteArray()
        // Since deflate is called once, the whole output must fit in the buffer; sizing it to the
        // payload is enough because the numbered lines compress well.
        val deflated = ByteArray(payload.size).let { out -> out.copyOf(Deflater().run { setInput(payload); finish(); deflate(out) }) }
        val push = JSONObject()
            .put("pns-type", "IAM").put("pns-subtype", "Permission").put("pns-time", "2024-01-02 03:04:05")
            .put("recipients", org.json.JSONArray().put(JSONObject().put("uri", "tel:+12125551234")))
            .put("message", JSONObject().put("Content-Transfer-Encoding", "base64").put("Content-Encoding", "gzip")
                .put("Encoded-Data", Base64.getEncoder().encodeToString(deflated)))

        runBlocking { NotificationManager.handlePns(push.toString()) }

        // An equal action proves the whole payload, well past one inflate buffer, was read and
        // parsed.
        assertEquals(LineGrantOrRevokedAction("12125551234", true, true), awaitEvent<LineGrantOrRevokedAction>())
    }
}
