package com.valsaro.android.sdk

import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress

/**
 * A loopback HTTP server for the SDK tests: each request is recorded, and the answer for a path
 * ending is set by the test. Its URL is the "stub.server.url" setting the SDKs read.
 */
class LocalHttpServer {
    class Request(val method: String, val path: String, val query: String?, val headers: Map<String, String>, val body: String)

    val requests = mutableListOf<Request>()
    val answers = mutableMapOf<String, Pair<Int, String>>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val uri = exchange.requestURI
            synchronized(requests) {
                requests += Request(
                    exchange.requestMethod, uri.path, uri.query,
                    exchange.requestHeaders.mapValues { it.value.first() }.mapKeys { it.key.lowercase() },
                    exchange.requestBody.readBytes().decodeToString()
                )
            }
            val (code, body) = answers.entries.firstOrNull { uri.path.endsWith(it.key) }?.value ?: (404 to "{}")
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }
    val url = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)
}
