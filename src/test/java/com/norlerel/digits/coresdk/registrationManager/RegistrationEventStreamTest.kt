/*
 * Runs RegistrationManager and DaasManager.Registration against an in-process HttpServer whose
 * address is set as the environment base URL. Each path holds a queue of one-shot reply handlers:
 * a request uses the next handler, or gets 404 once none is left, and hits counts the requests per
 * path. A DaaS call answered with 202 names a status path on the same server, whose handler writes
 * server-sent events and keeps the response open until tearDown releases streamsOpen. setUp sets
 * the base URL, gives the secure settings an ANDROID_ID, initializes the SDK and stores tokens
 * before each test.
 */
package com.norlerel.digits.coresdk.registrationManager

import android.app.Application
import android.provider.Settings
import androidx.test.core.app.ApplicationProvider
import com.norlerel.digits.coresdk.CoreSdk
import com.norlerel.digits.coresdk.daasManager.DaasManager
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.daoEntity.LinesEntity
import com.norlerel.digits.coresdk.database.repository.LinesRepository
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.eventbus.broadcasts.CoreStatus
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * DaaS requests answered 202 with a statusUrl, whose result then arrives as server-sent events,
 * against a local orchestrator that the setting points the DaaS path at.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RegistrationEventStreamTest {

    /**
     * Handlers are keyed by request path and used in the order they were added, so queuing two
     * handlers on one path answers the first and second request differently.
     */
    private val replies = ConcurrentHashMap<String, ConcurrentLinkedQueue<(HttpExchange) -> Unit>>()
    /**
     * merge adds one per request, so after a test hits[path] is the number of requests to it, or
     * null if there were none.
     */
    private val hits = ConcurrentHashMap<String, Int>()
    private val streamsOpen = CountDownLatch(1)
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            hits.merge(path, 1) { a, b -> a + b }
            // With no handler left, the reply is 404 with no body (length -1).
            replies[path]?.poll()?.invoke(exchange) ?: exchange.apply { sendResponseHeaders(404, -1) }.close()
        }
        // A cached pool, because a stream handler blocks its thread on streamsOpen; a single
        // thread would stall every later request.
        executor = Executors.newCachedThreadPool()
        start()
    }
    private val base = "http://127.0.0.1:${server.address.port}"
    /**
     * Every DaaS request path in these tests starts with this prefix.
     */
    private val orchestrator = "/v1/digitsApi/digitsOrchestratorService/"
    private val db = DataBaseProvider.getInstance(ApplicationProvider.getApplicationContext())

    private fun on(path: String, reply: (HttpExchange) -> Unit) =
        replies.getOrPut(path) { ConcurrentLinkedQueue() }.add(reply)

    private fun answer(path: String, code: Int, body: String) = on(path) { exchange ->
        val bytes = body.toByteArray()
        // The length is the byte count of the UTF-8 body, not the character count.
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun accepted(path: String, statusPath: String) = answer(
        path, 202, """{"returnCode":202,"status":"ACCEPTED","statusUrl":"$base$statusPath"}"""
    )

    /** Sends each payload as one event and keeps the stream open, as the orchestrator does. */
    private fun events(path: String, vararg payloads: String) = on(path) { stream(it, payloads) }

    private fun stream(exchange: HttpExchange, payloads: Array<out String>) {
        exchange.responseHeaders.add("Content-Type", "text/event-stream")
        // Length 0 sends a chunked body with no set end, so payloads can be written one after
        // another.
        exchange.sendResponseHeaders(200, 0)
        payloads.forEach {
            // Each payload becomes one event, wrapped under a "data" key. Newlines are removed
            // first, because a newline would end the data: line early, and the blank line closes
            // the event.
            exchange.responseBody.write("data: {\"data\": ${it.replace("\n", "")}}\n\n".toByteArray())
            exchange.responseBody.flush()
        }
        // Keeps the connection open (for at most 20 s) until tearDown counts down, so the client
        // sees a stream that has not ended.
        streamsOpen.await(20, TimeUnit.SECONDS)
        exchange.close()
    }

    /**
     * Refuses every request for the stream during its first 1.5 s, which covers the event source
     * library's own reconnection, then streams the payloads.
     */
    private fun failingFirst(path: String, vararg payloads: String) {
        // The 1.5 s window starts when the handlers are queued, not at the first request.
        val first = System.currentTimeMillis()
        // Ten handlers, so each refused attempt and the later successful one all find a handler;
        // any unused ones stay queued.
        repeat(10) {
            on(path) { exchange ->
                if (System.currentTimeMillis() - first < 1500) exchange.apply { sendResponseHeaders(500, -1) }.close()
                else stream(exchange, payloads)
            }
        }
    }

    /** A stored line whose service state the orchestrator answers on the event stream at [statusPath]. */
    private suspend fun lineWithDndState(line: String, statusPath: String, state: Int) {
        // The line is stored first, because the DND result is written onto the stored line.
        LinesRepository(db).insertData(LinesEntity(line))
        accepted(orchestrator + "daas/lines/serviceState", statusPath)
        // trimMargin removes the leading whitespace and "|" of the continued line; state is the
        // value given for the vowifi-dnd push topic.
        events(statusPath, """{"returnCode":200,"status":"SUCCESS","serviceInstances":[{"serviceInstanceId":"s1",
            |"msisdn":"$line","pushTokensStatus":[{"pushTopic":"vowifi-dnd","state":$state}]}]}""".trimMargin())
    }

    @Before
    fun setUp() {
        // Set before the SDK is initialized, so the SDK's requests go to the local server.
        System.setProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY, base)
        val context = ApplicationProvider.getApplicationContext<Application>()
        Settings.Secure.putString(context.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4")
        CoreSdk.SdkInitializer().create(context)
        runBlocking {
            // Stores tokens for usn-1 with the largest Int expiry values, so the requests have a
            // token to send.
            UserProfileRepository(db).setTokens("usn-1", "token-1", "refresh-1", Int.MAX_VALUE, Int.MAX_VALUE)
        }
    }

    @After
    fun tearDown() {
        // Releases any handler still waiting in stream() before the server stops.
        streamsOpen.countDown()
        server.stop(0)
        System.clearProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY)
    }

    @Test
    fun dndStateIsReadFromTheEventStreamAndStoredOnTheLine() = runBlocking {
        val line = "+15550142"
        lineWithDndState(line, "/status/state", 0)
        val dndEnabled = CompletableDeferred<Boolean>()

        RegistrationManager.getDndState(line) { dndEnabled.complete(it) }

        // For state 0, the callback gets true and the stored line has isDNDEnabled 1.
        assertTrue(withTimeout(20_000) { dndEnabled.await() })
        assertEquals(1, LinesRepository(db).getLineById(line)!!.isDNDEnabled)
        // The answered request leaves the queue, so the next one can start.
        withTimeout(5_000) { while (RegistrationManager.coreRequestQueue.isNotEmpty()) delay(10) }
    }

    @Test
    fun aRequestQueuedWhileTheTokenIsRefreshedIsSentWhenTheRefreshEnds() = runBlocking {
        val line = "+15550146"
        lineWithDndState(line, "/status/state2", 1)
        val dndEnabled = CompletableDeferred<Boolean>()
        // Marks a token refresh as running, so the getDndState request waits in coreRequestQueue
        // instead of being sent.
        DaasManager.updateRefreshTokenProgress(true)
        RegistrationManager.getDndState(line) { dndEnabled.complete(it) }
        // Waits until the request is queued before the refresh is ended.
        withTimeout(5_000) { while (RegistrationManager.coreRequestQueue.isEmpty()) delay(10) }
        delay(300) // its own start, held back by the refresh, has passed

        // The refresh's end (as the sign-in's token result) starts the queue: the waiting request is not the one that ended.
        RegistrationManager.broadcastRefreshTokenStatusEvent("token-1", "token-1", true, CoreStatus.RefreshTokenStatus.SUCCESS)

        withTimeout(20_000) { dndEnabled.await() }
        // Exactly one serviceState request: only the queue start triggered by the refresh result
        // sent it.
        assertEquals(1, hits[orchestrator + "daas/lines/serviceState"])
    }

    @Test
    fun setDndStateIsSentAgainAfterAGenericFailure() = runBlocking {
        val line = "+15550143"
        LinesRepository(db).insertData(LinesEntity(line))
        accepted(orchestrator + "daas/lines/dndState", "/status/dnd1")
        // The first status stream reports GENERIC_FAILURE; the second 202 reply answers the
        // request sent again after that.
        events("/status/dnd1", """{"returnCode":500,"status":"GENERIC_FAILURE"}""")
        accepted(orchestrator + "daas/lines/dndState", "/status/dnd2")
        events("/status/dnd2", """{"returnCode":200,"status":"SUCCESS","updatedServiceInstances":[{"serviceInstanceId":"s1",
            |"msisdn":"$line","response-code":"SUCCESS"}]}""".trimMargin())
        val updated = CompletableDeferred<Boolean>()

        RegistrationManager.setDndState(line, true) { updated.complete(it) }

        assertTrue(withTimeout(20_000) { updated.await() })
        // Two requests: the first one and the one repeated after the failure.
        assertEquals(2, hits[orchestrator + "daas/lines/dndState"])
        val stored = LinesRepository(db).getLineById(line)!!
        assertEquals(1, stored.isDNDEnabled)
        // isDNDProgress is back to 0 once the update has succeeded.
        assertEquals(0, stored.isDNDProgress)
    }

    @Test
    fun registerKeepsListeningWhileRegistrationIsInProgress() {
        accepted(orchestrator + "register", "/status/register")
        // Two IN_PROGRESS events come before the SUCCESS event on the same stream, and register
        // waits through both.
        events("/status/register", """{"returnCode":222,"status":"IN_PROGRESS"}""", """{"returnCode":600,"status":"IN_PROGRESS"}""",
            """{"returnCode":200,"status":"SUCCESS","lines":[{"regStatus":"1","msisdn":"+15550144","errorCode":null}]}""")

        // Called outside any coroutine; it returns only once the final result event has arrived.
        val result = DaasManager.Registration.register("token-1", "https://daas.example/", "{}", false, false, false, false)

        assertEquals(200, result.responseCode)
        assertEquals(listOf("+15550144"), result.linesRegistrationStatus!!.map { it.msisdn })
        // One status request, so IN_PROGRESS events do not make the client open the stream again.
        assertEquals(1, hits["/status/register"])
    }

    @Test
    fun anEventStreamThatFailsToOpenIsOpenedOnceMore() {
        accepted(orchestrator + "linesAndDeviceInfo", "/status/lines")
        // Requests in the first 1.5 s are refused with 500; a request after that gets the stream.
        failingFirst("/status/lines", """{"returnCode":200,"status":"SUCCESS","lines":[{"msisdn":"+15550145","defaultAccount":true,
            |"lineName":"Work","owner":true,"mobilityEnabled":false}],"devices":[],
            |"consumerProfile":{"firstName":"A","lastName":"B","email":"a@b.example"}}""".trimMargin())

        val result = DaasManager.Registration.getLines("token-1", "https://daas.example/", "{}", false)

        assertEquals(200, result.responseCode)
        // single() also fails the test if the lines list does not hold exactly one entry.
        assertEquals("Work", result.linesAndDeviceInfo!!.lines.single().lineName)
    }

    @Test
    fun aRefusedRequestReportsTheOrchestratorCodeWithoutListening() {
        // A reply other than 202 is returned as the result, with the orchestrator's returnCode and
        // status.
        answer(orchestrator + "manageSession", 500, """{"returnCode":500,"status":"LOGGED_OUT"}""")

        val result = DaasManager.Registration.manageSession("token-1", "https://daas.example/", "usn-1",
            RegistrationManager.getCapabilitiesBodyMock())

        assertEquals(500, result.responseCode)
        assertEquals("LOGGED_OUT", result.responseStatus)
        // No request went to any /status path, so no event stream was opened.
        assertEquals(null, hits.keys.firstOrNull { it.startsWith("/status") })
    }
}
