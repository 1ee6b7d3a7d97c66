/*
 * Stand-in server for tests and the start command: one loopback server in place of the DaaS
 * orchestrator (registration, server-sent events, calls, chat, message-store sync), the
 * notification WebSocket, the DMS proxy, contacts (CaaS) and voicemail (VVM). It keeps accounts,
 * lines, devices, sessions, calls, conversations, contacts and voicemails in memory and answers
 * from that state. Start it with StandInServer.start(port) (0 = any free port) and point the
 * program at it with useAsSetting(), which sets the system property "stub.server.url".
 */
package stubs.server

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicInteger

/** One request as it arrived; `tail` is the path after the service's own prefix. */
class Request(val method: String, val path: String, val query: Map<String, List<String>>,
              val headers: Map<String, String>, val body: ByteArray) {
    var tail = path
    val text get() = body.decodeToString()
    fun json(): JsonObject = runCatching { JsonParser.parseString(text).asJsonObject }.getOrElse { JsonObject() }
    fun jsonArray(): List<String> = runCatching { JsonParser.parseString(text).asJsonArray.map { it.asString } }.getOrElse { emptyList() }
    fun q(name: String) = query[name]?.firstOrNull()
    fun h(name: String) = headers[name.lowercase()]
}

class Reply(val code: Int, val body: String = "", val type: String = "application/json", val bytes: ByteArray = body.toByteArray(),
            val headers: Map<String, String> = emptyMap())

fun ok(body: JsonElement, code: Int = 200) = Reply(code, body.toString())
fun empty(code: Int) = Reply(code)
fun failure(code: Int, status: String) = ok(obj("returnCode" to code, "status" to status), code)

/** Builds a JSON object; values may be strings, numbers, booleans, JSON, lists, maps or null. */
fun obj(vararg pairs: Pair<String, Any?>) = JsonObject().apply { pairs.forEach { add(it.first, json(it.second)) } }

fun json(value: Any?): JsonElement = when (value) {
    null -> JsonNull.INSTANCE
    is JsonElement -> value
    is String -> JsonPrimitive(value)
    is Number -> JsonPrimitive(value)
    is Boolean -> JsonPrimitive(value)
    is Iterable<*> -> JsonArray().apply { value.forEach { add(json(it)) } }
    is Map<*, *> -> JsonObject().apply { value.forEach { (k, v) -> add(k.toString(), json(v)) } }
    else -> JsonPrimitive(value.toString())
}

fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.let { if (it.isJsonPrimitive) it.asString else it.toString() }

/** The last ten digits of a number in any of the forms the clients send (tel:+1..., +1..., 1...). */
fun digits(number: String?) = number.orEmpty().filter { it.isDigit() }.takeLast(10)

fun sameNumber(a: String?, b: String?) = digits(a).isNotEmpty() && digits(a) == digits(b)

/** A number as a tel URI; ten digits are taken as a North American number. */
fun tel(number: String?): String {
    if (number.orEmpty().startsWith("tel:") || number.orEmpty().startsWith("sip:")) return number!!
    val all = number.orEmpty().filter { it.isDigit() }
    return if (all.length == 10) "tel:+1$all" else "tel:+$all"
}

fun isoTime(millis: Long = System.currentTimeMillis()): String =
    SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date(millis))

fun parseTime(text: String?): Long? = text?.let { t ->
    t.toLongOrNull() ?: runCatching { java.time.Instant.parse(t).toEpochMilli() }.getOrNull() ?: runCatching {
        SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }.parse(t.take(19))!!.time
    }.getOrNull()
}

class StandInServer private constructor(port: Int) {
    private val http: HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
    /** Each server in a process takes its own block of ids: a client left from an earlier server on the same port names none of this one's. */
    private val ids = AtomicInteger(servers.getAndIncrement() * 100_000)
    /** Every request, in order of arrival. */
    val requests = CopyOnWriteArrayList<Request>()
    val accounts = Accounts(this)
    val socket = NotificationSocket(this)
    val daas = Registration(this)
    val calls = Calls(this)
    val messaging = Messaging(this)
    val dms = Dms(this)
    val contacts = Contacts(this)
    val voicemail = Voicemail(this)

    val url: String get() = "http://127.0.0.1:${http.address.port}"

    fun nextId(prefix: String) = "$prefix${ids.incrementAndGet()}"

    /** A served line's number as the server holds it, else the digits given. */
    fun number(n: String?) = accounts.line(n)?.msisdn ?: n.orEmpty().filter { it.isDigit() }

    init {
        http.executor = Executors.newCachedThreadPool { r -> Thread(r, "stand-in-server").apply { isDaemon = true } }
        http.createContext("/") { exchange -> exchange.use { serve(it) } }
    }

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val query = mutableMapOf<String, MutableList<String>>()
        uri.rawQuery?.split('&')?.filter { it.isNotEmpty() }?.forEach {
            val (k, v) = it.split('=', limit = 2).let { p -> p[0] to p.getOrElse(1) { "" } }
            query.getOrPut(URLDecoder.decode(k, "UTF-8")) { mutableListOf() } += URLDecoder.decode(v, "UTF-8")
        }
        val request = Request(exchange.requestMethod, uri.path, query,
            exchange.requestHeaders.entries.associate { it.key.lowercase() to it.value.first() }, exchange.requestBody.readBytes())
        requests += request
        if (request.path.startsWith("/sse/")) return daas.stream(request.path.removePrefix("/sse/"), exchange)
        val reply = try {
            route(request)
        } catch (e: Exception) {
            failure(500, e.toString())
        } ?: failure(404, "Not Found")
        val bytes = reply.bytes
        exchange.responseHeaders.add("Content-Type", reply.type)
        reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.write(bytes)
    }

    private fun route(r: Request): Reply? {
        fun after(marker: String) = r.path.indexOf(marker).takeIf { it >= 0 }?.let { r.tail = r.path.substring(it + marker.length); true } ?: false
        return when {
            after("/daas/dms_proxy/") || after("/digitsOrchestratorService/permissionManagement/") -> dms.handle(r)
            after("/vvm-proxy/vm/v1/") || after("/daasvmsvc/") -> voicemail.handle(r)
            after("/caas/") -> contacts.handle(r)
            after("/digitsOrchestratorService/daas/call/") -> calls.handle(r)
            after("/daasmstoresync/") -> if (r.tail.contains("calllogs")) calls.sync(r) else messaging.sync(r)
            after("/digitsOrchestratorService/daas/mstore_objects/") -> messaging.objects(r)
            after("/digitsOrchestratorService/daas/chat/") -> messaging.handle(r)
            after("/digitsOrchestratorService/daas/filetransfer/") || after("/restclient/V1/FCS/") -> messaging.fileStore(r)
            after("/digitsOrchestratorService/") -> daas.handle(r)
            r.path.startsWith("/e911/") -> daas.e911Page(r)
            else -> null
        }
    }

    /**
     * Adds one account, signed in by any auth code (its DMS id and e-mail are "user1" and
     * user1@example.com), that owns the line [msisdn], with voicemail PIN 1234 and one rate plan.
     */
    fun withDemoAccount(msisdn: String): StandInServer = apply {
        accounts.addLine(accounts.add("user1", "user1@example.com", "Demo", "User"), msisdn, "My line")
        voicemail.setPin(msisdn, "1234")
        dms.addPlan("Digits Basic", 10, "2GB", "A second line on this device")
    }

    /** Points the program at this server (the setting every client reads). */
    fun useAsSetting(): StandInServer = apply { System.setProperty("stub.server.url", url) }

    fun stop() {
        socket.stop(0)
        http.stop(0)
    }

    companion object {
        private val servers = AtomicInteger()

        /** Starts a server on 127.0.0.1 at the given port (0 = any free port). */
        @JvmStatic
        fun start(port: Int = 0): StandInServer = StandInServer(port).also {
            it.http.start()
            it.socket.begin()
        }

        /**
         * Runs the server on its own with the demo account: `StandInServer [port] [msisdn]`; prints its URL.
         */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = start(args.getOrNull(0)?.toInt() ?: 0).withDemoAccount(args.getOrNull(1) ?: "14255550100")
            println(server.url)
        }
    }
}
