/*
 * Stand-in server for tests and the start command: the notification WebSocket. Each session's
 * channel is ws://127.0.0.1:<port>/ws/<session id>. Notifications go out as
 * {"nsMsg":{"msgId":n,"content":"<JSON text>"}}; the client's {"nsAck":{"msgId":n}} is recorded,
 * and each "PING ..." is answered "PONG ...". A frame for a session with no open socket waits
 * until the session connects.
 */
package stubs.server

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicInteger
import org.java_websocket.WebSocket
import org.java_websocket.handshake.ClientHandshake
import org.java_websocket.server.WebSocketServer

class NotificationSocket(private val server: StandInServer) : WebSocketServer(InetSocketAddress("127.0.0.1", 0)) {
    private val started = CountDownLatch(1)
    private val msgIds = AtomicInteger()
    private val sessionOf = ConcurrentHashMap<WebSocket, String>()
    private val waiting = ConcurrentHashMap<String, CopyOnWriteArrayList<String>>()
    /** Frames sent (msgId to content) and the msgIds the clients acknowledged. */
    val sent = CopyOnWriteArrayList<Pair<Int, String>>()
    val acked = CopyOnWriteArrayList<Int>()

    init {
        isReuseAddr = true
    }

    fun begin() {
        start()
        started.await()
    }

    fun channelUrl(session: Session) = "ws://127.0.0.1:$port/ws/${session.id}"

    fun isOpen(session: Session) = sessionOf.values.contains(session.id)

    /** Sends a notification (a one-key object naming its type) to every open session that holds the line. */
    fun notify(line: String?, content: JsonObject): Int = notify(line) { content }

    /** Sends each open session that holds the line the notification [content] makes for it. */
    fun notify(line: String?, content: (Session) -> JsonObject): Int {
        val targets = server.accounts.sessions.filter { s -> s.open && (line == null || server.accounts.usableLines(s.account).any { sameNumber(it.msisdn, line) }) }
        return targets.sumOf { send(it, content(it)) }
    }

    fun send(session: Session, content: JsonObject): Int {
        val id = msgIds.incrementAndGet()
        val frame = obj("nsMsg" to obj("msgId" to id, "content" to content.toString())).toString()
        sent += id to content.toString()
        val sockets = sessionOf.filterValues { it == session.id }.keys.filter { it.isOpen }
        if (sockets.isEmpty()) waiting.getOrPut(session.id) { CopyOnWriteArrayList() } += frame
        sockets.forEach { it.send(frame) }
        return 1
    }

    fun close(session: Session) = sessionOf.filterValues { it == session.id }.keys.forEach { it.close(1000, "logged out") }

    override fun onOpen(conn: WebSocket, handshake: ClientHandshake) {
        val id = handshake.resourceDescriptor.substringAfterLast('/').substringBefore('?')
        val session = server.accounts.sessions.firstOrNull { it.id == id && it.open }
        if (session == null) return conn.close(1008, "unknown channel")
        sessionOf[conn] = id
        waiting.remove(id)?.forEach { conn.send(it) }
    }

    override fun onMessage(conn: WebSocket, message: String) {
        if (message.startsWith("PING")) return conn.send("PONG " + message.removePrefix("PING").trim())
        runCatching { JsonParser.parseString(message).asJsonObject.getAsJsonObject("nsAck").get("msgId").asInt }.onSuccess { acked += it }
    }

    override fun onClose(conn: WebSocket, code: Int, reason: String?, remote: Boolean) {
        sessionOf.remove(conn)
    }

    override fun onError(conn: WebSocket?, ex: Exception) {}

    override fun onStart() = started.countDown()
}
