package com.norlerel.digits.digits3x.ui.calling

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.NavHostFragment
import com.norlerel.digits.digits3x.R
import com.norlerel.digits.digits3x.ui.calling.fragment.ConnectedCallFragment
import android.content.Intent
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Looper
import com.norlerel.digits.callingsdk.callManager.CallManager
import com.norlerel.digits.callingsdk.callservice.InCallService
import com.norlerel.digits.coresdk.database.DataBaseProvider
import com.norlerel.digits.coresdk.database.repository.UserProfileRepository
import com.norlerel.digits.coresdk.registrationManager.RegistrationManager
import com.norlerel.digits.digits3x.ProgramStart
import com.norlerel.digits.digits3x.ProvidersBeforeOnCreate
import com.norlerel.digits.digits3x.domain.call.CallInteractor
import com.norlerel.digits.digits3x.system.CallOverlayService
import com.norlerel.digits.digits3x.ui.dashboard.SignedIn
import com.norlerel.digits.digits3x.util.DigitsServiceIntents
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.AudioDeviceInfoBuilder
import stubs.server.StandInServer

/** C11 and C14: a person added to a call; USSD codes and cellular-mode (IMRN) calls, dialled from the call screen against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [ProvidersBeforeOnCreate::class])
abstract class CallJobsFromTheStart {
    protected lateinit var server: StandInServer
    private val screens = mutableListOf<ActivityController<CallActivity>>()

    @Before fun start() {
        server = ProgramStart.server()
        SignedIn.activate()
        shadowOf(ProgramStart.app.getSystemService(AudioManager::class.java)).setOutputDevices(
            listOf(AudioDeviceInfoBuilder.newBuilder().setType(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE).build()))
        // Binding a service gives that service's binder, as on a device.
        val inCall = Intent(ProgramStart.app, InCallService::class.java)
        val overlay = Intent(ProgramStart.app, CallOverlayService::class.java)
        shadowOf(ProgramStart.app).setComponentNameAndServiceForBindServiceForIntent(inCall, inCall.component,
            Robolectric.buildService(InCallService::class.java).create().get().onBind(inCall))
        shadowOf(ProgramStart.app).setComponentNameAndServiceForBindServiceForIntent(overlay, overlay.component,
            Robolectric.buildService(CallOverlayService::class.java).create().get().onBind(overlay))
    }

    @After fun stop() {
        server.calls.all.filter { it.endedAt == null }.forEach { server.calls.hangUp(it.id) }
        ProgramStart.idleUntil(3000) { CallInteractor.getNumberOfActiveCalls() == 0 }
        screens.forEach { it.pause().stop().destroy() }
        // The app goes to the background (the process's stop comes 700 ms after the last screen's), so the socket's
        // close at the server's stop starts no session recovery that would reach the next test's server.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        ProgramStart.idleUntil(3000) { !RegistrationManager.isAppInForeground }
        CallManager.clearListOfCalls()
        CallManager.resetMultiCallScenario()
        server.stop()
    }

    /** The call screen as the dialer opens it for a number on the demo line. */
    protected fun dial(number: String): CallActivity {
        val intent = DigitsServiceIntents.getOutgoingCallIntent(ProgramStart.app, number, false, ProgramStart.DEMO_LINE)
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().also { screens += it }.get()
    }

    protected fun CallActivity.shown(): Fragment? =
        (supportFragmentManager.findFragmentById(R.id.call_nav_host_fragment) as NavHostFragment).childFragmentManager.primaryNavigationFragment

    protected fun connected(number: String) = server.calls.all.any { it.peer.endsWith(number) && it.status == "Connected" }

}

/** Each class runs in its own JVM: a few tests a process, as each start of the program is a new process. */
class CallJobsTest : CallJobsFromTheStart() {
    @Test
    fun addedPersonIsCalledWhileTheFirstCallIsHeld() {
        val screen = dial("4255550177")
        assertTrue("first call", ProgramStart.idleUntil { connected("4255550177") && screen.shown() is ConnectedCallFragment })
        val first = screen.shown() as ConnectedCallFragment
        first.addPeople()
        val pick = shadowOf(screen).nextStartedActivityForResult
        assertEquals(AddPeopleContactPickerActivity::class.java.name, pick.intent.component?.className)
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().putExtra("add_call_remotenumber", "4255550188"))
        assertTrue("second call", ProgramStart.idleUntil {
            connected("4255550188") && screen.shown().let { it is ConnectedCallFragment && it !== first } })
        assertEquals("Hold", server.calls.all.single { it.peer.endsWith("4255550177") }.status)
    }

    @Test
    fun cellularModeCallIsHandedToThePhoneWithTheImrnTheServerLent() {
        val profile = UserProfileRepository(DataBaseProvider.getInstance(ProgramStart.app))
        // The device's own number, stored at onboarding, and cellular mode switched on in the settings.
        runBlocking { profile.updateNativeLine("4255550100"); profile.setClientMode(isCellularMode = true) }
        assertEquals(1, runBlocking { profile.getIsCellularMode() })
        dial("4255550177")
        var dialled: Intent? = null
        assertTrue("phone's dialer started", ProgramStart.idleUntil(30_000) {
            dialled = shadowOf(ProgramStart.app).nextStartedActivity?.takeIf { it.action == Intent.ACTION_CALL } ?: dialled
            dialled != null
        })
        assertTrue(server.calls.imrns[dialled!!.data.toString()]!!.endsWith("4255550177"))
        assertTrue(server.calls.all.none { it.peer.endsWith("4255550177") })
    }
}

class UssdTest : CallJobsFromTheStart() {
    @Test
    fun ussdCodeIsSentAndTheNetworksAnswerShown() {
        val screen = dial("*225#")
        assertTrue("ussd request", ProgramStart.idleUntil(30_000) { server.calls.all.any { it.peer.contains("*225#") } })
        var shown = emptyList<String>()
        assertTrue("answer shown", ProgramStart.idleUntil(30_000) {
            shown = (screen.shown()?.childFragmentManager?.findFragmentByTag("dialog") as? DialogFragment)?.dialog?.window?.decorView
                ?.let { ProgramStart.texts(it) }.orEmpty()
            shown.isNotEmpty()
        })
        assertTrue(shown.toString(), "Unknown code *225#" in shown)
    }
}
