/*
 * Tests NetworkCallable against a local HTTP server on 127.0.0.1. The server starts when the test
 * instance is built and stops in tearDown. The /echo context sends back the method, the x-test
 * header and the body with status 201. The /slow context waits on the release latch for up to five
 * seconds before it answers 204, which keeps a call in flight so a second call with the same name
 * can be checked for refusal. The DNS test uses a client whose resolver throws for every host, so
 * that request never reaches the server.
 */
package com.valsaro.networkhandler.operations

import com.sun.net.httpserver.HttpServer
import com.valsaro.exceptionhandlersdk.exception.custom.CustomException
import com.valsaro.exceptionhandlersdk.exception.custom.DuplicateNetworkOperationException
import com.valsaro.exceptionhandlersdk.exception.system.SystemException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.UnknownHostException
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Dns
import okhttp3.OkHttpClient
import okhttp3.Response
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class NetworkCallableTest {

    /**
     * The duplicate test opens this latch after the second call has failed; tearDown always opens
     * it too, so a /slow handler still waiting does not hold the server for the full five seconds.
     */
    private val release = CountDownLatch(1)
    /**
     * Port 0 lets the system pick a free port, and base reads the port actually bound from
     * server.address.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/echo") { exchange ->
            val body = "${exchange.requestMethod} ${exchange.requestHeaders.getFirst("x-test")} " +
                exchange.requestBody.readBytes().decodeToString()
            exchange.sendResponseHeaders(201, body.length.toLong())
            exchange.responseBody.use { it.write(body.toByteArray()) }
        }
        createContext("/slow") { exchange ->
            release.await(5, TimeUnit.SECONDS)
            // A length of -1 tells HttpServer that no response body follows, as suits 204.
            exchange.sendResponseHeaders(204, -1)
            exchange.close()
        }
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"

    @After
    fun tearDown() {
        // The latch is counted down before stop(0), so any blocked /slow handler can return while
        // the server is shut down without a grace period.
        release.countDown()
        server.stop(0)
    }

    @Test
    fun brokerRunsTheCallAndEmitsTheResponse() {
        // blockingFirst waits on the test thread for the first emission, so the response is
        // complete when the assertions run.
        val response = NetworkCallable<Response>().applyUrl("$base/echo").applyRequestMethod("POST")
            .applyHeaders("x-test", "h").applyPayload("{\"a\":1}")
            .asObservable().blockingFirst() as Response
        assertEquals(201, response.code)
        assertEquals("POST h {\"a\":1}", response.body!!.string())
    }

    @Test
    fun aDuplicateOfAQueuedCallIsRefused() {
        // Both calls share the name "dat" and set preventDuplicates, which is what makes the
        // second a duplicate while the first is held in /slow.
        fun slow() = NetworkCallable<Response>().apply { name = "dat"; preventDuplicates = true }
            .applyUrl("$base/slow").asObservable()
        val first = slow().test()
        val second = slow().test()
        // The second call is expected to fail without waiting for the first, and the five-second
        // bound keeps the test from hanging if it does not.
        second.awaitTerminalEvent(5, TimeUnit.SECONDS)
        val error = second.errors().single()
        // The single error must be an instance of both exception types named here.
        assertTrue(error is CustomException.DuplicateNetworkOperationException && error is DuplicateNetworkOperationException)
        // Releasing the latch lets the first call get its 204 and finish without error.
        release.countDown()
        first.awaitTerminalEvent(5, TimeUnit.SECONDS)
        first.assertNoErrors()
    }

    @Test
    fun anUnknownHostFailsAsADnsLookupFailure() {
        val callable = NetworkCallable<Response>().apply {
            name = "lookup"
            // This resolver throws UnknownHostException for every host, so the request fails at
            // name lookup before any connection is made.
            substituteClient = OkHttpClient.Builder().dns(object : Dns {
                override fun lookup(hostname: String): List<InetAddress> = throw UnknownHostException(hostname)
            }).build()
        }.applyUrl("http://config.example/")
        val errors = callable.asObservable().test().apply { awaitTerminalEvent(5, TimeUnit.SECONDS) }.errors()
        val error = errors.single()
        assertTrue(error is SystemException.DNSLookupFailure)
        // OperationBroker names the operation in the message it passes on.
        assertTrue(error.message!!.startsWith("Operation: 'lookup'"))
    }
}
