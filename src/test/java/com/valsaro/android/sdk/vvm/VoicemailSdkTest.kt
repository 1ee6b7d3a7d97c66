/*
 * Runs the voicemail SDK end to end under Robolectric against an in-process stub server. start
 * builds the SDK only once, with an in-memory Room database and a test logger, and points it at
 * the server through a system property. Before each test it clears the server's recorded requests
 * and stored voicemails. Each test seeds the server, collects an SDK flow until the wanted state
 * appears, and then checks both what was emitted and what the server received. Because setup is
 * skipped once VoiceMailSdkModule.instance is set, later tests reuse the first test's SDK, tokens
 * and database.
 */
package com.valsaro.android.sdk.vvm

import android.app.Application
import androidx.room.Room
import com.valsaro.android.sdk.vvm.data.AudioPayloadState
import com.valsaro.android.sdk.vvm.data.VVMDatabase
import com.valsaro.android.sdk.vvm.di.VoiceMailSdkModule
import com.valsaro.android.sdk.vvm.di.dataModule
import com.valsaro.android.sdk.vvm.di.vvmModule
import com.valsaro.android.sdk.vvm.models.MSISDN
import com.valsaro.android.sdk.vvm.models.Status
import com.valsaro.android.sdk.vvm.models.VoicemailPins
import com.valsaro.android.sdk.vvm.models.VoicemailSDKEnvironment
import com.valsaro.android.sdk.vvm.util.FileUtil
import com.valsaro.android.sdk.vvm.util.VVMLog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.koinApplication
import org.koin.dsl.module
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import stubs.server.StandInServer
import stubs.server.VoiceObject

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class VoicemailSdkTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * The server keys voicemails by this bare ten-digit number, while the SDK reports the line
     * back as tel:+12065550100, as the first test asserts.
     */
    private val line = MSISDN("2065550100")

    companion object {
        // The SDK keeps its container in objects for the whole run, so one server and one start
        // serve every test.
        val server by lazy { StandInServer.start() }
    }

    @Before
    fun start() {
        // Only the first test to run gets here: the url property, module setup, initialize and the
        // auth tokens all happen once, in this order, with the property written before init.
        if (VoiceMailSdkModule.instance == null) {
            System.setProperty("stub.server.url", server.url)
            VoiceMailSdkModule.init(app, koinApplication {
                androidContext(app)
                modules(vvmModule, dataModule, module {
                    // Swaps the SDK's database for one held in memory, so stored rows last only as
                    // long as the test process.
                    single { Room.inMemoryDatabaseBuilder(app, VVMDatabase::class.java).build() }
                    single { VVMLog(forTest = true) }
                })
            })
            VoicemailSdk.initialize(app, VoicemailSDKEnvironment.DAAS_LEGACY_DEV, "device-1")
            VoicemailSdk.setAuthToken("daas-token", "user-token")
        }
        // This clearing runs before every test, even when setup is skipped, so single() and last()
        // on the request list see only the current test's calls.
        server.requests.clear()
        server.voicemail.voicemails.clear()
    }

    @Test
    fun voicemailListIsParsedStoredNewestFirstWithItsAudioSaved() = runBlocking {
        val audio = byteArrayOf(35, 33, 65, 77, 82, 10)
        val older = server.voicemail.addVoicemail("2065550100", "+12065550111", ByteArray(1), 3, at = 1000)
        val newer = server.voicemail.addVoicemail("2065550100", "+12065550123", audio, 12, "call me back", at = 2000)
        // The flow can emit states without data before the list arrives, so first waits for a
        // success with a non-empty list; the timeout turns a hang into a failure.
        val list = withTimeout(10000) {
            VoicemailSdk.getVoicemails(line).first { it.status == Status.SUCCESS && !it.data.isNullOrEmpty() }
        }.data!!
        // newer was added with at = 2000 and older with at = 1000, so newer-first means the list
        // is ordered by that time, descending.
        assertEquals(listOf(newer, older), list.map { it.objectId })
        val vm = list.first()
        assertEquals(listOf("tel:+12065550100", "+12065550123", "call me back", "12", "false"),
            listOf(vm.msisdn, vm.returnNumber, vm.transcriptionText, "${vm.duration}", "${vm.read}"))
        assertEquals(AudioPayloadState.DOWNLOADED, vm.audioPayloadState)
        // The stored file must hold exactly the bytes the server was given for this voicemail.
        assertTrue(audio.contentEquals(FileUtil.getFile(vm.fileName).readBytes()))

        // single() fails unless exactly one request was recorded since setup.
        val request = server.requests.single()
        assertEquals("/v1/digitsApi/digitsOrchestratorService/vvm-proxy/vm/v1/voicemails", request.path)
        // Expects audio/amr, offset 0 and count 10, which is the first page of up to ten
        // voicemails.
        assertEquals(listOf("audio/amr", "0", "10"), listOf("audiotype", "offset", "count").map { request.q(it) })
        assertEquals("tel:+12065550100" to "Bearer user-token", request.headers["msisdn"] to request.headers["authorization"])
    }

    @Test
    fun pinIsVerifiedOnlyWhenTheServerSaysSoAndAChangeSendsBothPins() = runBlocking {
        server.voicemail.setPin("2065550100", "4321")
        // The server answers a wrong PIN with HTTP 200, so the SDK must read the answer itself and
        // report ERROR, not trust the status code.
        val wrong = withTimeout(5000) { VoicemailSdk.verifyVoicemailPin(line, "1234").first() }
        assertEquals(Status.ERROR to 200, wrong.status to wrong.httpStatusCode)

        assertEquals(Status.SUCCESS, withTimeout(5000) { VoicemailSdk.verifyVoicemailPin(line, "4321").first() }.status)
        // The verify body carries only the PIN being checked.
        assertEquals("""{"currentvmpin":"4321"}""", server.requests.last().text)

        assertEquals(Status.SUCCESS, withTimeout(5000) { VoicemailSdk.updateVoicemailPin(line, VoicemailPins("4321", "9876")).first() }.status)
        // A change sends the old and new PIN together in one body.
        assertEquals("""{"oldvmpin":"4321","newvmpin":"9876"}""", server.requests.last().text)

        // A one-digit new PIN is refused: the result must carry ERROR, HTTP 400 and the server's
        // reason code PIN_INVALID in errorInfo.
        val refused = withTimeout(5000) { VoicemailSdk.updateVoicemailPin(line, VoicemailPins("9876", "1")).first() }
        assertEquals(listOf("ERROR", "400", "PIN_INVALID"), listOf("${refused.status}", "${refused.httpStatusCode}", refused.errorInfo?.reasonCode))
    }

    @Test
    fun aDeletedGreetingLeavesNoFile() = runBlocking {
        // The greeting's audio is downloaded to a file, which its delete removes.
        server.voicemail.greetings += VoiceObject("7", "2065550100", "", byteArrayOf(35, 33, 65, 77, 82, 10), 2, type = "name")
        // Waits until the single greeting is marked downloaded, so its file exists before delete
        // is called.
        val greeting = withTimeout(10000) {
            VoicemailSdk.getGreetings(line).first { it.data?.singleOrNull()?.audioPayloadState == AudioPayloadState.DOWNLOADED }
        }.data!!.single()
        val file = FileUtil.getFile(greeting.fileName)
        assertTrue(file.exists())
        assertEquals(Status.SUCCESS, withTimeout(5000) { VoicemailSdk.deleteGreeting(greeting).first() }.status)
        assertFalse(file.exists())
    }
}
