/*
 * Drives line and device management against a local HttpServer that records each request and
 * answers from a map of canned replies. Before each test, the base-URL system property is pointed
 * at that server and any earlier Koin is closed. DmsProvider's setup then starts a fresh Koin, and
 * DmsCache is cleared. View models come from that Koin, and assertions read the recorded paths,
 * queries, headers and bodies. LiveData values are read after the main looper is idled. Replies
 * must be in the map before the call that triggers the request, since the handler reads the map on
 * each request.
 */
package app.lines

import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.util.Base64
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.valsaro.dsdk.R
import com.valsaro.dsdk.ui.DeviceManagementActivity
import org.robolectric.shadows.ShadowDialog
import android.view.View
import api.ApiServiceType
import app.addline.DeviceManagementViewModel
import app.addline.LineManagementViewModel
import app.addline.loadCachedLines
import app.network.ApiConfig
import app.network.DmsCache
import app.network.KoinHolder
import app.network.KoinInstanceHolder
import com.sun.net.httpserver.HttpServer
import com.valsaro.dsdk.sdk.DmsProvider
import com.valsaro.dsdk.sdk.model.RoleType
import com.valsaro.dsdk.sdk.model.UserInfo
import com.valsaro.dsdk.sdk.model.response.DeviceInfo
import com.valsaro.dsdk.sdk.utils.DMSUtils
import com.valsaro.environmentsdk.EnvironmentSdkImpl
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Line management through the app's own Koin (started by DmsProvider) against a DMS proxy on this
 * machine, named by the stand-in server setting.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LineManagementTest {
    /**
     * Canned replies keyed by a path suffix, or by method, space and path suffix, each giving
     * status and body; a request no key matches gets 404 with no body.
     */
    private val replies = mutableMapOf<String, Pair<Int, String>>()
    /**
     * Each request's URI with its query string, in arrival order; tests count these to prove that
     * a cache or a validation kept a load off the network.
     */
    private val requests = mutableListOf<String>()
    /**
     * Each request as method, a space, then the raw body, in the same order as requests.
     */
    private val bodies = mutableListOf<String>()
    /**
     * This field and lastToken keep the headers of the most recent request only; each request
     * overwrites them.
     */
    private var lastUsn: String? = null
    private var lastToken: String? = null
    /**
     * Port 0 lets the OS pick a free port, read back through server.address.port. JUnit builds a
     * new test instance per test method, so each test gets its own server, stopped in stop().
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val path = exchange.requestURI.path
            val body = exchange.requestBody.readBytes().decodeToString()
            requests += exchange.requestURI.toString()
            bodies += "${exchange.requestMethod} $body"
            lastUsn = exchange.requestHeaders.getFirst("-Unique-Session-Number")
            lastToken = exchange.requestHeaders.getFirst("daasAccessToken")
            // A reply keyed "METHOD /path" wins over one keyed by the path alone.
            val key = replies.keys.firstOrNull { it.startsWith(exchange.requestMethod + " ") && path.endsWith(it.substringAfter(' ')) }
                ?: replies.keys.firstOrNull { path.endsWith(it) }
            // For a DELETE to .../dms-sdk/v1/userdevices, the key "DELETE /dms-sdk/v1/userdevices"
            // is found first; a path matching no key falls to 404 with an empty reply.
            val (status, reply) = key?.let { replies[it] } ?: (404 to "")
            val bytes = reply.toByteArray()
            // A length of -1 tells HttpServer that no body follows, while 0 would mean a chunked
            // body, so an empty reply must use -1.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        start()
    }

    @Before
    fun startKoin() {
        // Set before setupContentProvider, which starts the Koin that the view models' network
        // calls come from.
        System.setProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY, "http://127.0.0.1:${server.address.port}")
        // A module keeps its singles until its Koin closes, so each test starts a fresh one.
        KoinInstanceHolder.instance?.close()
        KoinInstanceHolder.instance = null
        // Creating DmsProvider starts the app's Koin, which lineViewModel reaches through
        // KoinHolder.
        Robolectric.setupContentProvider(DmsProvider::class.java)
        // DmsCache is process-wide, so entries left by an earlier test would otherwise serve this
        // test's loads without a request.
        DmsCache.cache.clear()
    }

    @After
    fun stop() {
        server.stop(0)
        System.clearProperty(EnvironmentSdkImpl.BASE_URL_PROPERTY)
    }

    /**
     * Each call gets a new view model from Koin; the credentials set here are sent as the tmoid
     * query and the daasAccessToken header.
     */
    private fun lineViewModel() = KoinHolder.koin().get<LineManagementViewModel>().apply {
        tmoId = "tmo1"
        accessToken = "daas1"
    }

    /**
     * Runs work posted to the main thread, such as LiveData updates, so their values can be read.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun fetchLinesPostsAndCachesDeviceAndVirtualLines() {
        ApiConfig.uniqueSessionNumber = "usn1"
        // Matching uses only the request path, so the tmoid query does not affect which reply is
        // chosen.
        replies["/dms-sdk/v1/userpermisssions"] = 200 to """{"deviceLines":[{"msisdn":"14255550101","name":"Work"}],
            "virtualLines":[{"msisdn":"14255550102","name":null,"unassignedLine":true}],"userRole":{"roleType":"ADMIN"}}"""
        val model = lineViewModel()

        runBlocking { model.fetchLines() }
        idle()

        // The full path shows the service name digitsApi and the proxy prefix placed before the
        // endpoint.
        assertEquals("/v1/digitsApi/digitsOrchestratorService/daas/dms_proxy/dms-sdk/v1/userpermisssions?tmoid=tmo1", requests.single())
        assertEquals("usn1", lastUsn)
        assertEquals("daas1", lastToken)
        assertEquals("Work", model.deviceLines.value!!.single().name)
        assertEquals(true, model.virtualLines.value!!.single().unassignedLine)
        // The visibility value ends GONE once the fetch finishes.
        assertEquals(View.GONE, model.visibility.value!!.getContent())
        // Both caches are keyed by the list kind plus the tmoId, here tmo1.
        assertTrue(DmsCache.containsCacheKey("virtual_line_key_tmo1") && DmsCache.containsCacheKey("device_line_key_tmo1"))

        // A fresh cache serves the next load without a request; an entry older than 10 minutes refetches.
        val fromCache = lineViewModel()
        runBlocking { fromCache.loadCachedLines(this) }
        idle()
        assertEquals(1, requests.size)
        assertEquals("14255550102", fromCache.virtualLines.value!!.single().msisdn)
        // Setting the entry's first value, its stored time, to 0 makes it older than the 10-minute
        // limit, so the next load requests again and the count goes from 1 to 2.
        DmsCache.cache["device_line_key_tmo1"] = DmsCache.cache["device_line_key_tmo1"]!!.copy(first = 0L)
        runBlocking { lineViewModel().loadCachedLines(this) }
        assertEquals(2, requests.size)
    }

    @Test
    fun failuresBecomeApiErrorsWithCodeBodyAndService() {
        // The body of the failed reply is kept whole as the error text, not parsed.
        replies["/dms-sdk/v1/userpermisssions"] = 503 to """{"error":"QRY_PRMSN-IAM_NWKERR"}"""
        val model = lineViewModel()

        runBlocking { model.fetchLines() }
        idle()

        // The event hands out its content once; the error records the HTTP code, the service that
        // failed and the raw body.
        val error = model.apiError.value!!.getContentIfNotHandled()!!
        assertEquals(503, error.apiErrorCode)
        assertEquals(ApiServiceType.API_PERMISSIONS_BY_TMOID, error.apiInfo)
        assertEquals("""{"error":"QRY_PRMSN-IAM_NWKERR"}""", error.errorMessage!!.error)
        assertEquals(View.GONE, model.visibility.value!!.getContent())

        // Empty credentials are refused before any request.
        val empty = lineViewModel().apply { accessToken = "" }
        runBlocking { empty.fetchLines() }
        idle()
        assertEquals("tmoId or accessToken could not be empty", empty.errorMessage.value!!.getContent())
        // Still one request: the model with the empty token never reached the server.
        assertEquals(1, requests.size)
    }

    @Test
    fun roleComesFromTheServerAndFallsBackToGuest() {
        replies["/dms-sdk/v1/userrole"] = 200 to """{"roleType":"ADMIN","ban":"b1","userid":"u1"}"""
        // UserInfo's third value is sent as the -Unique-Session-Number header, as lastUsn shows
        // below.
        val user = UserInfo("tmo1", "daas1", "usn2")

        val role = DMSUtils.getRole(user, "4255550101", "dev1")

        assertTrue(role.isSuccess)
        assertEquals(RoleType.ADMIN, role.responseObject!!.roleType)
        assertEquals("b1", role.responseObject!!.ban)
        // The device id dev1 is not sent in the query; only tmoid and deviceLine are.
        assertTrue(requests.single().endsWith("/dms-sdk/v1/userrole?tmoid=tmo1&deviceLine=4255550101"))
        assertEquals("usn2", lastUsn)

        replies["/dms-sdk/v1/userrole"] = 500 to ""
        val fallback = DMSUtils.getRole(user, "4255550101", "dev1")
        assertFalse(fallback.isSuccess)
        // On a 500 the result is marked failed but still carries a GUEST role, so callers get a
        // role either way.
        assertEquals(RoleType.GUEST, fallback.responseObject!!.roleType)

        val noToken = DMSUtils.getRole(UserInfo("tmo1", "", "usn2"), "4255550101", "dev1")
        assertEquals("T-Mobile ID/access token is empty.", noToken.errorInfo!!.errorDescription)
        // Still two requests: the empty token is refused before any call.
        assertEquals(2, requests.size)
    }

    @Test
    fun registeredDevicesAreListedAndOneIsUnregistered() {
        // The list marks as this device the entry whose id is the Base64 form of the intent's
        // deviceId, so that form is listed here.
        val thisDevice = Base64.encodeToString("dev1".toByteArray(), Base64.NO_WRAP)
        // The POST and the DELETE share one path and get different replies through the
        // method-prefixed keys.
        replies["POST /dms-sdk/v1/userdevices"] = 200 to """{"body":[
            {"device-id":"tab2","device-name":"Pixel Tablet","device-owner-id":"u1","removable":true,"application-category":"digits"},
            {"device-id":"$thisDevice","device-name":"Mine","device-owner-id":"u1","removable":false,"application-category":"digits"}]}"""
        replies["DELETE /dms-sdk/v1/userdevices"] = 200 to """{"body":{"response":"Success"}}"""
        val intent = Intent(ApplicationProvider.getApplicationContext(), DeviceManagementActivity::class.java)
            .putExtra("tmoID", "tmo1").putExtra("accessToken", "daas1").putExtra("deviceId", "dev1").putExtra("key_user_id", "u1")
        val activity = Robolectric.buildActivity(DeviceManagementActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.device_list_container)
        // Waits until both rows are bound, not only counted, because the click below needs row 1's
        // view holder.
        waitFor { list.adapter!!.itemCount == 2 && list.findViewHolderForAdapterPosition(1) != null }

        // The current device is listed first though the reply gives it second, with the suffix
        // added to its name.
        assertEquals("Mine (this device)", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.device_title_view).text)
        assertTrue(bodies[0].startsWith("POST") && bodies[0].contains("\"device-id\":\"dev1\"") && bodies[0].contains("\"user_id\":\"u1\""))
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.delete_icon).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { requests.size == 3 }

        // The DELETE body names only the removed device and its category; the token travels in the
        // header.
        assertEquals("DELETE {\"device-id\":\"tab2\",\"application-category\":\"digits\"}", bodies[1])
        assertEquals("daas1", lastToken)
        assertTrue(bodies[2].startsWith("POST"))
    }

    /**
     * Polls for up to 5 seconds, idling the main looper each pass so posted results land; the
     * final assert turns a timeout into a test failure.
     */
    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!condition() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
        idle()
        assertTrue(condition())
    }

    @Test
    fun devicesAreClassifiedWithThisDeviceFirst() {
        // Every device is removable and has the same owner, so only id, name and category vary.
        fun device(id: String, name: String?, category: String = "digits") =
            DeviceInfo(id, name, "owner", true, applicationCategory = category)
        val devices = listOf(
            device("d1", "Web", "webdigits"), device("d2", "Pixel 8"), device("d3", "Ann's laptop"),
            device("d4", null), device("d5", "Kitchen speaker", "alexa")
        )

        val sorted = DeviceManagementViewModel.classifyDevices(DeviceManagementViewModel(), devices, "d3")

        // The current device d3 moves first, and the others keep their input order.
        assertEquals(listOf("d3", "d1", "d2", "d4", "d5"), sorted.map { it.deviceId })
        // Icon types are checked per device in sorted order, so a change to either the
        // classification or the sort shows here.
        assertEquals(listOf(0x1, 0x3, 0x0, 0x2, 0x4), sorted.map { it.iconType })
        assertEquals("Ann's laptop (this device)", sorted[0].deviceName)
        assertTrue(sorted[0].isThisDevice)
        // A null name is shown as UNKNOWN.
        assertEquals("UNKNOWN", sorted[3].deviceName)
        // Only the first entry is flagged as this device.
        assertNull(sorted.drop(1).firstOrNull { it.isThisDevice })
    }
}
