/*
 * Runs RasAgentTask sign-in, current-token lookup and logout, plus ConfigAgent's JWT parsing,
 * under Robolectric against a local HttpServer. setUp sets the SDK context, turns on automatic
 * time and time zone, and fills RunTimeVariables. It then starts a server on a free port that
 * records each request in calls and replies with answer, and points EnvironmentSdkImpl at that
 * server through a system property. tearDown stops the server and clears the property. Each test
 * sets answer before the call it shapes, because the reply sent is whatever answer holds when the
 * request arrives.
 */
package com.valsaro.ras

import android.app.Application
import android.provider.Settings
import android.util.Base64
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import com.valsaro.commonssdk.models.RunTimeVariables
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import com.valsaro.exceptionhandlersdk.exception.ASDKException
import com.valsaro.exceptionhandlersdk.exception.ExceptionCode
import com.valsaro.exceptionhandlersdk.utils.AsdkContextProvider
import com.valsaro.popsigning.RsaKeyPairHelper
import com.valsaro.ras.config.ConfigAgent
import java.net.InetSocketAddress
import java.security.Signature
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Sign-in, session and logout against the RAS services, served here by a local HTTP server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RasSignInTest {

    /**
     * One recorded request: its path, its headers with lower-cased names and only their first
     * value, and its body as text.
     */
    private class Call(val path: String, val headers: Map<String, String>, val body: String)

    private val context: Application = ApplicationProvider.getApplicationContext()
    private val calls = mutableListOf<Call>()
    /**
     * Status code and body for the next reply; the default is 200 with an empty JSON object.
     */
    private var answer = 200 to "{}"
    private lateinit var server: HttpServer

    @Before
    fun setUp() {
        AsdkContextProvider.context = context
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME, 1)
        Settings.Global.putInt(context.contentResolver, Settings.Global.AUTO_TIME_ZONE, 1)
        RunTimeVariables.getInstance().apply {
            environment = "PROD"
            clientId = "digits"
            transId = "trans-1"
            // The PoP token's lifetime: the first test checks that exp minus iat in the signed
            // claims equals this 60.
            popTokenTTL = 60
        }
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { exchange ->
                val headers = exchange.requestHeaders.mapKeys { it.key.lowercase() }.mapValues { it.value.first() }
                calls += Call(exchange.requestURI.path, headers, exchange.requestBody.readBytes().decodeToString())
                val bytes = answer.second.toByteArray()
                exchange.sendResponseHeaders(answer.first, bytes.size.toLong())
                exchange.responseBody.use { it.write(bytes) }
            }
            start()
        }
        // Set only after start(), because the URL needs the port the server actually bound.
        System.setProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
    }

    @After
    fun tearDown() {
        server.stop(0)
        System.clearProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY)
    }

    /** A token whose SSO session ends [secondsFromNow] from now, given as the service dates it. */
    private fun tokenAnswer(secondsFromNow: Long): Pair<Int, String> {
        // HTTP-date pattern in GMT with US day and month names; tokenAnswer(-10) gives an end ten
        // seconds in the past, and tokenAnswer(3600) one hour ahead.
        val end = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
            .apply { timeZone = TimeZone.getTimeZone("GMT") }
            .format(Date(System.currentTimeMillis() + secondsFromNow * 1000))
        return 200 to """{"token":"tok-1","ssoSessionId":"sso-1","ssoSessionTtl":"$end"}"""
    }

    /**
     * The default DAT "dat-1" is the value later expected in the request's authorization header.
     */
    private fun signIn(task: RasAgentTask = RasAgentTask(), dat: String = "dat-1") =
        task.getAccessToken(context, mapOf("scope" to "openid"), "user-1", "secret", dat).test().apply {
            // Waits at most ten seconds for the observer to finish before the caller checks its
            // value or error.
            await(10, TimeUnit.SECONDS)
        }

    /**
     * Passes only if block throws an ASDKException carrying the NO_SESSION code; if block returns,
     * the AssertionError thrown is not caught here and fails the test.
     */
    private fun noSession(block: () -> Unit) {
        try {
            block()
            throw AssertionError("a session was found")
        } catch (e: ASDKException) {
            assertEquals(ExceptionCode.NO_SESSION.errorCode, e.code)
        }
    }

    @Test
    fun signInSendsASignedRequestAndKeepsTheSession() {
        answer = tokenAnswer(3600)
        signIn().assertValue { it.accessToken?.token == "tok-1" }

        // single() also checks that sign-in made exactly one request.
        val call = calls.single()
        assertEquals("/API_TOKEN", call.path)
        assertEquals("dat-1", call.headers["authorization"])
        val body = JSONObject(call.body)
        assertEquals("user-1", body.getString("user_id"))
        assertEquals("openid", body.getString("scope"))
        assertEquals("digits", body.getString("client_id"))

        // The PoP token is signed with the device key and names the DAT header and the body.
        val pop = call.headers.getValue("x-authorization").split('.')
        // The PoP token has the form header.payload.signature; the signature covers the first two
        // parts joined by a dot and must verify with the device's RSA public key.
        val verifier = Signature.getInstance("SHA256withRSA").apply {
            initVerify(RsaKeyPairHelper.getDevicePublicKey())
            update("${pop[0]}.${pop[1]}".toByteArray())
        }
        assertTrue(verifier.verify(Base64.decode(pop[2], Base64.URL_SAFE or Base64.NO_PADDING)))
        val claims = JSONObject(String(Base64.decode(pop[1], Base64.URL_SAFE or Base64.NO_PADDING)))
        // ehts is a semicolon-separated list and must name both the authorization header and the
        // body.
        assertTrue(claims.getString("ehts").split(';').containsAll(listOf("authorization", "body")))
        assertEquals(60, claims.getLong("exp") - claims.getLong("iat"))

        // A new RasAgentTask still finds the token, so the session outlives the task instance that
        // signed in.
        assertEquals("tok-1", RasAgentTask().getCurrentAccessToken(context).token)
    }

    @Test
    fun errorAnswersFailWithTheServersCodeAndText() {
        answer = 400 to """{"error_description":"wrong password"}"""
        // A 400 status makes the failure carry "400" as its code and error_description as its
        // message.
        signIn().assertError { it is ASDKException && it.code == "400" && it.message == "wrong password" }

        // A 200 reply that carries error_description still fails, with the BAD_REQUEST code.
        answer = 200 to """{"error_description":"locked"}"""
        signIn().assertError { it is ASDKException && it.code == ExceptionCode.BAD_REQUEST.errorCode }
    }

    @Test
    fun missingDatIsRefusedBeforeAnyCall() {
        // An empty DAT fails with MISSING_INPUT, and calls stays empty, so no request reached the
        // server; the assertion message lists any calls made.
        signIn(dat = "").assertError { it is ASDKException && it.code == ExceptionCode.MISSING_INPUT.errorCode }
        assertTrue(calls.map { "${it.path} ${it.headers}" }.toString(), calls.isEmpty())
    }

    @Test
    fun expiredSessionGivesNoCurrentToken() {
        // The SSO session ended ten seconds before sign-in, yet sign-in itself still completes.
        answer = tokenAnswer(-10)
        signIn().assertComplete()
        noSession { RasAgentTask().getCurrentAccessToken(context) }
        // Without the session check the stored token is still handed out.
        assertEquals("tok-1", RasAgentTask().getAccessToken(context).token)
    }

    @Test
    fun logoutUsesTheStoredUserAndEndsTheSession() {
        answer = tokenAnswer(3600)
        signIn().assertComplete()

        answer = 200 to """{"isSignedOut":true}"""
        // Logout gets no user id from the caller, so the user_id checked in its body must come
        // from the sign-in.
        RasAgentTask().logout(context, emptyMap(), "dat-1").test().awaitDone(10, TimeUnit.SECONDS)
            .assertValue { it.isSignedOut }.assertComplete()
        assertEquals("/API_LOGOUT", calls.last().path)
        assertEquals("user-1", JSONObject(calls.last().body).getString("user_id"))
        // After logout, even getAccessToken, which skips the session check, finds no session.
        noSession { RasAgentTask().getAccessToken(context) }

        // With the session gone, a 200 reply carrying error_description makes the second logout
        // fail with BAD_REQUEST.
        answer = 200 to """{"error_description":"no such session"}"""
        RasAgentTask().logout(context, emptyMap(), "dat-1").test().awaitDone(10, TimeUnit.SECONDS)
            .assertError { it is ASDKException && it.code == ExceptionCode.BAD_REQUEST.errorCode }
    }

    @Test
    fun featureConfigIsTakenFromTheJwtPayload() {
        // Encodes one JWT segment as URL-safe Base64 without padding or line breaks.
        fun part(text: String) = Base64.encodeToString(text.toByteArray(), Base64.URL_SAFE or Base64.NO_PADDING or Base64.NO_WRAP)
        // The featureconfig claim holds a JSON string, which processJWTData returns as an object
        // under the same key.
        val jwt = part("""{"alg":"none"}""") + "." + part("""{"featureconfig":"{\"shape\":true}"}""") + ".sig"
        val config = ConfigAgent.processJWTData(context, JSONObject().put("feature_config", jwt).toString(), "dat-1")
        assertEquals(true, JSONObject(config).getJSONObject("featureconfig").getBoolean("shape"))
        // A response without feature_config gives an empty string.
        assertEquals("", ConfigAgent.processJWTData(context, "{}", "dat-1"))
    }
}
